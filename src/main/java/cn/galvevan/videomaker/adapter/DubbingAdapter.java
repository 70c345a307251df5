/*
 * Binds dubbing audio rows in a list and drives both their download and their preview playback. A
 * tap on a row's right area either toggles playback through the shared PlayerController or, if the
 * file is not downloaded yet, starts a FileDownloader task. That task's listener finds the row's
 * holder, exports a waveform image off the main thread, then marks the row downloaded, which
 * clicks the row again so it starts playing. The fields currentBean, playingItemId,
 * playingPosition, wasPlaying and resumable carry playback state between the click handler, the
 * player callbacks and the pause, resume and stop methods called from outside.
 */
package cn.galvevan.videomaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.core.ProjectStorage;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.DubbingEntity;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.dialog.FreehandDialogFragment;
import cn.galvevan.videomaker.view.SeekBarAudioThumbnialSubView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.audio.PlayerController;
import app.dubbing.DubbingItem;
import app.dubbing.DubbingManager;
import app.util.AppHelper;
import app.util.MediaFileUtils;
import app.util.MaterialApi;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.TimeFormatUtils;

import audio.WaveformExporter;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timer.PlaybackListener;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class DubbingAdapter extends BaseQuickAdapter<DubbingEntity.ListBean, DubbingItemViewHolder> {
    public FragmentActivity activity;
    public long currentProgressMs;//audio当前进度
    public DubbingEntity.ListBean currentBean;// audio当前bean
    public boolean selectMode;
    public boolean forceShowWaveform;//是否强制显示波纹

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public boolean isResumable() {
        return resumable;
    }

    /**
     * When false, taps on downloaded rows do nothing; pausePlayback clears it and resumePlayback
     * sets it again.
     */
    public boolean resumable = true;//是否可以恢复播放
    /**
     * Id of the bean last started from a row, or -1 before any row was played; the click handler
     * compares it to detect a switch to another row.
     */
    public int playingItemId = -1;
    /**
     * Adapter position of the row last tapped; onComplete checks it against the data size before
     * using it.
     */
    public int playingPosition = -1;
    /**
     * Records whether the user left the current item playing, so resumePlayback only restarts
     * audio that was playing before the pause.
     */
    public boolean wasPlaying = false;

    public DubbingAdapter(int layoutResId, FragmentActivity activity, boolean selectMode, boolean forceShowWaveform) {
        super(layoutResId);
        this.activity = activity;
        this.selectMode = selectMode;
        this.forceShowWaveform = forceShowWaveform;
    }

    @Override
    public void convert(DubbingItemViewHolder helper, DubbingEntity.ListBean item) {
        // The manager may have no item for this bean, in which case the holder is bound with id
        // -1.
        DubbingItem dubbingItem = DubbingManager.getInstance().itemFor(item);
        helper.bind(dubbingItem != null ? dubbingItem.getId() : -1, helper.getLayoutPosition(), item);

        TextView name = helper.getView(R.id.dubbingName);
        StringUtils.setTextIfNotEmpty(name, item.name);
        if (!TextUtils.isEmpty(item.name)) {
            name.setSelected(item.showPprogressBar);
        }

        // audio_time is in seconds and is scaled to milliseconds for the formatter, e.g. 75.4
        // gives 75400 ms, shown as 01:15.
        StringUtils.setTextIfNotEmpty((TextView) helper.getView(R.id.tv_time), TimeFormatUtils.formatWithPattern((long) (item.audio_time * 1000.0), "mm:ss"));

        // While a row's showPprogressBar flag is on, its download icon and play button are shown
        // and the time label is hidden.
        helper.setGone(R.id.downloadImg, !item.showPprogressBar);
        helper.setGone(R.id.tv_show_progress, item.showPprogressBar);

        helper.setGone(R.id.startImg, !item.showPprogressBar);

        helper.getView(R.id.rightMaskRl).setOnClickListener(new ItemClickListener(this, item, helper));

        // The ring progress is hidden on every bind; only showProgress from the download listener
        // shows it again.
        helper.setGone(R.id.roundProgress, true);

        //waveformPath本地路径是否存在
        if (item.isDownloaded() && (MediaFileUtils.pathExists(item.waveformPath) || forceShowWaveform))
            helper.setGone(R.id.useRl, false);
        else
            helper.setGone(R.id.useRl, true);

        //使用配音
        helper.getView(R.id.useRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否登录
                if (!AppHelper.requireLogin(contextForDownload(DubbingAdapter.this))) {
                    return;
                }
                //使用统计
                MaterialApi.reportAudioUse(item.id, 3);
                // Without selectMode, the chosen audio's name, path and waveform path go back to
                // the calling activity as its result and the activity closes; in selectMode the
                // same three values are handed to a dialog instead.
                if (!selectMode) {
                    Intent intent = new Intent();
                    intent.putExtra("audioName", item.name);
                    intent.putExtra("audioPath", item.localPath);
                    intent.putExtra("audioWaveformPath", item.waveformPath);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    FreehandDialogFragment dialog = FreehandDialogFragment.newInstance();
                    dialog.setAudioPath(item.localPath);// 给几个参数赋值
                    dialog.setAudioName(item.name);
                    dialog.setAudioWaveformPath(item.waveformPath);
                    // The current time is used as the fragment tag, so each show gets a different
                    // tag.
                    dialog.show(activity.getSupportFragmentManager(), System.currentTimeMillis() + "");
                }

                // Runs after either branch, so the preview player is reset and every row is
                // cleared before the user moves on.
                stopAllPlayback();
            }
        });
    }

    /**
     * A single listener shared by all download tasks; each callback maps its task back to a row
     * through findHolder and does nothing to rows when no holder matches.
     */
    public FileDownloadSampleListener downloadListener = new FileDownloadSampleListener() {
        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            DubbingItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.showProgress(task.getStatus(), soFarBytes, totalBytes);
            }
        }

        @Override
        public void completed(BaseDownloadTask task) {
            DubbingItemViewHolder holder = findHolder(task);
            if (holder != null) {
                String path = task.getPath();
                String name = task.getFilename();
                // The waveform image takes the audio file's base name with a png extension, e.g.
                // "abc.mp3" becomes "abc.png".
                name = name.substring(0, name.lastIndexOf(".")) + ".png";
                String waveformPath = ProjectStorage.getInstance().getDubbingAudioWaveformFile(name, true);

                // The export runs on a new thread and results come back on the main thread.
                // checkMd5AndNotify emits one value and then completes, so applyWaveform runs
                // first and refreshWaveformView after it; an error also ends in
                // refreshWaveformView.
                Observable.<Boolean>create(emitter -> checkMd5AndNotify(waveformPath, path, emitter))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(exported -> applyWaveform(holder, waveformPath, exported),
                                e -> refreshWaveformView(holder),
                                () -> refreshWaveformView(holder));


                //销毁播放器
                PlayerController.getInstance().reset();

                // markDownloaded clicks the row, so playback of the new file begins right after
                // the player reset above.
                holder.markDownloaded();
                holder.setUseButtonVisible(false);
                // The task is unregistered once finished, so the manager stops tracking it for
                // this item id.
                DubbingManager.getInstance().unregisterTask(holder.itemId);
            }
        }

        // With forceShowWaveform the export is skipped and true is emitted; otherwise true is
        // emitted only when the path is non-null and the exporter reports success.
        private void checkMd5AndNotify(String waveformPath, String path, ObservableEmitter emitter) throws Throwable {
            // 下载成功后生成一些前端显示的数据
            if (forceShowWaveform || (waveformPath != null && WaveformExporter.exportWaveform(path, waveformPath))) {
                emitter.onNext(true);
            } else {
                //否则显示失败
                emitter.onNext(false);
            }
            emitter.onComplete();
        }

        // The path is stored on the bean only on success, so later binds and the refresh only see
        // a waveform that was actually written.
        private void applyWaveform(DubbingItemViewHolder holder, String waveformPath, Boolean exported) throws Throwable {
            if (exported) {
                if (holder.bean != null)
                    holder.bean.waveformPath = waveformPath;
            }
        }

        // Makes the use button visible again and, if the waveform file exists on disk, loads it
        // into the row's seek bar.
        private void refreshWaveformView(DubbingItemViewHolder holder) throws Throwable {
            if (holder != null) {
                holder.setUseButtonVisible(true);
                if (holder.bean != null) {
                    SeekBarAudioThumbnialSubView seekBar = holder.getView(R.id.playThumbSeekBar);
                    if (MediaFileUtils.pathExists(holder.bean.waveformPath)) {
                        seekBar.updateProgressPath(holder.bean.waveformPath);
                    }
                }
            }
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            DubbingItemViewHolder holder = findHolder(task);
            if (holder != null) {
                // The row returns to its not-downloaded look and its bean is marked undownloaded,
                // so the next tap tries the download again.
                holder.showDownloadFailed(-1, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
                DubbingManager.getInstance().unregisterTask(holder.itemId);
            }

            // The toast is shown even when no holder matched the task.
            Toast.makeText(contextOfAdapter(DubbingAdapter.this), "下载失败", Toast.LENGTH_SHORT).show();
        }

        // Returns the holder stored as the task's tag only if it is null or bound to the task's
        // id; a holder now bound to another item id yields null, and a NullPointerException also
        // yields null.
        private DubbingItemViewHolder findHolder(BaseDownloadTask task) {
            try {
                DubbingItemViewHolder viewHolder = (DubbingItemViewHolder) task.getTag();
                if (viewHolder == null || viewHolder.itemId == task.getId()) {
                    return viewHolder;
                }
            } catch (NullPointerException e) {
            }
            return null;
        }
    };

    /**
     * Reports whether any row currently has its progress and seek area turned on.
     */
    public boolean hasShowingProgress() {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).showPprogressBar) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pauses only when the player's data source is currentBean's file; the resumable flag is
     * cleared in every case, which blocks taps on downloaded rows until resumePlayback.
     */
    public void pausePlayback() {
        setResumable(false);
        if (PlayerController.getInstance().getDataSource() != null) {
            if (currentBean != null && PlayerController.getInstance().getDataSource().equals(currentBean.localPath)) {
                PlayerController.getInstance().pause();
                currentBean.isPlaying = false;
            } else {
                Log.e("resumePlayState", "curBean is null !!!!!!!");
            }

        }
    }

    /**
     * Resets the player, clears the playing and progress flags on every row, resets the indices to
     * -1 and redraws the whole list.
     */
    public void stopAllPlayback() {
        PlayerController.getInstance().reset();
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isPlaying = false;
            getData().get(i).showPprogressBar = false;
        }
        wasPlaying = false;
        playingItemId = -1;
        playingPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Sets resumable again, but restarts audio only if the player still holds currentBean's file
     * and wasPlaying is set.
     */
    public void resumePlayback() {
        setResumable(true);
        if (PlayerController.getInstance().getDataSource() != null) {
            if (currentBean != null && PlayerController.getInstance().getDataSource().equals(currentBean.localPath)) {
                if (wasPlaying) {
                    PlayerController.getInstance().resume();
                    currentBean.isPlaying = true;
                }
            } else {
                Log.e("resumePlayState", "curBean is null !!!!!!!");
            }
        }
    }

    /**
     * RecyclerView only reuses a holder for a row of the same view type, so giving each position
     * its own type keeps a holder tied to one position.
     */
    @Override
    public int getDefItemViewType(int position) {
        // each position gets its own view type
        return position;
    }

    /**
     * Click handler for one row's right area, keeping the adapter, the bean and the holder that
     * were bound when the listener was created.
     */
    private static class ItemClickListener implements View.OnClickListener {
        private final DubbingAdapter adapter;
        private final DubbingEntity.ListBean bean;
        private final DubbingItemViewHolder holder;

        ItemClickListener(DubbingAdapter adapter, DubbingEntity.ListBean bean, DubbingItemViewHolder holder) {
            this.adapter = adapter;
            this.bean = bean;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            //已下载
            if (bean.isDownloaded()) {
                // Downloaded rows ignore taps while playback is paused from outside.
                if (!adapter.isResumable()) {
                    // 不可操作
                    return;
                }
                ImageView playBtn = holder.getView(R.id.startImg);
                playBtn.setVisibility(View.VISIBLE);
                holder.setGone(R.id.tv_show_progress, true);
                // Only the tapped row keeps showPprogressBar; the notifyDataSetChanged at the end
                // redraws every row with these flags.
                for (int position = 0; position < adapter.getData().size(); position++) {
                    if (position == holder.getAdapterPosition()) {
                        adapter.getData().get(position).showPprogressBar = true;
                    } else {
                        adapter.getData().get(position).showPprogressBar = false;
                    }
                }
                SeekBarAudioThumbnialSubView seekBar = holder.getView(R.id.playThumbSeekBar);
                // The seek bar length is the audio length in milliseconds, taken from audio_time
                // in seconds.
                seekBar.autoInit((long) (bean.audio_time * 1000.0), bean.waveformPath);
                seekBar.setSeekBarProgresListener(new SeekProgressListener(this));

                adapter.playingPosition = holder.getAdapterPosition();
                // When a different item was playing before, the player is reset and every row is
                // marked not playing; on the very first play, playingItemId is -1 and this step is
                // skipped.
                if (adapter.playingItemId != bean.id && adapter.playingItemId != -1) {//切换item播放时先重置播放器
                    PlayerController.getInstance().reset();
                    for (int position = 0; position < adapter.getData().size(); position++) {
                        adapter.getData().get(position).isPlaying = false;
                    }
                }
                adapter.playingItemId = bean.id;

                adapter.currentBean = bean;
                //判断是否在播放
                if (bean.isPlaying) {
                    bean.isPlaying = false;
                    adapter.wasPlaying = false;
                    PlayerController.getInstance().pause();
                    playBtn.setImageResource(R.drawable.ic_audition_play);
                } else {
                    bean.isPlaying = true;
                    adapter.wasPlaying = true;
                    PlayerController.getInstance().setDataSource(bean.localPath);
                    PlayerController.getInstance().setListener(new PlaybackCallback(this, seekBar, playBtn));
                    PlayerController.getInstance().start();
                    playBtn.setImageResource(R.drawable.ic_audition_pause);
                }
                adapter.notifyDataSetChanged();
            } else {//未下载
                // With no network a dialog is shown and no download is started.
                if (!NetworkUtils.isNetworkConnected()) {
                    // 弹窗
                    CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "下载配音失败", "确定")
                            .showSimple(((FragmentActivity) contextForDialog(adapter)).getSupportFragmentManager());
                    return;
                }
                // The download only starts if the manager knows the holder's item id; otherwise
                // the tap does nothing.
                DubbingItem item = DubbingManager.getInstance().findItem(holder.itemId);
                if (item != null) {
                    // Shows the ring at 1% (1 of 100) right away, before any progress callback
                    // arrives.
                    holder.showProgress(3, 1, 100);

                    // The task targets the manager's local path for the item and asks for up to
                    // 100 progress callbacks, reported to the adapter's shared listener.
                    BaseDownloadTask task = FileDownloader.getImpl().create(item.getUrl()).setPath(item.getLocalPath())
                            .setCallbackProgressTimes(100).setListener(adapter.downloadListener);

                    MaterialApi.reportAudioUse(bean.id, 1);
                    // The task is registered and the holder bound before start, so both are in
                    // place before any callback arrives.
                    DubbingManager.getInstance().registerTask(task);
                    DubbingManager.getInstance().bindHolder(holder.itemId, holder);
                    task.start();
                }
            }
        }

        /**
         * Player callbacks for the row that started playback; they move that row's waveform view
         * and play icon.
         */
        private static class PlaybackCallback implements PlaybackListener {

            private final ItemClickListener clickListener;
            private final SeekBarAudioThumbnialSubView waveformView;
            private final ImageView icon;

            public PlaybackCallback(ItemClickListener clickListener, SeekBarAudioThumbnialSubView waveformView, ImageView icon) {
                this.clickListener = clickListener;
                this.waveformView = waveformView;
                this.icon = icon;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                // At the end of playback the waveform rewinds to 0, the player is reset, the play
                // icon returns, and the played row is marked stopped if playingPosition is still
                // within the data.
                if (waveformView != null) {
                    waveformView.scrollToPosition(0);
                    PlayerController.getInstance().reset();
                    icon.setImageResource(R.drawable.ic_audition_play);
                    if (clickListener.adapter.playingPosition > -1 && clickListener.adapter.playingPosition < clickListener.adapter.getData().size()) {
                        clickListener.adapter.getData().get(clickListener.adapter.playingPosition).isPlaying = false;
                        clickListener.adapter.wasPlaying = false;
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onProgress(long progress) {
                // Progress values follow the waveform view's millisecond position, so playback
                // scrolls the waveform to the same point.
                if (waveformView != null) {
                    waveformView.scrollToPosition(progress);
                }
            }

            @Override
            public void onDuration(long duration) {
            }
        }

        /**
         * Reacts to the user dragging the waveform seek bar of the row.
         */
        private static class SeekProgressListener implements SeekBarAudioThumbnialSubView.SeekBarProgresListener {

            private final ItemClickListener clickListener;

            public SeekProgressListener(ItemClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void progress(long progress, boolean needSave) {
                ((TextView) clickListener.holder.getView(R.id.currentDuration)).setText(TimeFormatUtils.formatWithPattern(progress, "mm:ss"));
                // The last dragged position is kept on the adapter so onTouchEnd can turn it into
                // a fraction.
                clickListener.adapter.currentProgressMs = progress;
            }

            @Override
            public void onTouchStart() {
                // Playback is paused during the drag only if this row's bean is playing.
                if (clickListener.bean.isPlaying) {
                    PlayerController.getInstance().pause();
                }
            }

            @Override
            public void onTouchEnd() {
                // The position is divided by the length in milliseconds, e.g. 5000 ms into a 12.5
                // s clip gives 5000 / 12500 = 0.4.
                float percent = (float) (clickListener.adapter.currentProgressMs / (clickListener.bean.audio_time * 1000.0));
                PlayerController.getInstance().seekToFraction(percent);
                if (clickListener.bean.isPlaying) {
                    PlayerController.getInstance().resume();
                }
            }
        }
    }

    /**
     * All three helpers return the adapter's context; they differ only by name at the place they
     * are called.
     */
    public static Context contextOfAdapter(DubbingAdapter adapter) {
        return adapter.getContext();
    }

    public static Context contextForDialog(DubbingAdapter adapter) {
        return adapter.getContext();
    }

    public static Context contextForDownload(DubbingAdapter adapter) {
        return adapter.getContext();
    }
}
