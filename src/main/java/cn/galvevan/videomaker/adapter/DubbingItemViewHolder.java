/*
 * Holds one dubbing row's views together with the item id, position and bean bound to it. It
 * switches the row between the downloading, downloaded and failed looks for the adapter's download
 * listener.
 */
package cn.galvevan.videomaker.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.DubbingEntity;
import cn.galvevan.videomaker.view.RingProgressBar;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class DubbingItemViewHolder extends BaseViewHolder {
    
    public DubbingEntity.ListBean bean;
    public int itemId;
    public int position;

    /**
     * Called on every bind, so itemId, position and bean always describe the row last bound to
     * this holder.
     */
    public void bind(int itemId, int position, DubbingEntity.ListBean bean) {
        this.itemId = itemId;
        this.position = position;
        this.bean = bean;
    }

    public DubbingItemViewHolder(View view) {
        super(view);
    }

    public void setUseButtonVisible(boolean visible) {
        setGone(R.id.useRl, !visible);
    }

    /**
     * The bean is marked downloaded before the click, so the row's click handler takes the
     * playback branch and starts the audio.
     */
    public void markDownloaded() {
        bean.setDownloaded(true);
        setGone(R.id.tv_show_progress, true);
        setGone(R.id.startImg, false);
        setGone(R.id.roundProgress, true);

        setGone(R.id.downloadImg, false);
        ImageView playBtn = getView(R.id.startImg);
        playBtn.setImageResource(R.drawable.ic_audition_pause);
        this.getView(R.id.rightMaskRl).performClick();
    }

    public void showProgress(int status, long soFarBytes, long totalBytes) {
        setGone(R.id.tv_show_progress, true);
        setGone(R.id.startImg, true);
        setGone(R.id.roundProgress, false);
        RingProgressBar progressBar = getView(R.id.roundProgress);
        // Float division gives a whole percent, e.g. 40 of 200 bytes gives 20.
        progressBar.setProgress((int) (100 * (soFarBytes * 1.0f / totalBytes * 1.0f)));
    }
    
    /**
     * Hides the use button and ring and shows the time label again; marking the bean undownloaded
     * sends the next tap back to the download branch.
     */
    public void showDownloadFailed(int status, long soFarBytes, long totalBytes) {

        setGone(R.id.useRl, true);
        setGone(R.id.tv_show_progress, false);
        setGone(R.id.roundProgress, true);

        setGone(R.id.downloadImg, true);
        bean.setDownloaded(false);
    }
}
