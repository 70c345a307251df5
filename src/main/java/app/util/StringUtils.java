/*
 * Text helpers that treat null and zero-length strings as empty; setTextIfNotEmpty leaves the view
 * untouched for such strings or a null view.
 */
package app.util;

import android.widget.TextView;

public class StringUtils {
    public static void setTextIfNotEmpty(TextView textView, String string) {
        if (textView != null && !StringUtils.isStringEmpty(string)) {
            textView.setText(string);
        }
    }

    public static boolean isStringEmpty(String string) {
        return string == null ||string.length() == 0;
    }
}
