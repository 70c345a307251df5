/*
 * Lets the user pick a time range from a video or audio file and returns the file path with the
 * start and end times in milliseconds as the activity result. initViews checks for a video track.
 * For video it reads the size and duration, sizes the surface to the video's aspect ratio and
 * loads thumbnails on a single background executor that posts them to the handler; audio gets only
 * a duration. The drag callbacks turn thousandths of totalDuration into clipStart and clipEnd,
 * pause playback and ask for a preview frame. A MediaPlayer, prepared once the surface exists,
 * feeds a progress timer whose handler messages keep playback inside the chosen range. releaseAll
 * is called before each finish the user triggers.
 */
package cn.galvevan.videomaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.view.clipping.DragClippingView;

import app.audio.AudioDurationUtils;
import app.util.BitmapUtil;
import app.util.ClickUtil;
import app.util.MediaFileUtils;
import app.util.TimeFormatUtils;
import app.util.ToastUtils;
import app.util.VideoFrameExtractor;

import timer.CountTimer;

import ui.DisplayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义视频剪切代码
 * 此处支持视频和音频剪辑
 */
public class VideoClippingActivity extends BaseActivity implements DragClippingView.DragClippingListener,
        SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    @BindView(R.id.video_play_view)
    public SurfaceView mVideoPlayView;
    @BindView(R.id.image_container)
    public LinearLayout mImageContainer;
    @BindView(R.id.drag_clipping_view)
    public DragClippingView mDragClippingView;
    @BindView(R.id.image_play_progress_bar)
    public View mPlayProgressBar;
    @BindView(R.id.play_icon)
    public View mPlayIcon;
    @BindView(R.id.clipping_duration)
    public TextView mClippingDuration;
    @BindView(R.id.video_total_duration)
    public TextView mVideoTotalDurationView;
    @BindView(R.id.co_tl_parent)
    public RelativeLayout mVideoPlayParent;
    @BindView(R.id.iv_mask_layer)
    public ImageView mMaskLayer;

    /**
     * Pixel width used to place the progress bar; it stays zero until a layout listener has
     * measured the thumbnail container, minus 1.5 dp.
     */
    public int containerWidth;
    public String videoPath;
    public VideoFrameExtractor videoSource;
    public int videoWidth;
    public int videoHeight;
    /**
     * Durations and clip bounds are in milliseconds; clipEnd starts at totalDuration, so the whole
     * file is selected at first.
     */
    public long totalDuration;
    public long clipStart;
    public long clipEnd;
    /**
     * Thumbnails are square, 56 dp on each side.
     */
    public final int thumbWidth = DisplayUtils.dpToPx(BaseApplication.appContext, 56.0);
    public final int thumbHeight = thumbWidth;
    /**
     * Indexed the same way as the frame samples in loadThumbnails, so message 8 can find its view
     * by arg1.
     */
    public List<ImageView> thumbViews = new ArrayList<>();
    public MediaPlayer mediaPlayer;
    public CountTimer progressTimer;
    /**
     * Stays true until the first onPrepared, so surfaceCreated knows whether to call prepareAsync
     * or just resume playback.
     */
    public boolean isPrepareNeeded = true;
    public boolean isVideoValid;
    /**
     * Millisecond position of the latest preview request; previewFrameTask reads it when it runs,
     * so a queued task shows the newest position rather than the one it was queued for.
     */
    public long lastSeekTime;
    /**
     * Thumbnail loading and preview frames share this single thread, so a preview request waits
     * until thumbnail loading is done.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Converts lastSeekTime to microseconds for the extractor (1500 ms gives 1,500,000) and hands
     * the bitmap to the main thread as message 6.
     */
    public Runnable previewFrameTask = new Runnable() {
        @Override
        public void run() {
            // clippingEnd hides the mask, so a task that runs after the drag has ended does no
            // work.
            if (null != mMaskLayer && mMaskLayer.getVisibility() == View.VISIBLE
                    && null != videoSource) {
                try {
                    Bitmap bitmap = videoSource.getFrameAt(lastSeekTime * 1000);
                    if (null != bitmap) {
                        Message message = handler.obtainMessage(6);
                        message.obj = bitmap;
                        handler.sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_clipping;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        //获取跳转过来的内容
        Intent intent = getIntent();
        if (null != intent) {
            videoPath = intent.getStringExtra("clipping_video_path");
        }
        // A missing or unreadable path closes the screen at once, and the return keeps the player
        // and listeners from being set up.
        if (!MediaFileUtils.pathExists(videoPath)) {
            finish();
            return;
        }

        //注册裁剪条事件监听
        mDragClippingView.setDragListener(this);

        //注册视频播放器事件监听
        mVideoPlayView.getHolder().addCallback(this);

        try {
            // The presence of a video track picks the mode: frames, thumbnails and a sized surface
            // for video, duration only for audio.
            isVideoValid = VideoFrameExtractor.hasVideoTrack(videoPath);
            //如果存在视频轨道，说明是视频
            if (isVideoValid) {
                //创建视频帧提取器
                videoSource = new VideoFrameExtractor(videoPath);
                videoSource.prepare();
                videoWidth = videoSource.getDisplayWidth();
                videoHeight = videoSource.getDisplayHeight();
                totalDuration = videoSource.getDuration();
                Log.i("VideoClippingTag", "inti  mVideoTotalDuration = " + totalDuration);
                // A zero duration would make every clipStart * 1000 / totalDuration division
                // throw, so such files are rejected here.
                if (totalDuration <= 0) {
                    releaseAll();
                    finish();
                    return;
                }

                //设置视频总时长文本
                mVideoTotalDurationView.setText("总时长:" + TimeFormatUtils.formatSeconds(totalDuration));

                clipEnd = totalDuration;
                updateDurationText();

                Log.i("VideoClippingTag", "mVideoWidth = " + videoWidth + " " +
                        "mVideoHeight = " + videoHeight + " mVideoTotalDuration = " + totalDuration);


                //计算图片容器宽度
                mImageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mImageContainer.getMeasuredWidth() > 0) {
                            mVideoPlayParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            containerWidth = mImageContainer.getWidth() - DisplayUtils.dpToPx(VideoClippingActivity.this, 1.5);
                        }
                    }
                });

                // Fits the video inside the parent without distortion by comparing cross products
                // in integers. For a 1920x1080 video in a 1000x1000 parent, 1,080,000 is not
                // greater than 1,920,000, so the size is 1000x562; a 1080x1920 video gives
                // 562x1000. The mask gets the same params so preview frames cover the video
                // exactly.
                mVideoPlayParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mVideoPlayParent.getMeasuredHeight() > 0) {
                            mVideoPlayParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int w = mVideoPlayParent.getWidth();
                            int h = mVideoPlayParent.getHeight();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoPlayView.getLayoutParams();
                            if (videoHeight * w > videoWidth * h) {
                                params.width = videoWidth * h / videoHeight;
                                params.height = h;
                            } else {
                                params.width = w;
                                params.height = w * videoHeight / videoWidth;
                            }
                            mVideoPlayView.setLayoutParams(params);
                            mMaskLayer.setLayoutParams(params);
                        }
                    }
                });

                //加载缩略图
                loadThumbnails();
            } else {
                // Audio has no frames, so no thumbnails or surface sizing follow; only the
                // duration and the clip range are set.
                totalDuration = AudioDurationUtils.getDuration(videoPath);
                if (totalDuration <= 0) {
                    releaseAll();
                    finish();
                    return;
                }
                mVideoTotalDurationView.setText("总时长:" + TimeFormatUtils.formatSeconds(totalDuration));
                clipEnd = totalDuration;

                updateDurationText();

                //计算图片容器宽度
                mImageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mImageContainer.getMeasuredWidth() > 0) {
                            mVideoPlayParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            containerWidth = mImageContainer.getWidth() - DisplayUtils.dpToPx(VideoClippingActivity.this, 1.5);
                        }
                    }
                });
            }

            //注册媒体播放器相关监听
            initPlayer();
            //监听播放器点击事件
            mVideoPlayView.setOnClickListener((view)-> onPlayViewClicked(view));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            releaseAll();
            finish();
        } catch (Exception e) {
            try {
                if (null != videoSource) {
                    videoSource.release();
                }
            } catch (Exception ex) {

            } finally {
                videoSource = null;
            }
            finish();
        }
    }

    /**
     * Listeners are attached before the data source is set, and prepareAsync is left to
     * surfaceCreated so that a display is attached first.
     */
    public final void initPlayer() {
        //设定播放每一步操作的监听
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnPreparedListener((player) -> onMediaPrepared(player));

        try {
            mediaPlayer.setDataSource(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("播放器初始化失败");
            releaseAll();
            finish();
        }
    }

    /**
     * Starts playback on the first prepare only; the flag stops later prepares from restarting it.
     */
    private void onMediaPrepared(MediaPlayer mp) {
        if (isPrepareNeeded) {
            isPrepareNeeded = false;
            startPlayback();
        }
    }

    /**
     * 释放全部
     */
    public final void releaseAll() {
        if (null != executor) {
            executor.shutdownNow();

            while (!executor.isTerminated()) {
            }

            executor = null;
        }
        releasePlayer();
        stopProgressTimer();

        try {
            if (null != videoSource) {
                videoSource.release();
            }
        } catch (Exception e) {

        } finally {
            videoSource = null;
        }
    }

    /**
     * 释放播放器相关
     */
    public final void releasePlayer() {
        // Nulling the field lets the null checks in the playback methods turn them into no-ops
        // after release.
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 用于处理视频剪切结束停留相关
     */
    @Override
    public void clippingEnd(int position) {
        mMaskLayer.setVisibility(View.GONE);
        if (position == 1) {
            seekMediaTo((int) clipStart);
        } else if (position == 2) {
            if ((clipEnd - clipStart) >= 3000) {
                seekMediaTo((int) (clipEnd - 3000));
            } else {
                seekMediaTo((int) clipStart);
            }
        }
        startPlayback();
    }

    public final void updateProgressBar(int permille) {
        // 设置进度条位置
        if (null != mPlayProgressBar && null != mImageContainer) {
            // permille is in thousandths of containerWidth, offset by 16 dp. Example:
            // containerWidth 1000 px and 250 give 250 px plus 16 dp. It stays at the offset until
            // the layout listener has set containerWidth.
            int leftMargin = (containerWidth * permille) / 1000
                    + DisplayUtils.dpToPx(this, 16.0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayProgressBar
                    .getLayoutParams();
            params.setMargins(leftMargin, 0, 0, 0);
            mPlayProgressBar.setLayoutParams(params);
        }
    }

    /**
     * 更新剪切条时长
     */
    public final void updateDurationText() {
        mClippingDuration.setText("选择时长:" + TimeFormatUtils.formatSeconds(clipEnd - clipStart));
    }

    /**
     * Each click is routed through ClickUtil's adapter. Confirm sets the result before releasing
     * and finishing, and only when the range passes isClippingValid.
     */
    @OnClick({R.id.tv_sure, R.id.tv_cancel, R.id.play_icon})
    public void onViewClicked(View view) {
        ClickUtil.onViewClick(view, new ClickUtil.ClickListenerAdapter() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tv_sure) {
                    if (isClippingValid()) {
                        setResult(RESULT_OK, buildResultIntent());
                        releaseAll();
                        finish();
                    }
                } else if (id == R.id.tv_cancel) {
                    releaseAll();
                    finish();
                } else if (id == R.id.play_icon) {
                    startPlayback();
                }
            }
        });
    }

    /**
     * The extras are added only for a non-empty range, so an empty range yields an intent with no
     * extras; the times are longs in milliseconds.
     */
    public final Intent buildResultIntent() {
        Intent intent = new Intent();
        if (clipEnd > clipStart) {
            intent.putExtra("clipping_video_path", videoPath);
            intent.putExtra("clipping_start_time", clipStart);
            intent.putExtra("clipping_end_time", clipEnd);
        }
        return intent;
    }

    /**
     * 判断剪切内容有效性
     */
    public final boolean isClippingValid() {
        if (clipEnd - clipStart <= 0) {
            ToastUtils.showRepeatingToast("选择时长不能为0", 1000L);
            return false;
        }

        if (clipEnd - clipStart > 600000) {
            ToastUtils.showRepeatingToast("选择时长不能大于10分钟", 1000L);
            return false;
        }
        return true;
    }

    /**
     * Does nothing once the player has been released; otherwise it also starts the progress timer
     * and hides the play icon.
     */
    public final void startPlayback() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
            startProgressTimer();
            if (null != mPlayIcon) {
                mPlayIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The timer is created lazily with totalDuration as the divisor for its per-mille values.
     */
    public final void startProgressTimer() {
        if (null == progressTimer) {
            createProgressTimer(totalDuration);
        }
        if (null != progressTimer) {
            progressTimer.start();
        }
    }

    /**
     * The timer is dropped, not just cancelled, so the next start builds a fresh one.
     */
    public final void stopProgressTimer() {
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        releaseAll();
        super.onBackPressed();
    }

    /**
     * The first surface triggers the async prepare, and onMediaPrepared then starts playback. A
     * surface recreated later, for example after returning to the screen, resumes directly.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("VideoClippingTag", "surfaceCreated");
        mediaPlayer.setDisplay(holder);
        if (isPrepareNeeded) {
            mediaPlayer.prepareAsync();
        } else {
            startPlayback();
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Playback pauses when the surface goes away; surfaceCreated resumes it when the surface comes
     * back.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("VideoClippingTag", "surfaceDestroyed");
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp.getDuration() > 0) {
            handler.sendMessage(handler.obtainMessage(3));
            mp.seekTo(0);
        }
    }

    /**
     * Created on the main thread, so it applies the progress, preview and thumbnail results posted
     * from the timer and the executor. Codes: 1 progress, 3 completion, 6 preview frame, 7 create
     * thumbnail views, 8 fill one thumbnail.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //播放点更新事件
                    int percent = msg.getData().getInt("percent", 0);
                    // percent is in thousandths of totalDuration. With 60000 ms, 250 means 15000
                    // ms; if clipStart is 20000, the bar is held at 333 instead.
                    if (totalDuration * percent / 1000 < clipStart) {
                        updateProgressBar((int) (clipStart * 1000 / totalDuration));
                    } else {
                        updateProgressBar(percent);
                    }

                    // Reaching clipEnd rewinds to clipStart and pauses. With clipEnd 30000 of
                    // 60000, percent 500 maps to 30000 and stops playback.
                    if (totalDuration * percent / 1000 >= clipEnd) {
                        seekMediaTo((int) clipStart);
                        pausePlayback();
                        updateProgressBar((int) (clipStart * 1000 / totalDuration));
                    }

                    break;
                case 3:
                    //播放结束重新播放
                    stopProgressTimer();
                    seekMediaTo((int) clipStart);
                    updateProgressBar((int) (clipStart * 1000 / totalDuration));
                    if (null != mPlayIcon) {
                        mPlayIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6:
                    if (null != msg.obj) {
                        if (null != mMaskLayer && mMaskLayer.getVisibility() == View.VISIBLE) {
                            mMaskLayer.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                    break;
                case 7:
                    // Each view is added before its params are read, so the LinearLayout has
                    // already supplied LinearLayout.LayoutParams to resize.
                    int count = msg.arg1;
                    Log.i("VideoClippingTag", "count = " + count);
                    for (int i = 0; i < count; i++) {
                        ImageView imageView = new ImageView(VideoClippingActivity.this);
                        thumbViews.add(imageView);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mImageContainer.addView(imageView);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = thumbWidth;
                        layoutParams.height = thumbHeight;
                        imageView.setLayoutParams(layoutParams);
                    }
                    break;
                case 8:
                    // Message 7 is posted before any message 8 from the same thread, so the views
                    // normally exist; the index check and the recycled check guard the rest.
                    int index = msg.arg1;
                    Bitmap bitmap = (Bitmap) msg.obj;

                    if (null != bitmap && !bitmap.isRecycled()
                            && index < thumbViews.size()) {
                        ImageView imageView = thumbViews.get(index);
                        if (null != imageView) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 暂停播放器
     */
    public final void pausePlayback() {
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mPlayIcon.setVisibility(View.VISIBLE);
        }
        stopProgressTimer();
    }

    /**
     * Tapping the video pauses it; the play icon resumes it.
     */
    private void onPlayViewClicked(View view) {
        pausePlayback();
    }

    /**
     * 左裁剪条处理
     */
    @Override
    public void leftClipping(int progressSeek) {
        clipStart = totalDuration * progressSeek / 1000;
        updateProgressBar(progressSeek);
        updateDurationText();
        pausePlayback();
        showPreviewFrame(clipStart);
    }

    /**
     * 右裁剪条处理
     */
    @Override
    public void rightClipping(int progressSeek) {
        // Same mapping as the left handle; the bar goes back to clipStart because playback
        // restarts there.
        clipEnd = totalDuration * progressSeek / 1000;
        updateDurationText();
        pausePlayback();
        showPreviewFrame(clipEnd);
        //同时把进度条重置到剪切起点位置
        updateProgressBar((int) (clipStart * 1000 / totalDuration));
    }

    /**
     * 跳到media播放的指定位置
     */
    public final void seekMediaTo(int position) {
        // Positions are milliseconds cast from long. On API 26 and up SEEK_CLOSEST lands on the
        // exact frame; the older call takes no seek mode.
        if (null != mediaPlayer) {
            //android 8.0起支持指定seek模式，之前的版本只能用旧的方法
            if(Build.VERSION.SDK_INT >= 26){
                mediaPlayer.seekTo(position,MediaPlayer.SEEK_CLOSEST);
            }else{
                mediaPlayer.seekTo(position);
            }
        }
    }

    /**
     * 显示指定位置的预览图片
     */
    public final void showPreviewFrame(long position) {
        // A new frame is requested only when the position moved at least 10 ms from the last
        // request or equals a clip bound. From 1000, a request at 1005 is skipped unless 1005 is
        // clipStart or clipEnd.
        if (Math.abs(position - lastSeekTime) >= 10 || position == clipStart || position == clipEnd) {
            mMaskLayer.setVisibility(View.VISIBLE);
            lastSeekTime = position;
            if (null != executor) {
                executor.execute(previewFrameTask);
            }
        }
    }

    public final void loadThumbnails() {
        // Samples one frame per thumbnail width of time. With 60000 ms, a 1000 px container and
        // 150 px thumbnails, each pixel is 60 ms and each thumbnail is 9000 ms, giving samples at
        // 0, 9000, and so on up to 54000, seven in all. Frames are scaled by thumbHeight /
        // videoHeight and posted one at a time.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long time = System.currentTimeMillis();
                    //缩略图容器的宽度
                    final int containerWidth = DisplayUtils.getScreenWidth(VideoClippingActivity.this) - DisplayUtils.dpToPx(VideoClippingActivity.this, 52.0);
                    int iconCount = containerWidth / thumbWidth;
                    float msPerPixel = totalDuration * 1.0f / containerWidth; //每个像素对应的时间
                    float msPerThumb = msPerPixel * thumbWidth;
                    List<Long> microList = new ArrayList<>();
                    // The float step is truncated back to int on each +=, and times are stored in
                    // microseconds for the extractor.
                    for (int i = 0; i <= totalDuration; i += msPerThumb) {
                        microList.add((long) i * 1000);
                    }
                    Matrix matrix = new Matrix();
                    float scaleHeight = thumbHeight * 1.0f / videoHeight;
                    matrix.setScale(scaleHeight, scaleHeight);
                    if (!microList.isEmpty()) {
                        //计算总共需要多少个控件
                        Message message = handler.obtainMessage(7);
                        message.arg1 = microList.size();
                        handler.sendMessage(message);
                    }


                    for (int i = 0; i < microList.size(); i++) {
                        // shutdownNow from releaseAll sets this flag, so loading stops between
                        // frames instead of finishing the list.
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }

                        if (null != videoSource) {
                            long microSec = microList.get(i);
                            Bitmap bitmap = videoSource.getFrameAt(microSec);
                            if (null != bitmap && !bitmap.isRecycled()) {
                                Bitmap outBitmap = BitmapUtil.cropBitmapWithMatrix(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                // The full-size frame is recycled once the scaled copy exists;
                                // only the copy goes to the UI.
                                bitmap.recycle();
                                Message bitmapMessage = handler.obtainMessage(8);
                                bitmapMessage.arg1 = i;
                                bitmapMessage.obj = outBitmap;
                                handler.sendMessage(bitmapMessage);
                            }
                        }
                    }
                    Log.i("VideoClippingTag", "image init use time = " + (System.currentTimeMillis() - time));
                } catch (IOException e) {
                    Log.i("VideoClippingTag", "e = ", e);
                }

            }
        });
    }

    /**
     * 创建播放进度计时器
     */
    public final void createProgressTimer(final long duration) {
        // On each tick it posts the position as thousandths of the duration; 1000L keeps the
        // product in long range. At 45000 ms of 60000 it posts 750. Nothing is posted while
        // paused, and the timer stops itself once the player is gone.
        progressTimer = new CountTimer(100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (null != mediaPlayer) {
                    int position = mediaPlayer.getCurrentPosition();
                    if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("percent", (int) (position * 1000L / duration));
                        Message message = handler.obtainMessage(1);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } else {
                    stopProgressTimer();
                }
            }

            @Override
            public void onFinish() {
                stopProgressTimer();
            }
        };
    }
}
