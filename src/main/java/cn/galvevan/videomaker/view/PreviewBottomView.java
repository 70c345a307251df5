/*
 * Builds in code a horizontal row of six equal-weight white text buttons. Back is always shown;
 * the new and identify pair or the split, edit and delete trio shows, depending on the style. Each
 * click calls the matching listener method when a listener is set. Back passes the current style
 * so the receiver knows which mode is being left. The constructor starts the view in style 1.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvevan.videomaker.R;

/**
 * The subtitle bar under the preview. Style 1: back, new subtitle, identify subtitles. Style 2 (a
 * subtitle is selected): back, split, edit, delete. Back reports the current style.
 */
public class PreviewBottomView extends LinearLayout {
    private PreviewBottomListener listener;
    /**
     * Only 1 and 2 have meaning; any other value hides every button except back, and that value is
     * still passed to backSubtitle.
     */
    private int style = 1;
    private final TextView newView;
    private final TextView identifyView;
    private final TextView splitView;
    private final TextView editView;
    private final TextView deleteView;

    public PreviewBottomView(Context context) {
        this(context, null);
    }

    public PreviewBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Back is not kept in a field because setStyle never hides it.
        addButton(R.id.preview_bottom_back, R.string.preview_bottom_back, v -> {
            if (listener != null) {
                listener.backSubtitle(style);
            }
        });
        // The listener is read when the click happens, so it may be set after construction.
        newView = addButton(R.id.preview_bottom_new, R.string.preview_bottom_new, v -> {
            if (listener != null) {
                listener.newSubtitle();
            }
        });
        identifyView = addButton(R.id.preview_bottom_identify, R.string.preview_bottom_identify, v -> {
            if (listener != null) {
                listener.identifySubtitles();
            }
        });
        splitView = addButton(R.id.preview_bottom_split, R.string.preview_bottom_split, v -> {
            if (listener != null) {
                listener.splitSubtitles();
            }
        });
        editView = addButton(R.id.preview_bottom_edit, R.string.preview_bottom_edit, v -> {
            if (listener != null) {
                listener.editSubtitle();
            }
        });
        deleteView = addButton(R.id.preview_bottom_delete, R.string.preview_bottom_delete, v -> {
            if (listener != null) {
                listener.deleteSubtitle();
            }
        });
        // This applies the initial visibility, since addButton leaves all six buttons visible.
        setStyle(1);
    }

    private TextView addButton(int id, int text, OnClickListener click) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(click);
        // Width 0 with weight 1 shares the row among the buttons. Gone buttons take no space, so
        // style 1 gives three thirds and style 2 four quarters.
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    public void setStyle(int style) {
        this.style = style;
        int main = style == 1 ? View.VISIBLE : View.GONE;
        int edit = style == 2 ? View.VISIBLE : View.GONE;
        newView.setVisibility(main);
        identifyView.setVisibility(main);
        splitView.setVisibility(edit);
        editView.setVisibility(edit);
        deleteView.setVisibility(edit);
    }

    public void setPreviewBottomListener(PreviewBottomListener listener) {
        this.listener = listener;
    }

    public interface PreviewBottomListener {
        void newSubtitle();

        void identifySubtitles();

        void splitSubtitles();

        void deleteSubtitle();

        void editSubtitle();

        void backSubtitle(int style);
    }
}
