/*
 * Static hook that receives a sticker's move details and its listener; it notifies nothing and
 * stores nothing.
 */
package cn.galvevan.videomaker.view;

import android.graphics.PointF;

public final class StickerEvents {

    // 空实现
    public static void onStickerMove(StickerView.StickerListener mListener, StickerView stickerView, int index, float alpha,
                                     float dx, PointF pf, float skew, float scale) {
    }
}
