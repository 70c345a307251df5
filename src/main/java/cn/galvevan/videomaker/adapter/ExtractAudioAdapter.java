/*
 * Binds local audio entities to swipeable rows and plays them through the shared PlayerController
 * singleton. Each entity's showProgressBar and playing flags decide how its row is drawn. A play
 * click rewrites those flags for every entity, starts or pauses the player, and rebinds the list,
 * so only the clicked row keeps its waveform seek bar. The public fields record the row that is
 * playing and the last seek progress, and pausePlay, resumePlay and stopPlay read them. Row
 * buttons either pass the row position to OnItemActionListener or hand the chosen audio back to
 * the hosting activity.
 */
package cn.galvevan.videomaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.audio.PlayerController;
import app.util.AppHelper;
import app.util.StringUtils;
import app.util.TimeFormatUtils;
import app.util.VipUtil;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.LocalAudioEntity;
import cn.galvevan.videomaker.dialog.FreehandDialogFragment;
import cn.galvevan.videomaker.view.SeekBarAudioThumbnialSubView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.Collection;
import java.util.List;

import timer.PlaybackListener;

public class ExtractAudioAdapter extends BaseQuickAdapter<LocalAudioEntity, BaseViewHolder> {
    public FragmentActivity activity;
    /**
     * Holds -1 while no row is expanded. It is set when an expanded row is bound, and reset by
     * stopPlay and by the delete click.
     */
    public int playingPosition = -1;
    public String playingName = "";
    public LocalAudioEntity currentAudio;
    /**
     * Holds the last progress reported by the expanded row's seek bar, which onTouchEnd turns into
     * a seek fraction.
     */
    public long playProgress;
    /**
     * Set true only when a play click starts playback. A pause click, track completion and the
     * delete click set it false, while pausePlay leaves it as it is, so resumePlay can restart the
     * track afterwards.
     */
    public boolean playing;
    public OnItemActionListener listener;
    /**
     * When false, the use button finishes the activity with the audio as its result. When true, it
     * opens a FreehandDialogFragment instead.
     */
    public boolean returnResult;

    public ExtractAudioAdapter(int layoutResId, FragmentActivity activity, boolean returnResult) {
        super(layoutResId);
        this.activity = activity;
        this.returnResult = returnResult;
    }

