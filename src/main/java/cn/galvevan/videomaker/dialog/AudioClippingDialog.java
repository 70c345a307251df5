/*
 * Lets the user pick a start and end range inside an audio file while previewing it, then reports
 * the range through ClippingCallback. Positions on the DragClippingView2 handles and the playback
 * thumb are per-mille values from 0 to 1000 of duration, and every callback converts between them
 * and time with position * duration / 1000. Playback starts only after the first layout pass has
 * measured the clipping view. The playing and shouldResume flags keep the play button, the drag
 * callbacks and the player in step.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.audio.AudioDurationUtils;
import app.audio.AudioListener;
import app.audio.AudioPlayerEngine;
import app.util.BitmapUtil;
import app.util.TimeFormatUtils;
import app.util.ToastUtils;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.view.clipping.DragClippingView2;

import ui.DisplayUtils;

public class AudioClippingDialog extends BaseBottomDialog implements DragClippingView2.DragClippingListener {

    /**
     * Receives the result of the save or cancel button. The dialog stops playback before either
     * call and does not dismiss itself.
     */
    public interface ClippingCallback {
        void onClipConfirmed(long startTime, long endTime);

        void cancel();
    }

    private AudioPlayerEngine player;

    //开始拈片
    private long startTime, endTime;

    /**
     * Time the player seeks to when it is started again. setClipPosition keeps it in step with the
     * thumb, so progress updates, handle drags and completion all move it.
     */
    private long playPosition;

    private long duration;
    private TextView selectionText;
    private TextView totalText;

    private String audioPath;
    private DragClippingView2 clippingView;
    /**
     * True while audio is meant to be playing. It starts true because initViews starts the player
     * after layout without touching the button.
     */
    private boolean playing = true;
    /**
     * False only after the user paused with the play button. It lets clippingEnd restart playback
     * after a drag unless the user chose to pause; a pause from onPlayComplete leaves it true.
     */
    private boolean shouldResume = true;
    private ImageView playButton;
    private ClippingCallback listener;
    private View thumbView;
    /**
     * Pixel width of the draggable timeline, set once in initViews. While it is still 0,
     * setClipPosition does not move the thumb.
     */
    private int clipWidth;
    private String backgroundPath;

    public AudioClippingDialog(@NonNull Context context, String audioPath, String background, long startTime, long endTime) {
        super(context);
        this.audioPath = audioPath;
        this.backgroundPath = background;
        this.startTime = startTime;
        this.endTime = endTime;
        this.playPosition = startTime;
        duration = AudioDurationUtils.getDuration(this.audioPath);
        // Both times zero means there is no earlier selection, so the whole file becomes the
        // range.
        if (this.endTime == 0 && this.startTime == 0) {
            this.endTime = duration;
        }
        player = new AudioPlayerEngine(this.audioPath, 1, this.startTime, this.endTime);
        player.setProgressListener(new AudioListener() {
            @Override
            public void updateProgress(long total, long progress) {
                Log.i("AudioClippingDialog", "progress  = " + progress);
                // Example: progress 15000 of total 60000 gives 15000 * 1000 / 60000 = 250, a
                // quarter of the way along the timeline. post hands the view update to the view's
                // thread.
                post(() -> AudioClippingDialog.this.setClipPosition((int) (progress * 1000 / total)));
            }

            @Override
            public void onPlayComplete() {
                // The thumb is shown at the end handle first. 40 ms later it moves back to the
                // start handle, which also resets playPosition, so the next play begins at the
                // range start.
                post(() -> AudioClippingDialog.this.setClipPosition((int) (AudioClippingDialog.this.endTime * 1000 / duration)));
                postDelayed(() -> {
                    AudioClippingDialog.this.setClipPosition((int) (AudioClippingDialog.this.startTime * 1000 / duration));
                    AudioClippingDialog.this.pausePlayback();
                }, 40);

            }
        });

    }


    @Override
    public void onCreate() {
        // super.onCreate() runs initViews().
        super.onCreate();
        // Must run after initViews, because playButton is only looked up there and would otherwise
        // still be null.
        bindClickListeners();
    }


    /**
     * Calls initialize() before each seek and resume because pausePlayer uses stop(). Playback
     * then restarts from playPosition.
     */
    private void startPlayer() {
        if (player != null) {
            player.initialize();
            player.seekTo(playPosition);
            player.resume();
        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Example with duration 60000, startTime 15000 and endTime 45000: the handles go to 250 and
     * 750, and the thumb goes to 250.
     */
    private void updateClipping() {
        clippingView.setLeftClipping((int) (startTime * 1000 / duration));
        clippingView.setRightClipping((int) (endTime * 1000 / duration));
        this.setClipPosition((int) (startTime * 1000 / duration));
    }

    /**
     * 绑定点击事件监听函数
     */
    private void bindClickListeners() {
        //保存裁剪后的音频
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects an empty or inverted range with a toast and leaves the dialog open.
                if (endTime <= startTime) {
                    ToastUtils.showToast("选择时长不能为0");
                    return;
                }
                pausePlayer();
                if (listener != null) {
                    listener.onClipConfirmed(startTime, endTime);
                }
            }
        });
        //取消裁剪
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausePlayer();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        //暂停/继续播放音频
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // shouldResume records this explicit choice, so ending a drag does not override
                // it.
                if (playing) {
                    playButton.setImageResource(R.drawable.music_play);
                    pausePlayer();
                    shouldResume = false;
                } else {
                    playButton.setImageResource(R.drawable.music_pause);
                    startPlayer();
                    shouldResume = true;
                }
                playing = !playing;
            }
        });
    }

    @Override
    public void initViews() {
        clippingView = findViewById(R.id.clipping);
        clippingView.setDragListener(this);
        clippingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener fires on every layout pass. It waits for a non-zero width, then
                // removes itself so the setup below happens once.
                if (clippingView.getMeasuredWidth() > 0) {
                    clippingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    //拖拽时间轴的宽度
                    clipWidth = clippingView.getWidth() - DisplayUtils.dpToPx(getContext(), 16 + 17.5);

                    AudioClippingDialog.this.updateClipping();

                    // Playback waits until here, so clipWidth is known before the first progress
                    // update places the thumb.
                    AudioClippingDialog.this.startPlayer();

                }
            }
        });

        findViewById(R.id.background).setBackground(BitmapUtil.loadDrawable(getContext(), backgroundPath));
        selectionText = findViewById(R.id.selection);
        updateDurationText();
        totalText = findViewById(R.id.total);
        totalText.setText("总时长:" + TimeFormatUtils.formatSeconds(duration));
        playButton = findViewById(R.id.play);
        thumbView = findViewById(R.id.thumbView);
    }

    private void updateDurationText() {
        selectionText.setText("选择时长:" + TimeFormatUtils.formatSeconds(endTime - startTime));
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.clipping_dialog;
    }


    @Override
    public void leftClipping(int position) {
        if (playing) {
            player.pause();
        }
        // Example: the handle at 250 with a 60000 duration gives startTime 15000, and the thumb
        // and playPosition follow the left handle.
        startTime = position * duration / 1000;
        setClipPosition(position);
        updateDurationText();

    }

    @Override
    public void rightClipping(int position) {
        if (playing) {
            player.pause();
        }
        endTime = position * duration / 1000;
        // The thumb sits 80 per-mille left of the right handle, so a restart previews the end of
        // the range, but never before the start handle. With the start at 250, a handle at 300
        // gives 250 and a handle at 600 gives 520.
        setClipPosition(position - 80 < (int) (startTime * 1000 / duration) ? (int) (startTime * 1000 / duration) : position - 80);
        updateDurationText();

        if (player != null) {
            player.setEndPosition(endTime);
        }


    }

    @Override
    public void clippingEnd(int position) {
        // While a drag is in progress a playing player was only paused, so it is sought to the
        // thumb and played without initialize(). A stopped player goes through resumePlayback only
        // if the user had not paused it.
        if (playing) {
            player.seekTo(playPosition);
            player.play();
        } else {
            if (shouldResume) {
                resumePlayback();
            }

        }
    }


    /**
     * 停止播放
     */
    private void pausePlayback() {
        // Guarded by playing, so a repeat call, such as onPlayComplete after the user already
        // paused, does nothing.
        if (playing) {
            playButton.setImageResource(R.drawable.music_play);
            pausePlayer();
            playing = false;
        }
    }

    /**
     * 继续播放
     *
     */
    private void resumePlayback() {
        // Does nothing if audio is already playing, so it cannot restart an active player.
        if (!playing) {
            playButton.setImageResource(R.drawable.music_pause);
            startPlayer();
            playing = true;
        }
    }

    public void setListener(ClippingCallback listener) {
        this.listener = listener;
    }

    private void setClipPosition(int position) {

        if (thumbView != null && clipWidth > 0) {
            // Example: clipWidth 800 px and position 250 give 200 px plus 16 dp of left margin.
            int margin = (clipWidth * position) / 1000 + DisplayUtils.dpToPx(getContext(), 16);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
            layoutParams.setMargins(margin, 0, 0, 0);
            thumbView.setLayoutParams(layoutParams);

        }
        // Updated even when the thumb cannot move yet, so positions set before layout still take
        // effect when playback starts.
        playPosition = position * duration / 1000;
    }
}
