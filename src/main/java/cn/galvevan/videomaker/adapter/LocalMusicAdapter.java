/*
 * Lists local audio files, plays one at a time through the shared PlayerController, and expands
 * the playing row to show a seekable waveform. playingPosition and playing hold the single play
 * state. Row clicks change them and post payload 1, so the payload-aware bind redraws the old and
 * new rows with an animated expand or collapse. Waveform images are looked up by file name in
 * project storage. refreshByPath uses pathToPosition to find a row and posts payload 0x10 to
 * redraw only its waveform. Choosing a track stops playback before the track is passed to the
 * listener.
 */
package cn.galvevan.videomaker.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ProjectStorage;

import app.util.MediaFileUtils;
import app.util.TimeFormatUtils;

import app.audio.PlayerController;

import app.activitystack.LocalMusicWaveLoader;

import cn.galvevan.videomaker.bean.LocalMusicBean;
import cn.galvevan.videomaker.view.SeekBarAudioThumbnialSubView;

import cn.galvevan.videomaker.R;

import timer.PlaybackListener;

import ui.DisplayUtils;

import java.util.HashMap;
import java.util.List;

public class LocalMusicAdapter extends RecyclerView.Adapter<LocalMusicAdapter.LocalMusicItem> {
    public Context context;
    public List<LocalMusicBean> musicList;
    public OnMusicSelectListener listener;
    /**
     * Adapter index of the row that owns the player, or -1 when none does; only this row is drawn
     * expanded.
     */
    public int playingPosition = -1;
    /**
     * Cover padding in pixels, converted once from 14 dp (expanded row) and 10 dp (other rows).
     */
    public int expandedPadding;
    public int collapsedPadding;
    // 播放状态,目前就一个
    public boolean playing = false;
    /**
     * Tracks the running expand or collapse animator for each holder, so a collapse can cancel an
     * unfinished expand on the same views; an entry is removed when its animation reaches the end
     * value.
     */
    public HashMap<LocalMusicItem, ValueAnimator> animators = new HashMap<>();

    /**
     * Maps each track path to its index in musicList as of the last rebuildPathIndex call; if a
     * path appears twice, the later index wins.
     */
    public HashMap<String, Integer> pathToPosition = new HashMap<>();

    public LocalMusicAdapter(Context context, List<LocalMusicBean> musicList) {
        this.context = context;
        this.musicList = musicList;
        this.expandedPadding = DisplayUtils.dpToPx(context, 14.0);
        this.collapsedPadding = DisplayUtils.dpToPx(context, 10.0);
        rebuildPathIndex(); // 自动构建索引
    }

