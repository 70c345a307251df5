package cn.galvevan.videomaker.view;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * The movement method of the agreement texts: taps on their ClickableSpans open the linked page.
 */
public class MeiHuiLinkMovementMethod extends LinkMovementMethod {

    public static MeiHuiLinkMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new MeiHuiLinkMovementMethod();
        }
        return instance;
    }
}
