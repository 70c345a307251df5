/*
 * Shows the scene's material clips as thumbnails with a total duration label, a selection border,
 * a frozen mask, and double-tap and long-press hooks. A row is drawn in one of three ways: a text
 * material rendered into the thumbnail, a text-only card when there is no path, or an image loaded
 * from the path. Selection is kept both in each entity's selected flag and in selectedPosition.
 * selectItem and clearSelection change both and trigger full rebinds, and convert writes
 * selectedPosition back from any bound row that carries the flag. A long press gives a short
 * vibration before the listener is called.
 */
package cn.galvevan.videomaker.adapter;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.view.RelativeLayoutExt;
import cn.galvevan.videomaker.view.ThumbnailImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.ImageLoader;
import app.util.MediaFileUtils;
import app.util.SceneTextMaterial;
import app.util.StringUtils;
import app.util.TimeFormatUtils;

public class ScenesMaterialAdapter extends BaseQuickAdapter<ScenesMaterialEntity, BaseViewHolder> {
    /**
     * -1 means no selection. convert also overwrites this field whenever it binds a selected row.
     */
    public int selectedPosition = -1;
    public OnDoubleTapListener doubleTapListener;

    public Vibrator vibrator;
    public OnLongPressListener longPressListener;
    public ScenesMaterialAdapter(int layoutResId) {
        super(layoutResId);

    }

    /**
     * The position is read at tap time rather than at bind time, so it follows the row if it has
     * moved since binding.
     */
    private void dispatchDoubleTap(BaseViewHolder holder, View anchor) {
        if (doubleTapListener != null) {
            doubleTapListener.onDoubleTap(this, anchor, holder.getAdapterPosition());
        }
    }

    // 取消当前的选中状态
    public void clearSelection() {
        // The bounds check makes this a no-op for -1, or for an index left behind after the list
        // shrank.
        if (selectedPosition < getData().size() && selectedPosition >= 0) {
            ScenesMaterialEntity oldItem = getData().get(selectedPosition);
            oldItem.setSelected(false);
            notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        }
    }

    @Override
    public void convert(BaseViewHolder helper, ScenesMaterialEntity item) {
        ThumbnailImageView thumbnailImageView = helper.getView(R.id.imv_thumb);
        // The drawable is cleared first so that a recycled thumbnail does not keep a text drawable
        // from an earlier row when it falls into one of the path branches.
        thumbnailImageView.setTextDrawable(null);
        SceneTextMaterial contentDrawable = item.getContentDrawable();
        if(contentDrawable != null){
            helper.getView(R.id.imv_thumb).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_content).setVisibility(View.GONE);
            helper.getView(R.id.tv_text).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_time2).setVisibility(View.GONE);

            SceneTextMaterial textMaterial = item.getContentDrawable();
            // The label is the sum of the four phases plus "s". For example, phases of 300, 1000,
            // 300 and 400 give 2000 before formatting.
            long totalDuration = getTotalDuration(item);
            StringUtils.setTextIfNotEmpty((TextView)helper.getView(R.id.tv_text), TimeFormatUtils.formatSecondsOneDecimal(totalDuration) + "s");

