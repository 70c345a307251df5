package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The waveform of an audio row as a seek bar: the picture audio.WaveformExporter wrote (one pixel per 20 ms)
 * scrolls under the middle of the view, so the scroll offset is the play position. Playback moves it with
 * scrollToPosition; the user drags it, reported to the SeekBarProgresListener.
 */
public class SeekBarAudioThumbnialSubView extends HorizontalScrollView {
    /** Milliseconds of audio per pixel of waveform, as audio.WaveformExporter draws it. */
    public static final int MS_PER_PX = 20;
    public final ImageView waveView;
    public long duration;
    public SeekBarProgresListener listener;
    public boolean touching;

    public SeekBarAudioThumbnialSubView(Context context) {
        this(context, null);
    }

    public SeekBarAudioThumbnialSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        waveView = new ImageView(context);
        waveView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(waveView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void autoInit(long duration, String waveformPath) {
        this.duration = duration;
        layoutWave();
        updateProgressPath(waveformPath);
        scrollTo(0, 0);
    }

    public void updateProgressPath(String waveformPath) {
        Bitmap bitmap = waveformPath == null ? null : BitmapFactory.decodeFile(waveformPath);
        waveView.setImageBitmap(bitmap);
    }

    public void setSeekBarProgresListener(SeekBarProgresListener listener) {
        this.listener = listener;
    }

    public void scrollToPosition(long millisecond) {
        scrollTo((int) (millisecond / MS_PER_PX), 0);
    }

    /** The picture is padded by half the view on each side, so position 0 and the end both reach the middle. */
    private void layoutWave() {
        int half = getWidth() / 2;
        waveView.setPadding(half, 0, half, 0);
        ViewGroup.LayoutParams params = waveView.getLayoutParams();
        params.width = (int) (duration / MS_PER_PX) + 2 * half;
        waveView.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWave();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.progress(Math.min(duration, (long) l * MS_PER_PX), touching);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (listener != null) {
                    listener.onTouchStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (listener != null) {
                    listener.onTouchEnd();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** No fling: the position where the finger lifts is the one seeked to. */
    @Override
    public void fling(int velocityX) {
    }

    public interface SeekBarProgresListener {
        void progress(long progress, boolean fromUser);

        void onTouchStart();

        void onTouchEnd();
    }
}
