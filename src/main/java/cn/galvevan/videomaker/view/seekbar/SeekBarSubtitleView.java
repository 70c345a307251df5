/*
 * Shows a horizontally scrolling timeline for a subtitle editor: a ruler of mm:ss labels, an audio
 * strip and draggable subtitle blocks, all laid out at 8 ms per pixel. initFrame must run first.
 * It places a leading spacer and a trailing spacer, each one container wide, so that scroll X puts
 * timeline time (X - width / 2) * 8 ms at the screen centre. On each scroll change, the scroll
 * listener turns that time into a progress report and hides subtitle blocks that are off screen.
 * Subtitle blocks report handle drags through the TouchDragListener methods, which clamp the times
 * of the shared SubTitleEntityBean objects against their neighbours and the video end, then lay
 * the block out again. User actions are forwarded to the one SeekBarProgresListener.
 */
package cn.galvevan.videomaker.view.seekbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.SubTitleArrayList;
import cn.galvevan.videomaker.bean.SubTitleEntityBean;
import cn.galvevan.videomaker.render.view.TimeTextView;
import cn.galvevan.videomaker.view.ObserveHorizontalScrollView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ui.DisplayUtils;

import app.util.BitmapUtil;
import app.util.MediaFileUtils;
import app.util.ImagePicker;
import app.util.StringUtils;
import app.util.TimeFormatUtils;

import app.audio.AudioDurationUtils;


import java.io.Serializable;

/**
 * Acts as the drag listener of every subtitle block it creates and as the touch listener of the
 * scroller and the subtitle layer, so the gesture state is kept in this view's fields.
 */