            ((ThumbnailImageView) helper.getView(R.id.imv_thumb)).setTextDrawable(textMaterial);

        }else if(TextUtils.isEmpty(item.getPath())){
            helper.getView(R.id.imv_thumb).setVisibility(View.GONE);
            helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_text).setVisibility(View.GONE);
            helper.getView(R.id.tv_time2).setVisibility(View.VISIBLE);

            long totalDuration = getTotalDuration(item);

            ((TextView)helper.getView(R.id.tv_content)).setText(item.getContent());
            StringUtils.setTextIfNotEmpty((TextView)helper.getView(R.id.tv_time2), TimeFormatUtils.formatSecondsOneDecimal(totalDuration)  + "s");
        }else{
            helper.getView(R.id.imv_thumb).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_content).setVisibility(View.GONE);
            helper.getView(R.id.tv_text).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_time2).setVisibility(View.GONE);

            // A GIF is loaded with asBitmap, so Glide shows a still frame instead of playing it.
            if (MediaFileUtils.isGifFile(item.getPath())){
                Glide.with(getContext())
                        .asBitmap()
                        .load(item.getPath())
                        .into((ImageView) helper.getView(R.id.imv_thumb));
            } else {
                ImageLoader.loadImage(getContext(), (ImageView) helper.getView(R.id.imv_thumb), item.getPath());
            }
            StringUtils.setTextIfNotEmpty((TextView)helper.getView(R.id.tv_text), TimeFormatUtils.formatSecondsOneDecimal(getTotalDuration(item)) + "s");
        }


        // 设置选择状态
        if (item.isSelected()) {
            // This stores the layout position of the bound row. If several entities carry the
            // flag, whichever was bound last wins.
            selectedPosition = helper.getLayoutPosition();

            helper.getView(R.id.iv_border).setVisibility(View.VISIBLE);
            // bringToFront lifts the border above its sibling views so that the thumbnail cannot
            // cover it.
            helper.getView(R.id.iv_border).bringToFront();
        } else {
            helper.getView(R.id.iv_border).setVisibility(View.GONE);
        }

        // The frozen mask follows the entity's flag on every bind, so recycled rows never keep a
        // stale mask.
        helper.getView(R.id.iv_frozen_mask).setVisibility(item.isFrozen() ? View.VISIBLE : View.GONE);

        ((RelativeLayoutExt)helper.getView(R.id.rl_content)).setDoubleTapListener(v -> dispatchDoubleTap(helper, v));
        // 设置长按监听器
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //短暂震动一下
                if(longPressListener != null){
                    // The device vibrates only when a listener is set, so a long press with no
                    // listener gives no feedback.
                    vibrate();
                    longPressListener.onLongPress(helper);
                }
                return false; // 返回true表示已消费事件，false表示继续传播
            }
        });
    }

    public void selectItem(int position) {
        // Out-of-range positions, including -1, are ignored, and reselecting the current row does
        // nothing.
        if (position < getData().size() && position >= 0) {
            int oldPosition = selectedPosition;
            if (oldPosition != position) {
                // 更新数据状态
                if (oldPosition < getData().size() && selectedPosition >= 0) {
                    ScenesMaterialEntity oldItem = getData().get(selectedPosition);
                    oldItem.setSelected(false);
                    notifyItemChanged(selectedPosition);
                }

                ScenesMaterialEntity newItem = getData().get(position);
                newItem.setSelected(true);
                notifyItemChanged(position);

                selectedPosition = position;
            }
        }
    }


    /**
     * The Vibrator is fetched lazily on first use and kept, and synchronized guards that lazy
     * assignment. The pulse lasts 10 ms. On API 26 and later it is a one-shot with amplitude 10 on
     * the 1 to 255 scale; older versions use the plain duration call.
     */
    public final synchronized void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        // 震动反馈
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(10, 10));
        } else {
            vibrator.vibrate(10);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setLongPressListener(OnLongPressListener listener) {
        this.longPressListener = listener;
    }
    public void setSelectedPosition(int selectedPosition) {
        // This only sets the field. No row is redrawn and no entity flag changes, so a later
        // convert of a flagged row can overwrite the value.
        this.selectedPosition = selectedPosition;
    }

    public interface OnLongPressListener {
        void onLongPress(BaseViewHolder helper);
    }

    public void setDoubleTapListener(OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public interface OnDoubleTapListener {
        void onDoubleTap(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position);
    }

    /**
     * Sums the entry animation, entry pause, exit animation and exit pause, all in whatever unit
     * the entity's getters return.
     */
    public final long getTotalDuration(ScenesMaterialEntity item){
        long animDuration = item.getAnimDuration(); //入场
        long pauseDuration = item.getPauseDuration(); //停留
        long outAnimDuration = item.getOutAnimDuration(); //出场动画
        long outPauseDuration = item.getOutPauseDuration(); //出场停留
        return animDuration + pauseDuration + outAnimDuration + outPauseDuration;
    }

}
