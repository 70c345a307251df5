package cn.galvevan.videomaker.view;

import android.graphics.Bitmap;

/**
 * Renders what a TextTouchView shows: its bitmap at the view's current scale, or at the natural
 * size.
 */
public interface TextTouchBehavior {
    Bitmap onProgress(float scale);

    Bitmap onProgress();
}
