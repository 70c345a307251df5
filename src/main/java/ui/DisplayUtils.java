package ui;

import android.content.Context;

public final class DisplayUtils {

    public static int dpToPx(Context context, double dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results. For example, 3 dp at density 1.5 gives 5 px.
        return (int) (dpValue * scale + 0.5);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