    @NonNull
    @Override
    public LocalMusicItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(2131427511, parent, false);
        return new LocalMusicItem(v);
    }

    public void setListener(OnMusicSelectListener listener) {
        this.listener = listener;
    }

    public class LocalMusicItem extends RecyclerView.ViewHolder {
        public View contentView;
        public ImageView coverImage;
        public TextView titleText;
        public TextView selectButton;

        public TextView progressText;
        public SeekBarAudioThumbnialSubView waveformView;
        public LinearLayout waveformContainer;
        public TextView durationText;

        public LocalMusicItem(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
            coverImage = itemView.findViewById(2131231434);
            titleText = itemView.findViewById(2131231360);
            selectButton = itemView.findViewById(2131231844);
            progressText = itemView.findViewById(2131231454);
            waveformView = itemView.findViewById(2131231582);
            waveformContainer = itemView.findViewById(2131231452);
            durationText = itemView.findViewById(2131231359);
            selectButton.setOnClickListener((v) -> {
                // getAdapterPosition returns -1 for a holder that is not bound, so both that case
                // and stale indexes past the list are rejected.
                if (getAdapterPosition() > -1 && getAdapterPosition() < musicList.size() && listener != null) {

                    // Stopping first resets the player and collapses the expanded row before the
                    // chosen track is reported.
                    stopPlayback();
                    listener.onMusicSelect(musicList.get(getAdapterPosition()));
                }
            });
            contentView.setOnClickListener((v) -> {
                if (getAdapterPosition() > -1 && getAdapterPosition() < musicList.size()) {
                    // 点击当前项,切换播放/暂停
                    if (getAdapterPosition() == playingPosition) {
                        playing = !playing;
                        if (playing) {
                            // With no data source set, as after onStop clears it, playback starts
                            // this track from the beginning; otherwise the paused track resumes.
                            if (PlayerController.getInstance().getDataSource() == null) {
                                PlayerController.getInstance().setDataSource(musicList.get(getAdapterPosition()).getPath());
                                PlayerController.getInstance().start();
                            } else {
                                PlayerController.getInstance().resume();
                            }
                            coverImage.setImageDrawable(ContextCompat.getDrawable(context, 2131165425));
                        } else {
                            PlayerController.getInstance().pause();
                            coverImage.setImageDrawable(ContextCompat.getDrawable(context, 2131165426));
                        }
                        return;
                    }

                    // Tapping a different row makes it the playing row; both rows are redrawn with
                    // payload 1, so the new row expands and the old one collapses, then the new
                    // track starts.
                    int previousPosition = playingPosition;
                    playingPosition = this.getAdapterPosition();
                    playing = true;
                    // playing and playingPosition are set before notifying, so the rebinds read
                    // the new state.
                    notifyItemChanged(playingPosition, 1);
                    notifyItemChanged(previousPosition, 1);
                    PlayerController.getInstance().setDataSource(musicList.get(getAdapterPosition()).getPath());
                    PlayerController.getInstance().start();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return musicList == null ? 0 : musicList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LocalMusicItem holder, int position) {
        LocalMusicBean music = musicList.get(position);
        // 设置标题和时长
        String fileName = music.getName();
        holder.titleText.setText(fileName);
        holder.durationText.setText(TimeFormatUtils.formatTime(music.getDuration()));
        updateWaveform(holder, position, music, fileName);
        updateExpand(holder, position, music, false);
    }

    /**
     * Also controls the select button: it is visible only once the waveform image exists, and that
     * path is then stored on the bean.
     */
    public final void updateWaveform(@NonNull LocalMusicItem holder, int position, LocalMusicBean music, String fileName) {
        String waveformFile = null;
        // 去除文件扩展名，生成波形图文件名
        if (fileName.lastIndexOf(".") == -1) {
            waveformFile = fileName + ".png";
        } else {
            waveformFile = fileName.substring(0, fileName.lastIndexOf(".")) + ".png";
        }

        String path = ProjectStorage.getInstance().getLocalAudioWaveformFile(waveformFile, false);
        boolean exists = MediaFileUtils.pathExists(path);
        if (exists) {
            music.setWaveformPath(path);
            holder.selectButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectButton.setVisibility(View.GONE);
        }
        // 只加载当前播放的音频波形
        if (playingPosition == position) {
            // Only the playing row requests generation of a missing image; its waveform view is
            // initialised with the duration and path in either case.
            if (!exists) {
                LocalMusicWaveLoader.getInstance().generateWave(music.getPath(), path);
            }
            holder.waveformView.autoInit(music.getDuration(), path);
        }
    }

    /**
     * For the playing row, attaches a seek listener, opens the waveform container to 47 dp, sets
     * the cover icon from the play state and widens the cover padding. Other rows get the default
     * icon, narrower padding and a closed container. With anim true the height change is animated;
     * otherwise it is set at once.
     */
    public final void updateExpand(@NonNull LocalMusicItem holder, int position, LocalMusicBean music, boolean anim) {
        if (playingPosition == position) {
            holder.waveformView.setSeekBarProgresListener(new SeekBarAudioThumbnialSubView.SeekBarProgresListener() {
                public long progress;

                @Override
                public void onTouchStart() {
                    if (playing) {
                        PlayerController.getInstance().pause();
                    }
                }

                @Override
                public void progress(long p, boolean seek) {
                    // Each progress callback updates the time label and remembers the position for
                    // the seek on release.
                    holder.progressText.setText(TimeFormatUtils.formatWithPattern(p, "mm:ss"));
                    progress = p;
                }

                @Override
                public void onTouchEnd() {
                    // Converts the dragged position into a fraction of the track: 30000 ms into a
                    // 120000 ms track seeks to 0.25, and playback resumes only if it was playing.
                    float fraction = (float) progress / music.getDuration();
                    PlayerController.getInstance().seekToFraction(fraction);
                    if (playing) {
                        PlayerController.getInstance().resume();
                    }
                }
            });

            if (anim) {
                // The expand runs only when the container is not yet visible, so rebinding a row
                // that is already open does not restart it.
                if (holder.waveformContainer.getVisibility() != View.VISIBLE) {
                    // Animates the height from 0 to 47 dp in pixels over 300 ms, setting the
                    // layout params on each frame; the animator is recorded so a collapse can
                    // cancel it.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, DisplayUtils.dpToPx(context, 47.0));
                    valueAnimator.setDuration(300);
                    holder.waveformContainer.setVisibility(View.VISIBLE);
                    animators.put(holder, valueAnimator);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams params = holder.waveformContainer.getLayoutParams();
                            params.height = (Integer) animation.getAnimatedValue();
                            holder.waveformContainer.setLayoutParams(params);
                            if (animation.getAnimatedValue().equals(DisplayUtils.dpToPx(context, 47.0))) {
                                animators.remove(holder);
                            }
                        }
                    });
                    valueAnimator.start();
                }
            } else {
                // Without animation the height is set to the full 47 dp directly, which also
                // repairs a height left at 0 by an earlier collapse.
                ViewGroup.LayoutParams params = holder.waveformContainer.getLayoutParams();
                params.height = DisplayUtils.dpToPx(context, 47.0);
                holder.waveformContainer.setLayoutParams(params);
                holder.waveformContainer.setVisibility(View.VISIBLE);
            }
            updateCoverIcon(holder);
            holder.coverImage.setPadding(expandedPadding, expandedPadding, expandedPadding, expandedPadding);
        } else {
            // 设置默认封面图标
            holder.coverImage.setImageDrawable(ContextCompat.getDrawable(context, 2131165330));
            holder.coverImage.setPadding(collapsedPadding, collapsedPadding, collapsedPadding, collapsedPadding);
            if (anim) {
                // A collapse runs only on a visible container; any expand still running on this
                // holder is cancelled first so the two do not fight over the height.
                if (holder.waveformContainer.getVisibility() == View.VISIBLE) {
                    ValueAnimator runningAnimator = animators.get(holder);
                    if (runningAnimator != null) {
                        runningAnimator.cancel();
                        animators.remove(holder);
                    }
                    // 做一次收缩动画
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(holder.waveformContainer.getMeasuredHeight(), 0);
                    // The ratio of the measured height to the full 47 dp is cast to int before it
                    // is multiplied by 300; a fully open container gives 1 × 300 = 300 ms.
                    valueAnimator.setDuration((int) (holder.waveformContainer.getMeasuredHeight() * 1f / DisplayUtils.dpToPx(context, 47.0)) * 300);
                    animators.put(holder, valueAnimator);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams params = holder.waveformContainer.getLayoutParams();
                            params.height = (Integer) animation.getAnimatedValue();
                            holder.waveformContainer.setLayoutParams(params);
                            // When the height reaches 0, the container is hidden and the animator
                            // entry is dropped.
                            if (animation.getAnimatedValue().equals(0)) {
                                animators.remove(holder);
                                holder.waveformContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                    valueAnimator.start();
                }
            } else {
                // Without animation the container is hidden and its height is left as it is; the
                // next expand sets the height again.
                holder.waveformContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When playing, shows the playing icon and registers a PlaybackListener bound to this holder;
     * progress scrolls its waveform. onStop rewinds the waveform, shows the paused icon, clears
     * playing and the data source, so the next tap on the row starts the track from the beginning.
     */
    public final void updateCoverIcon(@NonNull LocalMusicItem holder) {
        if (playing) {
            holder.coverImage.setImageDrawable(ContextCompat.getDrawable(context, 2131165425));
            PlayerController.getInstance().setListener(new PlaybackListener() {
                @Override
                public void onStart() {
                    // do nothing
                }

                @Override
                public void onSeek(long position) {

                }

                @Override
                public void onProgress(long position) {
                    holder.waveformView.scrollToPosition(position);
                }

                @Override
                public void onStop() {
                    holder.waveformView.scrollToPosition(0L);
                    holder.coverImage.setImageResource(2131165426);
                    playing = false;
                    PlayerController.getInstance().setDataSource(null);
                }

                @Override
                public void onError(Throwable error) {

                }
            });
        } else {
            holder.coverImage.setImageDrawable(ContextCompat.getDrawable(context, 2131165426));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LocalMusicItem holder, int position, @NonNull List<Object> payloads) {
        // Payload 1 comes from play-state changes and redraws the waveform plus an animated expand
        // or collapse; payload 0x10 comes from refreshByPath and redraws only the waveform.
        // Anything else does a full bind.
        if (payloads.size() > 0) {
            LocalMusicBean music = musicList.get(position);
            if (payloads.get(0).equals(1)) {
                updateWaveform(holder, position, music, music.getName());
                updateExpand(holder, position, music, true);
                return;
            } else if (payloads.get(0).equals(0x10)) {
                updateWaveform(holder, position, music, music.getName());
                return;
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Pauses the player only while a row is playing, and leaves playing true so resumePlayback can
     * resume under the same condition.
     */
    public void pausePlayback() {
        if (playingPosition != -1 && playing) {
            PlayerController.getInstance().pause();
        }
    }

    /**
     * Clears the play state, collapses the previously playing row with payload 1, and resets the
     * player. When nothing was playing, only the reset runs.
     */
    public void stopPlayback() {
        playing = false;
        int previousPosition = playingPosition;
        playingPosition = -1;
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition, 1);
        }
        PlayerController.getInstance().reset();
    }

    /**
     * 重建 path -> position 的映射
     */
    public void rebuildPathIndex() {
        // Clearing first drops paths that are no longer in the list; call this again after
        // musicList changes, or the indexes go stale.
        pathToPosition.clear();
        for (int i = 0; i < musicList.size(); i++) {
            pathToPosition.put(musicList.get(i).getPath(), i);
        }
    }

    public void resumePlayback() {
        if (playingPosition != -1 && playing) {
            PlayerController.getInstance().resume();
        }
    }

    /**
     * Redraws only the waveform part of the row for path; paths that are not in the index are
     * ignored.
     */
    public void refreshByPath(String path) {
        Integer position = pathToPosition.get(path);
        if (position != null) {
            notifyItemChanged(position, 0x10);
        }
    }

    public interface OnMusicSelectListener {
        void onMusicSelect(LocalMusicBean music);
    }
}