    @Override
    public void convert(BaseViewHolder holder, LocalAudioEntity item) {
        StringUtils.setTextIfNotEmpty((TextView) holder.getView(R.id.text_audioname), item.getName());
        StringUtils.setTextIfNotEmpty((TextView) holder.getView(R.id.text_duration), TimeFormatUtils.formatMinSec(item.getDuration()));
        // setGone hides a view when its flag is true. So iv_add and iv_play appear only on the
        // expanded row, and iv_audio_play appears only on the collapsed rows.
        holder.setGone(R.id.iv_add, !item.isShowProgressBar());
        holder.setGone(R.id.iv_audio_play, item.isShowProgressBar());
        holder.setGone(R.id.iv_play, !item.isShowProgressBar());
        if (item.isShowProgressBar()) {
            ImageView playIcon = holder.getView(R.id.iv_play);
            SeekBarAudioThumbnialSubView thumbnail = holder.getView(R.id.hsv_seekbar);
            thumbnail.autoInit(item.getDuration(), item.getWaveformPath());
            thumbnail.setSeekBarProgresListener(new SeekBarAudioThumbnialSubView.SeekBarProgresListener() {
                @Override
                public void progress(long progress, boolean fromUser) {
                    ((TextView) holder.getView(R.id.text_play_time)).setText(TimeFormatUtils.formatWithPattern(progress, "mm:ss"));
                    // The value is stored so that onTouchEnd can seek to the point where the drag
                    // stopped.
                    playProgress = progress;
                }

                @Override
                public void onTouchEnd() {
                    // For example, a progress of 30000 against a duration of 120000 gives 0.25, so
                    // the player seeks a quarter of the way into the track.
                    float fraction = (float) playProgress / (float) item.getDuration();
                    PlayerController.getInstance().seekToFraction(fraction);
                    if (item.isPlaying()) {
                        // Playback that onTouchStart paused resumes only if the item is still
                        // flagged as playing.
                        PlayerController.getInstance().resume();
                    }
                }

                @Override
                public void onTouchStart() {
                    if (item.isPlaying()) {
                        PlayerController.getInstance().pause();
                    }
                }
            });
            // Binding an expanded row makes it the current one. pausePlay and resumePlay act only
            // when the player's data source equals currentAudio's path.
            playingPosition = holder.getAdapterPosition();
            playingName = item.getName();
            currentAudio = item;
            // A paused item only gets its image set. A playing item also installs a listener on
            // the singleton, which replaces any listener set by an earlier bind, so progress and
            // completion move this row's seek bar.
            if (!item.isPlaying()) {
                playIcon.setImageResource(2131165426);
            } else {
                PlayerController.getInstance().setListener(new PlaybackListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete() {
                        if (thumbnail != null) {
                            // On completion the seek bar rewinds to 0 and the flags are cleared.
                            // The player's data source is set to null, so pausePlay and resumePlay
                            // skip the finished track.
                            thumbnail.scrollToPosition(0L);
                            playIcon.setImageResource(2131165426);
                            // The bound item is marked directly, so list changes do not matter.
                            item.setPlaying(false);
                            playing = false;
                            PlayerController.getInstance().setDataSource(null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onProgress(long millisecond) {
                        if (thumbnail != null) {
                            // The seek bar follows the playback position in milliseconds.
                            thumbnail.scrollToPosition(millisecond);
                        }
                    }

                    @Override
                    public void onDuration(long millisecond) {
                    }
                });
                playIcon.setImageResource(2131165425);
            }
        }

        holder.getView(R.id.btn_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If requireLogin returns false, the click stops here and playback is not touched.
                if (!AppHelper.requireLogin(getContext())) {
                    return;
                }
                if (!returnResult) {
                    Intent data = new Intent();
                    data.putExtra("audioName", item.getName());
                    data.putExtra("audioPath", item.getPath());
                    data.putExtra("audioWaveformPath", item.getWaveformPath());
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else {
                    FreehandDialogFragment dialog = FreehandDialogFragment.newInstance();
                    dialog.setAudioPath(item.getPath());
                    dialog.setAudioName(item.getName());
                    dialog.setAudioWaveformPath(item.getWaveformPath());
                    dialog.show(activity.getSupportFragmentManager(), System.currentTimeMillis() + "");
                }
                // After either branch, stopPlay resets the player and collapses every row.
                stopPlay();
            }
        });
        holder.getView(2131231271).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on this view are passed on with performClick, so both views run the same
                // play toggle.
                holder.getView(2131231526).performClick();
            }
        });
        holder.getView(2131231526).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With three rows, clicking row 1 while it is paused expands it, marks it playing
                // and starts its path, and rows 0 and 2 are collapsed and stopped. Clicking row 1
                // again only pauses it.
                for (int i = 0; i < getData().size(); i++) {
                    if (i == holder.getAdapterPosition()) {
                        getData().get(i).setShowProgressBar(true);
                        if (getData().get(i).isPlaying()) {
                            getData().get(i).setPlaying(false);
                            PlayerController.getInstance().pause();
                            playing = false;
                        } else {
                            getData().get(i).setPlaying(true);
                            PlayerController.getInstance().setDataSource(getData().get(i).getPath());
                            PlayerController.getInstance().start();
                            playing = true;
                        }
                    } else {
                        getData().get(i).setShowProgressBar(false);
                        getData().get(i).setPlaying(false);
                    }
                }
                // The whole list is rebound because any entity's flags may have changed.
                notifyDataSetChanged();
            }
        });
        holder.getView(2131231012).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike stopPlay, this does not notify the adapter itself. onItemDeleteClick receives
                // the row position.
                PlayerController.getInstance().reset();
                for (int i = 0; i < getData().size(); i++) {
                    getData().get(i).setPlaying(false);
                    getData().get(i).setShowProgressBar(false);
                }
                playing = false;
                playingName = "";
                playingPosition = -1;
                if (listener != null) {
                    listener.onItemDeleteClick(holder.getAdapterPosition());
                }
            }
        });
        // This click reports the row position to onItemRenameClick.
        holder.getView(R.id.ll_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemRenameClick(holder.getAdapterPosition());
                }
            }
        });
        // The pro badge is checked again on every bind, so a change in VIP state shows once rows
        // are rebound.
        if (VipUtil.isVip()) {
            holder.getView(R.id.pro).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.pro).setVisibility(View.VISIBLE);
        }
        // A new listener is made on each bind and keeps this holder, so the position is read when
        // the click happens.
        holder.getView(R.id.btn_export).setOnClickListener(new ExportClickListener(this, holder));
    }

    public void pausePlay() {
        // Acts only when a track is loaded and it belongs to currentAudio. It pauses the player
        // and clears the entity's flag, but does not notify the adapter, so the row's views are
        // not redrawn here.
        if (PlayerController.getInstance().getDataSource() != null) {
            if (currentAudio != null && PlayerController.getInstance().getDataSource().equals(currentAudio.getPath())) {
                PlayerController.getInstance().pause();
                currentAudio.setPlaying(false);
            } else {
                Log.e("pausePlayState", "curBean is null !!!!!!!");
            }
        }
    }

    public void stopPlay() {
        // Resets the player, collapses every row, clears the current name and position, and
        // rebinds everything. The playing field and currentAudio are left unchanged.
        PlayerController.getInstance().reset();
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setPlaying(false);
            getData().get(i).setShowProgressBar(false);
        }
        playingName = "";
        playingPosition = -1;
        notifyDataSetChanged();
    }

    public void resumePlay() {
        if (PlayerController.getInstance().getDataSource() != null) {
            if (currentAudio != null && PlayerController.getInstance().getDataSource().equals(currentAudio.getPath())) {
                // Restarts only while the playing field is true, which is the state pausePlay
                // leaves behind. A track paused by the row click has playing set false and stays
                // paused.
                if (playing) {
                    PlayerController.getInstance().start();
                    currentAudio.setPlaying(true);
                }
            } else {
                Log.e("resumePlayState", "curBean is null !!!!!!!");
            }
        }
    }

    @Override
    public void setList(Collection<? extends LocalAudioEntity> list) {
        super.setList(list);
        // Every incoming entity starts collapsed, so a newly set list shows no seek bar.
        for (LocalAudioEntity audioEntity : list) {
            audioEntity.setShowProgressBar(false);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Payload 1, sent by ExportClickListener, calls quickClose() on the row's SwipeMenuLayout instead
        // of doing a full rebind.
        if (payloads.size() > 0 && payloads.get(0).equals(1)) {
            ((SwipeMenuLayout) holder.getView(R.id.ll_del_main)).quickClose();
        } else {
            // Any other payload, or no payload, gets the normal full bind through convert.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * 供同包的点击监听取得适配器的 Context
     */
    static Context contextOfAdapter(ExtractAudioAdapter adapter) {
        return adapter.getContext();
    }

    /**
     * Every callback receives the adapter position at the time of the click. Delete is reported
     * after playback has been reset, and export only after the VIP check passes.
     */
    public interface OnItemActionListener {
        void onItemDeleteClick(int position);

        void onItemExportAllowed(int position);

        void onItemRenameClick(int position);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

}