public class SeekBarSubtitleView<T extends DragSubtitleAttributes> extends RelativeLayout
        implements DragSubtitleView.TouchDragListener, View.OnTouchListener {
    /**
     * Stage size used only for the aspect ratio of placeholder tiles when no frame image exists:
     * tile width = strip height * 720 / 1280.
     */
    public static final float NOVIDEO_STAGE_WIDTH    = 720f;
    public static final float NOVIDEO_STAGE_HEIGHT   = 1280f;
    /**
     * Milliseconds per pixel: times are divided by it to get pixels, so 2000 ms of timeline is
     * 250 px.
     */
    public static final long  MS_PER_PX              = 8;
    /**
     * 8 * 250 = 2000 ms, the time covered by one 250 px ruler step.
     */
    public static final long  TIME_SCALE             = MS_PER_PX * 250;
    public LinearLayout       framesLoader;
    public AppCompatImageView dragPositon;
    public RelativeLayout     dragFramesLoader;
    private View              dragFramesLoaderBg;
    public LinearLayout       dragFramesTitle;
    private View              mSubTitleLayout;
    private LinearLayout      llDragSubtitleAdd;
    /**
     * Size of this view, written by onMeasure; the width also sets frameListPadding and the width
     * / 2 centre offset used by every time-to-scroll conversion, and the height sizes subtitle
     * blocks.
     */
    public  int               frameContainerWidth;
    public  int               frameContainerHeight;
    public  SeekBarProgresListener<T>    progressListener;
    /**
     * Start X and wall-clock time of the current single-finger gesture, compared on MOVE and UP to
     * tell a tap from a drag.
     */
    private float             mDownX;
    private long              mDownTime;
    /**
     * One of the three flags ORed into the isDragging argument of progress and into the gate on
     * onTouchStart and onTouchEnd; it is cleared on each scroller touch, in scrollToPosition and
     * at touch end.
     */
    private boolean           isTouchTextView;

    /**
     * Returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so in an unbounded
     * parent this view measures 0 on that axis.
     */
    public int measureDimension(int measureSpec){
        int result = 0;
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int specMode = View.MeasureSpec.getMode(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY
                || specMode == View.MeasureSpec.AT_MOST) {
            // 如果是EXACTLY或AT_MOST，则使用给出的大小
            result = specSize;
        }
        return result;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the children get measured; its result is then replaced by the raw
        // spec sizes, which are also cached for the layout code below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        frameContainerWidth = measureDimension(widthMeasureSpec);
        frameContainerHeight = measureDimension(heightMeasureSpec);

        setMeasuredDimension(frameContainerWidth, frameContainerHeight);
    }

    public SeekBarSubtitleView(Context context) {
        super(context);
        initView();
    }
    public SeekBarSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public SeekBarSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    /**
     * Gates the progress callback in onScrollChanged; initFrame turns it off around its first
     * scrollTo.
     */
    public boolean needNotifyProgress = true;
    /**
     * Set when a posted snap-back scroll starts, so the progress reports of that animation say
     * isDragging; cleared by the next scroller touch or by scrollToPosition.
     */
    private boolean isAdjust;
    /**
     * True once a finger on the scroller has moved more than 50 px from its DOWN point.
     */
    private boolean dragScrollView;
    /**
     * Zero-width spacer in the frame strip, created by initFrame; rightTouch widens it when a
     * subtitle end runs past the media.
     */
    private View moreView;
    private ImageView mImThumb;
    private TextView mChangeThumb;
    private View mThumbShowLayout;
    /**
     * Right culling edge in pixels: the screen width plus 15 px, matching the 15 px allowed left
     * of the screen.
     */
    private int mWindowWidthLimit;
    private void initView() {
        // Inflated with no parent and then added, so the inflated root gets the default
        // LayoutParams of this RelativeLayout's addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.drag_frames_loader_layout,null);

        // ARROW_WIDTH is static, so each new instance rewrites the value shared by all instances.
        ARROW_WIDTH = DisplayUtils.dpToPx(getContext(), 13.0);
        framescroller = view.findViewById(R.id.framescroller);
        framesLoader = view.findViewById(R.id.framesloader);
        dragPositon = view.findViewById(R.id.drag_positon);
        dragFramesLoader = view.findViewById(R.id.drag_frames_loader);
        dragFramesLoaderBg = view.findViewById(R.id.drag_frames_loader_bg);
        mSubTitleLayout=view.findViewById(R.id.ll_subtitle_layout);
        llDragSubtitleAdd = view.findViewById(R.id.ll_drag_subtitle_add);
        mThumbShowLayout = view.findViewById(R.id.ll_thumb);
        dragFramesTitle = view.findViewById(R.id.dragFramesTitle);
        mImThumb=view.findViewById(R.id.im_thumb);
        mChangeThumb=view.findViewById(R.id.tv_change_thumb);
        addView(view);
        dragPositon.bringToFront();
        // Both registrations return false from onTouch, so they watch gestures without consuming
        // them.
        dragFramesLoader.setOnTouchListener(this);
        framescroller.setOnTouchListener(this);
        llDragSubtitleAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressListener != null) {
                    progressListener.clickNewFirstSubtitle();
                }
            }
        });
        dragFramesLoaderBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A background click clears the selection only while the add-first-subtitle button
                // is hidden.
                if (progressListener != null && llDragSubtitleAdd.getVisibility() == View.GONE) {
                    progressListener.clearSelect(true);
                }
            }
        });
        mChangeThumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws unless this view was created with an Activity context.
                ImagePicker.pickCroppedImage((Activity) getContext(),true,1);
            }
        });
        mWindowWidthLimit = DisplayUtils.getScreenWidth(getContext()) + 15;
    }

    public void showThumb(boolean isShow) {
        if (mThumbShowLayout!=null){
            if (isShow){
                mThumbShowLayout.setVisibility(View.VISIBLE);
            }else {
                mThumbShowLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * skipMemoryCache(true) makes each call read from Glide's disk cache or the file instead of
     * reusing a bitmap held in memory.
     */
    public void setThumb(String imagePath) {
        if (mImThumb!=null){
            com.bumptech.glide.Glide.with(getContext())
                    .load(imagePath)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(mImThumb);
        }
    }

    /**
     * Creates a block for one subtitle, sizes and places it from the subtitle's times, and makes
     * this view its drag listener. It reads frameListPadding and frameContainerHeight, so
     * initFrame should already have run.
     */
    public DragSubtitleView addSubtitle(T subtitleAttributes,boolean getFocus) {
        DragSubtitleView dragSubtitleView = new DragSubtitleView(getContext());
        if (getFocus){
            dragSubtitleView.isShowArrow(true);
        }
        dragSubtitleView.setText(subtitleAttributes.getContent());
        // Example: 1000 ms to 3000 ms gives (3000 - 1000) / 8 = 250 px.
        int subtitleWidth = (int) ((subtitleAttributes.getEndTime() - subtitleAttributes.getStartTime()) / MS_PER_PX);
        dragSubtitleView.setWidthAndHeight(subtitleWidth, frameContainerHeight);
        dragFramesLoader.addView(dragSubtitleView);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) dragSubtitleView.getLayoutParams();
        // Left edge = start / 8 + leading padding - ARROW_WIDTH; with start 1000 ms, padding 1080
        // and ARROW_WIDTH 39 that is 125 + 1080 - 39 = 1166 px.
        layoutParams.setMargins((int) (subtitleAttributes.getStartTime() / MS_PER_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
        dragSubtitleView.setLayoutParams(layoutParams);
        dragSubtitleView.setDragListener(this);

        // A block created off screen starts hidden: its screen left is the layer's screen X plus
        // the margin, and it is hidden when its right edge is more than 15 px left of the screen
        // or its left edge is past mWindowWidthLimit; onScrollChanged checks again later.
        int location[]=new int[2];
        dragFramesLoader.getLocationOnScreen(location);

        int sumSmall = location[0] + layoutParams.leftMargin;
        int sumLarge = sumSmall + dragSubtitleView.getSubtitleWidth();
        if (sumLarge + 15 < 0 || sumSmall > mWindowWidthLimit) {
            dragSubtitleView.setVisibility(GONE);
        }
        return dragSubtitleView;
    }

    public void removeSubtitle(DragSubtitleView dragSubtitleView) {
        dragFramesLoader.removeView(dragSubtitleView);
    }

    /**
     * Inverse of onScrollChanged: scroll X = ceil(time / 8) + width / 2. With width 1080 and 4000
     * ms this gives 500 + 540 = 1040, and 1040 * 8 - 540 * 8 maps back to 4000 ms. The gesture
     * flags are cleared so that later progress reports carry isDragging false.
     */
    public void scrollToPosition(long startTime) {
        framescroller.scrollTo((int) Math.ceil(startTime / (float) MS_PER_PX) + frameContainerWidth / 2, 0);
        isTouchTextView = false;
        dragScrollView = false;
        isAdjust = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // DOWN is recorded here as well as in onTouch, so mDownX and mDownTime are set for
        // gestures that begin on any child.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ev.getPointerCount() == 1) {
                mDownX = ev.getX();
                mDownTime = System.currentTimeMillis();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only scroller touches are tracked; touches on the subtitle layer skip this block and
        // return false.
        if (v == framescroller) {
            isTouchTextView = false;
            isAdjust = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getPointerCount() == 1) {
                    mDownX = event.getX();
                    mDownTime = System.currentTimeMillis();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (event.getPointerCount() == 1) {
                    if (mDownX > 0) {
                        float moveDistance = Math.abs(event.getX() - mDownX);
                        // Moves of 50 px or less still count as a tap, not a scroll.
                        if (moveDistance > 50) {
                            dragScrollView = true;
                        }
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                long clickTime = System.currentTimeMillis() - mDownTime;
                // A tap is an UP within 100 ms at exactly the DOWN X; it clears the selection with
                // clickSeekBar false, while the background click passes true.
                if (clickTime < 100 && mDownX == event.getX()) {
                    if (progressListener != null && llDragSubtitleAdd.getVisibility() == View.GONE) {
                        progressListener.clearSelect(false);
                    }
                }
                // Setting -1 makes the mDownX > 0 check ignore moves until the next DOWN.
                mDownTime = -1;
                mDownX = -1;
            }
        }
        // Returning false lets the scroll view go on scrolling.
        return false;
    }

    @Override
    public void rightTouch(float moveX,DragSubtitleView dragSubtitleView) {
        long deltaTime = (long) (moveX * MS_PER_PX);
        Object tag = dragSubtitleView.getTag();
        SubTitleEntityBean subTitleEntityBean = subTitleEntityBeans.findByTag(tag);
        if (subTitleEntityBean != null) {
            long newTime = subTitleEntityBean.getEndTime() + deltaTime;
            long nextStartTime = subTitleEntityBeans.findNextStartTime(subTitleEntityBean, Integer.MAX_VALUE);
            if (nextStartTime == videoDuration && newTime > videoDuration) {
                newTime = videoDuration;
            } else if (nextStartTime !=videoDuration && newTime >= nextStartTime - 10) {
                newTime = nextStartTime - 10;
            } else if (newTime < subTitleEntityBean.getStartTime() + 200) {
                newTime = subTitleEntityBean.getStartTime() + 200;
            }

            subTitleEntityBean.setEndTime(newTime);
            //设置长度
            ViewGroup.LayoutParams layoutParams = moreView.getLayoutParams();
            // moreView takes only the part of the end past both the video and the audio: video
            // 10000 ms, audio 8000 ms and end 10800 ms give (10800 - 10000) / 8 = 100 px;
            // otherwise it collapses to 0. It depends on moreView, which initFrame creates.
            if (newTime > videoDuration) {
                if (newTime > audioDuration) {
                    layoutParams.width = (int) ((newTime - Math.max(videoDuration, audioDuration)) / MS_PER_PX);
                    moreView.setLayoutParams(layoutParams);
                } else {
                    layoutParams.width = 0;
                    moreView.setLayoutParams(layoutParams);
                }
            } else {
                layoutParams.width = 0;
                moreView.setLayoutParams(layoutParams);
            }
            // Resizes and moves the block to match the times just changed.
            judgePosition(subTitleEntityBean);
        }
        if (progressListener != null) {
            progressListener.touchDragSubtitleView(dragSubtitleView);
        }

    }

    @Override
    public void leftTouch(float moveX,DragSubtitleView dragSubtitleView) {
        long deltaTime = (long) (moveX * MS_PER_PX);
        Object tag = dragSubtitleView.getTag();

        SubTitleEntityBean subTitleEntityBean = subTitleEntityBeans.findByTag(tag);
        if (subTitleEntityBean != null) {
            long newTime = subTitleEntityBean.getStartTime() + deltaTime;
            long preEndTime = subTitleEntityBeans.findPreEndTime(subTitleEntityBean);

            if (preEndTime == -1 && newTime <= 0) {
                newTime = 0;
            } else if (newTime <= preEndTime + 10) {
                newTime = preEndTime + 10;
            } else if (newTime > subTitleEntityBean.getEndTime() - 200) {
                newTime = subTitleEntityBean.getEndTime() - 200;
            }

            subTitleEntityBean.setStartTime(newTime);
            judgePosition(subTitleEntityBean);
        }
        if (progressListener != null) {
            progressListener.touchDragSubtitleView(dragSubtitleView);
        }
    }

    /**
     * Taps on a block go straight to the listener, which handles selection.
     */
    @Override
    public void onClickTextView(DragSubtitleView dragSubtitleView) {
        if (progressListener != null) {
            progressListener.clickDragSubtitleView(dragSubtitleView);
        }
    }

    @Override
    public void onDoubleClickTextView(DragSubtitleView dragSubtitleView) {
        if (progressListener != null) {
            progressListener.doubleClickDragSubtitleView(dragSubtitleView);
        }
    }

    /**
     * Uses the same width and margin formulas as addSubtitle; the margin is written into the
     * block's current LayoutParams object in place.
     */
    public void judgePosition(SubTitleEntityBean subTitleEntityBean) {
        DragSubtitleView dragSubtitleView = subTitleEntityBean.getDragView();

        int subtitleWidth = (int) ((subTitleEntityBean.getEndTime() - subTitleEntityBean.getStartTime())
                / MS_PER_PX);
        dragSubtitleView.setWidthAndHeight(subtitleWidth, frameContainerHeight);
        LayoutParams layoutParams = (LayoutParams) dragSubtitleView.getLayoutParams();
        layoutParams.setMargins((int) (subTitleEntityBean.getStartTime() / MS_PER_PX + frameListPadding - ARROW_WIDTH), 0, 0, 0);
    }

    @Override
    public void dragUp(int type,DragSubtitleView dragSubtitleView) {
        Object tag = dragSubtitleView.getTag();
        SubTitleEntityBean subTitleEntityBean = subTitleEntityBeans.findByTag(tag);

        long newTime;
        if (type == 0) {
            newTime = subTitleEntityBean.getStartTime();
            if (subTitleEntityBean.getStartTime() < videoDuration) {
                framescroller.smoothScrollTo((int) Math.ceil(newTime / (float) MS_PER_PX) + frameContainerWidth / 2, 0);
            }
        } else {
            newTime = subTitleEntityBean.getEndTime();
            if (newTime <= videoDuration) {
                framescroller.smoothScrollTo((int) Math.floor(newTime / (float) MS_PER_PX) + frameContainerWidth / 2, 0);
            } else {
                if (curProcess > newTime + frameContainerWidth / 2 * MS_PER_PX) {
                    framescroller.smoothScrollTo((int) Math.ceil(newTime / (float) MS_PER_PX) + frameContainerWidth / 2, 0);
                }
            }
        }
    }

    public void setSeekBarProgresListener(SeekBarProgresListener<T> listener) {
        this.progressListener = listener;
    }

    /**
     * Receives timeline events: progress carries the centre time in ms (with a null tag when it
     * comes from scrolling here) and whether a touch, a drag or a snap-back caused it.
     */
    public interface SeekBarProgresListener<T extends DragSubtitleAttributes> {
        /**
         * @param time     currentTime
         */
        void progress(T tag, long time, boolean isDragging);

        void clickDragSubtitleView(DragSubtitleView dragView);

        void doubleClickDragSubtitleView(DragSubtitleView dragView);

        /**
         * clickSeekBar is true for a click on the layer background and false for a quick tap on
         * the scroller.
         */
        void clearSelect(boolean clickSeekBar);

        void touchDragSubtitleView(DragSubtitleView dragView);

        void clickNewFirstSubtitle();

        /**
         * Both are sent only for gestures that touched a block or dragged the scroller more than
         * 50 px.
         */
        void onTouchStart();
        void onTouchEnd();

    }

    /**
     * Width of the leading and trailing spacers, equal to the container width once initFrame runs;
     * it is added to every time-to-pixel position.
     */
    public  int           frameListPadding;
    /**
     * Video length in ms; the upper bound for progress reports and edge clamps.
     */
    public  long          videoDuration;
    /**
     * Set by initFrame; the drag callbacks change the times of these beans in place and look the
     * beans up by the block's tag.
     */
    public SubTitleArrayList<SubTitleEntityBean> subTitleEntityBeans;
    /**
     * Length of the audio range, end - start in ms, set by initFrame.
     */
    private int           audioDuration;
    /**
     * Raw scroll X times 8 ms, still including the width / 2 offset; getCurProcess removes it.
     */
    public  long          curProcess       = 0;
    public  static int         ARROW_WIDTH;

    /**
     * Timeline time at the screen centre: with scroll 1040 px and width 1080, 8320 - 540 * 8 =
     * 4000 ms. width / 2 is integer division, so an odd width drops half a pixel.
     */
    public long getCurProcess() {
        return curProcess - frameContainerWidth / 2 * MS_PER_PX;
    }

    /**
     * Shows or hides each block by arithmetic alone: the layer's screen X plus the block's left
     * margin and subtitle width, with the same 15 px and mWindowWidthLimit bounds as addSubtitle.
     * A block whose LayoutParams are still null is left as it is.
     */
    private void optimizeView() {
        int location[] = new int[2];
        dragFramesLoader.getLocationOnScreen(location);

        for (int i = 0; i < subTitleEntityBeans.size(); i++) {
            DragSubtitleView dragView = subTitleEntityBeans.get(i).getDragView();
            LayoutParams layoutParams = (LayoutParams) dragView.getLayoutParams();
            if (layoutParams != null) {
                int sumSmall = location[0] + layoutParams.leftMargin;
                int sumLarge = sumSmall + dragView.getSubtitleWidth();
                if (sumLarge + 15 < 0 || sumSmall > mWindowWidthLimit) {
                    dragView.setVisibility(GONE);
                } else {
                    dragView.setVisibility(VISIBLE);
                }
            }
        }
    }
    /**
     * Applies the same test using each block's actual screen position and measured width; the
     * screen width is read again on each call.
     */
    private void optimizeViewByScreenPosition() {
        int[] location = new int[2];
        for (int i = 0; i < subTitleEntityBeans.size(); i++) {
            RelativeLayout dragView = subTitleEntityBeans.get(i).getDragView();
            if (dragView != null) {
                dragView.getLocationOnScreen(location);
                int sumSmall = location[0] + dragView.getMeasuredWidth();
                if (sumSmall + 15 < 0 || location[0] > DisplayUtils.getScreenWidth(getContext()) + 15) {
                    dragView.setVisibility(GONE);
                } else {
                    dragView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Turns scroller events into progress reports, snap-back at both ends of the timeline and
     * culling of off-screen blocks.
     */
    public ObserveHorizontalScrollView.OnScrollChangeListener onScrollChangeListener = new ObserveHorizontalScrollView.OnScrollChangeListener() {
        @Override
        public void onTouchEnd() {
            // Upper scroll bound: the video end, or the end of the last subtitle in the list when
            // that is later.
            long currentProgress = videoDuration;
            if (subTitleEntityBeans.size() > 0) {
                long endTime = subTitleEntityBeans.get(subTitleEntityBeans.size() - 1).getEndTime();
                if (videoDuration < endTime) {
                    currentProgress = endTime;
                }
            }

            // Example with width 1080 and a 10000 ms video: snap-back starts once curProcess
            // exceeds 4320 + 10000 = 14320 and scrolls to ceil(10000 / 8) + 540 = 1790 px. The
            // scroll is posted, so it starts after the current touch handling, and isAdjust marks
            // the progress of that animation as dragging.
            if (curProcess > frameContainerWidth / 2 * MS_PER_PX + currentProgress) {
                final long finalDuration = currentProgress;
                post(new Runnable() {
                    @Override
                    public void run() {
                        isAdjust = true;
                        framescroller.smoothScrollTo((int) Math.ceil(finalDuration / (float) MS_PER_PX) + frameContainerWidth / 2, 0);
                    }
                });
            } else if (curProcess < frameContainerWidth / 2 * MS_PER_PX) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        isAdjust = true;
                        framescroller.smoothScrollTo(frameContainerWidth / 2, 0);
                    }
                });
            }
            // onTouchEnd is forwarded only for gestures that counted as a touch or a drag; the
            // flags are then cleared for the next gesture.
            if (isTouchTextView || dragScrollView) {
                progressListener.onTouchEnd();
            }
            isTouchTextView = false;
            dragScrollView = false;
        }

        @Override
        public void onTouchStart() {
            if (isTouchTextView || dragScrollView) {
                progressListener.onTouchStart();
            }
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, boolean isDragging) {
            // curProcess keeps the raw value while progress uses the centre time. A centre up to
            // 500 ms past the video end is reported as the end itself: width 1080 and scroll 1850
            // px give 14800 - 4320 = 10480, reported as 10000 for a 10000 ms video. Times outside
            // 0 to videoDuration are not reported.
            long currentTime = (l) * MS_PER_PX;
            curProcess = currentTime;
            long currentProgress = currentTime - frameContainerWidth / 2 * MS_PER_PX;
            if (currentProgress > videoDuration && currentProgress < videoDuration + 500) {
                currentProgress = videoDuration;
            }

            if (progressListener != null
                    && currentProgress >= 0
                    && currentProgress <= videoDuration && needNotifyProgress) {
                progressListener.progress(null, currentProgress,
                        isTouchTextView || dragScrollView || isAdjust);
            }
            // optimizeView runs last, so its margin-based visibility wins. Views hidden as GONE
            // have no screen position for optimizeViewByScreenPosition to test.
            long start = System.currentTimeMillis();
            optimizeViewByScreenPosition();
            // Logs how many milliseconds each culling pass takes.
            Log.i("onScrollChanged", "xxxxxx = " + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();
            optimizeView();
            Log.i("onScrollChanged", "yyyyy = " + (System.currentTimeMillis() - start));
        }
    };
    /**
     * Horizontal scroller holding the frame strip; initFrame attaches onScrollChangeListener to
     * it.
     */
    public ObserveHorizontalScrollView framescroller;

    /**
     * Variant with no audio range: start and end of 0 make audioDuration 0, so the strip gets no
     * audio images and the whole video width becomes the plain spacer.
     */
    public void initFrame(String audioPath, String framePath, long duration,SubTitleArrayList<SubTitleEntityBean> subTitleEntityBeans) {
        initFrame(audioPath, framePath, 0, 0, duration, subTitleEntityBeans);
    }

    public void setShowSubtitleView(boolean showSubtitleView) {
        if (showSubtitleView) {
            dragFramesLoader.setVisibility(VISIBLE);
        } else {
            dragFramesLoader.setVisibility(GONE);
        }
    }

    /**
     * Switches from the add-first-subtitle button to the subtitle layer.
     */
    public void showDragFramesLoader() {
        dragFramesLoader.setVisibility(VISIBLE);
        llDragSubtitleAdd.setVisibility(GONE);
    }

    /**
     * Shows the add button only when there are no subtitles; otherwise it changes nothing.
     */
    public void showLlDragSubtitleAdd() {
        if (subTitleEntityBeans == null || subTitleEntityBeans.isEmpty()) {
            llDragSubtitleAdd.setVisibility(VISIBLE);
            dragFramesLoader.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds the frame strip and the ruler for a video of duration ms and an audio range from
     * start to end, and stores the subtitle list. The strip holds, in order: the leading spacer,
     * the audio image or placeholder tiles, the silent-video spacer, moreView and the trailing
     * spacer. The ruler row gets one label per 250 px.
     */
    public void initFrame(final String audioPath, final String framePath, final long start, final long end, final long duration, SubTitleArrayList<SubTitleEntityBean> subTitleEntityBeans) {
        // While the height is unknown, the listener picks it up from the subtitle layer on the
        // first layout where that height is non-zero, then removes itself; views sized later in
        // this call still use the current value.
        if (frameContainerHeight <= 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int measuredHeight = dragFramesLoader.getMeasuredHeight();
                    if (measuredHeight > 0) {
                        frameContainerHeight = dragFramesLoader.getMeasuredHeight();
                        dragFramesLoader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        // Falls back to the display width when onMeasure has not run yet.
        if (frameContainerWidth <= 0) {
            Resources resources = BaseApplication.instance.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            frameContainerWidth = dm.widthPixels;
        }

        framesLoader.removeAllViews();
        this.subTitleEntityBeans = subTitleEntityBeans;
        this.videoDuration = duration;

        // The leading spacer is one container wide, so that at scroll X = width / 2, time 0 sits
        // at the screen centre.
        frameListPadding = frameContainerWidth;
        final ImageView startIv = new ImageView(getContext());
        startIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        framesLoader.addView(startIv);
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) startIv.getLayoutParams();
        layoutParam.width = frameListPadding;
        layoutParam.height = frameContainerHeight;
        startIv.setLayoutParams(layoutParam);

        int videoWidth = (int) (duration / MS_PER_PX);

        // Audio range length in ms; above 240 s the view switches to a software layer.
        audioDuration = (int) (end - start);
        if (audioDuration > 240 * 1000) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // audioWidth is the audio range in px; noAudioWidth is the part of the video after it, 0
        // or negative when the audio is at least as long as the video.
        int audioWidth = audioDuration / (int) MS_PER_PX;
        int noAudioWidth = videoWidth - audioWidth;
        long audioFileDuration = AudioDurationUtils.getAudioDuration(audioPath);

        //有声音
        if (audioWidth > 0) {
            // With no frame image, the audio range is drawn as placeholder tiles of the stage
            // aspect. Example: height 160 gives tiles 90 px = 720 ms wide; 10000 ms of audio is 13
            // full tiles (9360 ms) plus 640 ms = 80 px of remainder, so 14 tiles, the last one 80
            // px wide.
            if (!MediaFileUtils.pathExists(framePath)) {
                int singleHeight = frameContainerHeight;
                int singleWidth = (int) (singleHeight * NOVIDEO_STAGE_WIDTH / NOVIDEO_STAGE_HEIGHT);
                int singleWidthMs = (int) (singleWidth * MS_PER_PX);
                int count = 0;
                int reviseCount = 0;
                int reviseWidth = 0;
                if (this.audioDuration > 0) {
                    count = (int) (this.audioDuration * 1.0f / singleWidthMs);
                    reviseWidth = (int) ((this.audioDuration - count * singleWidthMs) / MS_PER_PX);
                    if (reviseWidth > 0) {
                        reviseCount = 1;
                    }
                }
                count = count + reviseCount;

                // FrameParams bundles the tile sizes for the loop below; the tiles themselves are
                // 30 dp high whatever singleHeight is.
                FrameParams frameParams = new FrameParams(audioPath, count, reviseCount, singleWidth, reviseWidth, singleHeight, singleHeight, frameListPadding, frameListPadding);
                for (int i = 0; i < frameParams.count; i++) {
                    int width = frameParams.singleWidth;
                    // The last reviseCount tiles take the remainder width.
                    if (i >= frameParams.count - frameParams.reviseCount) {
                        width = frameParams.reviseWidth;
                    }
                    {
                        final ImageView imageView = new ImageView(getContext());
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        framesLoader.addView(imageView);
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        param.width = width;
                        param.height = DisplayUtils.dpToPx(30f);
                        imageView.setLayoutParams(param);
                        imageView.setImageResource(R.drawable.load_frames_bg2);
                    }
                }
            } else {

                // With a frame image, one view spans the whole audio width. The full image is used
                // when the range covers the whole audio file; otherwise it is cropped from start /
                // fileDuration to end / fileDuration, so 5000 to 15000 ms of a 20000 ms file gives
                // 0.25 to 0.75.
                final ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                framesLoader.addView(imageView);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                param.width = audioWidth;
                param.height = DisplayUtils.dpToPx(30f);
                imageView.setLayoutParams(param);
                if (start == 0 && end == audioFileDuration) {
                    imageView.setImageDrawable(Drawable.createFromPath(framePath));
                } else {
                    Drawable drawable = BitmapUtil.loadCroppedDrawable(
                            getContext(), framePath, start / (float) audioFileDuration, end / (float) audioFileDuration);
                    imageView.setImageDrawable(drawable);
                }
            }
        }

        // Blank spacer for the video time that has no audio, so the strip stays as long as the
        // video.
        if (noAudioWidth > 0) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            framesLoader.addView(imageView);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            param.width = noAudioWidth;
            param.height = DisplayUtils.dpToPx(30f);
            imageView.setLayoutParams(param);
        }
        framescroller.setOnScrollChangeListener(onScrollChangeListener);
        // A pixel cursor j lays out the ruler labels up to the video width plus 125 px. Each label
        // is 250 - j % 250 px wide, and j advances by 250 - (i * 2000) % 250. Since 2000 is a
        // multiple of 250, both reduce to 250, so each label fills a 250 px cell for 2 s. Example:
        // a 10000 ms video is 1250 px, giving a limit of 1375 and labels 00:00 through 00:10 at j
        // = 0 to 1250.
        int textWidth = 0;
        int i = 0;
        long width = videoWidth + 125;
        long j=0;
        while (j <= width) {
            TextView textView;
            // Labels up to the video end are TimeTextView; labels past it are plain TextView.
            if (j <= videoWidth) {
                textView = new TimeTextView(getContext());
            } else {
                textView = new TextView(getContext());
            }
            textView.setTextSize(9);
            // The width of 00:00 is measured once and used to centre the first label on time 0.
            if (textWidth == 0) {
                textWidth = (int) Layout.getDesiredWidth("00:00", textView.getPaint());
            }
            dragFramesTitle.addView(textView);
            LinearLayout.LayoutParams frameTitleParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            frameTitleParams.width = (int) (250 - j % 250);
            frameTitleParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setLayoutParams(frameTitleParams);
            String timeStr = TimeFormatUtils.formatWithPattern(i * 250 * MS_PER_PX, "mm:ss");
            StringUtils.setTextIfNotEmpty(textView, timeStr);
            j = j + 250 - (i * 250 * MS_PER_PX) % 250;
            i++;
        }

        // 加载更多刻度栏的长度
        moreView = new View(getContext());
        // Added after the media views, so widening it pushes the trailing spacer to the right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        framesLoader.addView(moreView, layoutParams);

        // The trailing spacer of the same width lets the last moment of the timeline reach the
        // screen centre.
        final ImageView endIv = new ImageView(getContext());
        endIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        framesLoader.addView(endIv);
        layoutParam = (LinearLayout.LayoutParams) endIv.getLayoutParams();
        layoutParam.width = frameListPadding;
        layoutParam.height = frameContainerHeight;
        endIv.setLayoutParams(layoutParam);
        //屏幕中线重合
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dragFramesTitle.getLayoutParams();
        // Shifting the row by the padding minus half a label width puts the middle of 00:00 over
        // time 0.
        params.setMargins(frameListPadding - (textWidth / 2), 0, 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        dragFramesTitle.setLayoutParams(params);

        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mThumbShowLayout.getLayoutParams();
        // The thumb layout gets the padding added on top of its inflated left margin; the add
        // button and the background are set to exactly the padding.
        marginLayoutParams.leftMargin = frameListPadding + marginLayoutParams.leftMargin;
        mThumbShowLayout.setLayoutParams(marginLayoutParams);

        ViewGroup.MarginLayoutParams marginLayoutParamsAdd = (MarginLayoutParams) llDragSubtitleAdd.getLayoutParams();
        marginLayoutParamsAdd.leftMargin = frameListPadding;
        llDragSubtitleAdd.setLayoutParams(marginLayoutParamsAdd);

        ViewGroup.MarginLayoutParams marginLayoutParamsSub = (MarginLayoutParams) dragFramesLoaderBg.getLayoutParams();
        marginLayoutParamsSub.leftMargin = frameListPadding;
        dragFramesLoaderBg.setLayoutParams(marginLayoutParamsSub);

        //移动到第一个位置，因为里面有个空的view需要滑动
        post(new Runnable() {
            @Override
            public void run() {
                // The flag is off only for the duration of the scrollTo call, so it silences only
                // a progress report made inside that call; the post runs after the new children
                // have been added.
                needNotifyProgress = false;
                framescroller.scrollTo(frameContainerWidth / 2, 0);
                needNotifyProgress = true;
            }
        });
    }

    /**
     * Returns true when the view's left edge in window coordinates, extended by widthPixels,
     * overlaps 0 to the display width; the cast requires an Activity context.
     */
    public static boolean getLocalVisible(Context context, View view, int widthPixels) {
        Point point = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
        int[] location = new int[2];

        view.getLocationInWindow(location);
        int right = location[0] + widthPixels;
        if (right < 0 || location[0] > point.x) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Serializable holder for placeholder-tile sizes: count includes the reviseCount remainder
     * tiles, which use reviseWidth and reviseHeight instead of the single sizes.
     */
    public static class FrameParams implements Serializable {


        public String outPath;
        public int count;
        public int reviseCount;
        public int singleWidth;
        public int reviseWidth;
        public int singleHeight;
        public int reviseHeight;
        public int paddingLeft;
        public int paddingRigth;

        public FrameParams(String outPath, int count, int reviseCount,
                           int singleWidth, int reviseWidth,
                           int singleHeight, int reviseHeight,
                           int paddingLeft, int paddingRight) {
            this.outPath = outPath;
            this.count = count;
            this.reviseCount = reviseCount;
            this.singleWidth = singleWidth;
            this.reviseWidth = reviseWidth;
            this.singleHeight = singleHeight;
            this.reviseHeight = reviseHeight;
            this.paddingLeft = paddingLeft;
            this.paddingRigth = paddingRight;
        }
    }
}
