/*
 * Shows a two-panel button whose main panel can slide up to reveal a second panel beneath it, with
 * a strip of up to three preview icons or a label. smoothOpen and smoothClose set the open or
 * closed state at once and start a Scroller running from 0 to the main panel's height over 1000
 * ms. computeScroll then feeds each offset to move, which lays both panels out again by hand.
 * setSelect, setBottom and both setSingleBottom overloads decide when to open or close, and no
 * animation runs while setUseAnimation is false. Taps reach an OtherEventListener as clickEvent or
 * handleEvent.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.util.ClickUtil;
import app.util.MediaFileUtils;
import app.util.ImageLoader;
import app.util.SceneTextMaterial;
import app.util.StringUtils;

public class AffectsModuleView extends LinearLayout {
    /**
     * Open or closed. It is changed only by smoothOpen, smoothClose and reset, and it is read to
     * pick the scroller, the direction in move and the answer of isOpen().
     */
    private int state = 0;
    /**
     * There is one scroller per direction, so computeScroll reads only the one that matches the
     * current state; both run from 0 up to the main panel height.
     */
    private Scroller mCloseScroller;
    private Scroller mOpenScroller;
    /**
     * When false, smoothOpen, smoothClose and computeScroll do nothing, so state stays as it is
     * and the panels never move; taps that would reach handleEvent are also dropped.
     */
    private  boolean isUseAnimation;
    private final int STATE_CLOSE = 0;
    private final int STATE_OPEN = 1;
    private ViewHolder viewHolder;
    /**
     * These are the last flags passed to setSelect; isOpen here is the requested flag, while
     * isOpen() reports the animated state.
     */
    private boolean isSelect;
    private boolean isOpen;

    public AffectsModuleView(Context context) {
        super(context);
        init(context);
    }

    public AffectsModuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AffectsModuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated children become children of this view and
        // ViewHolder can find them by id on the next line.
        LayoutInflater.from(context).inflate(R.layout.effects_module_view,this,true);
        viewHolder = new ViewHolder(this);
        setBackgroundResource(R.drawable.shape_button);
        mCloseScroller = new Scroller(getContext());
        mOpenScroller = new Scroller(getContext());
        // A tap on the whole view reports clickEvent while unselected; once selected it goes
        // through ClickUtil to handleEvent, and only when animation is on.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSelect){
                    if(otherEventListener != null){
                        otherEventListener.clickEvent();
                    }
                }else{
                    if(isUseAnimation && otherEventListener != null){
                        ClickUtil.onViewClick(AffectsModuleView.this, new ClickUtil.ClickListenerAdapter() {
                            @Override
                            public void onClick(View v) {
                                otherEventListener.handleEvent();
                            }
                        });
                    }
                }
            }
        });
        // The top label reports clickEvent whatever the selection or animation setting.
        viewHolder.mTvOtherTopText.setOnClickListener(v -> {
            Log.i("viewHolder","mTvOtherTopText click");
            if(otherEventListener != null){
                otherEventListener.clickEvent();
            }
        });
        // The bottom strip reaches handleEvent only when animation is on and a listener is set.
        viewHolder.mLlEffectsModuleOtherBottom.setOnClickListener(v -> {
            Log.i("viewHolder","mLlEffectsModuleOtherBottom click");
            if(isUseAnimation && otherEventListener != null){
                ClickUtil.onViewClick(this, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public void onClick(View v) {
                        otherEventListener.handleEvent();
                    }
                });
            }
        });
    }

    /**
     * A non-empty path wins: GIF paths are loaded by Glide as a single bitmap, other paths by
     * ImageLoader. With no path, non-empty content becomes a text drawable; when both are empty
     * the icon keeps whatever it showed before.
     */
    private void loadDrawable(ScenesMaterialEntity entity, ThumbnailImageView icon) {
        if(!StringUtils.isStringEmpty(entity.getPath())){
            if(MediaFileUtils.isGifFile(entity.getPath())){
                Glide.with(getContext()).asBitmap().load(entity.getPath()).into(icon);
            }else {
                ImageLoader.loadImage(getContext(),icon,entity.getPath());
            }
        }else if(!StringUtils.isStringEmpty(entity.getContent())) {
            icon.setTextDrawable(entity.getContentDrawable());
        }
    }


    /**
     * Lays both panels out for scroll offset y, which runs from 0 to the main height H. Opening
     * with H = 100 and y = 40 puts main at top -40, bottom 60 and the other panel at top 60; at y
     * = 100 main sits fully above the view and the other panel starts at 0. Closing with y = 40
     * puts main at -60 to 40 and the other panel at 40 to 140, and at y = 100 main is back at 0.
     * An offset of 0 leaves the current positions as they are.
     */
    private void move(int y) {
        if (y == 0)
            return;
        if (state == STATE_OPEN) {
            //向上移动,最多移动整个view的高度
            viewHolder.mLlEffectsModuleMain.layout(0, -y, viewHolder.mLlEffectsModuleMain.getMeasuredWidth(), viewHolder.mLlEffectsModuleMain.getHeight()-y);
            viewHolder.mLlEffectsModuleOther.layout(0,viewHolder.mLlEffectsModuleMain.getMeasuredHeight()-y,viewHolder.mLlEffectsModuleOther.getMeasuredWidth(), viewHolder.mLlEffectsModuleMain.getHeight() - y + viewHolder.mLlEffectsModuleOther.getHeight());
        } else {
            //向下移动,最多回到初始位置
            viewHolder.mLlEffectsModuleMain.layout(0, -viewHolder.mLlEffectsModuleMain.getHeight()+y,viewHolder.mLlEffectsModuleMain.getMeasuredWidth(), y);
            viewHolder.mLlEffectsModuleOther.layout(0,y,viewHolder.mLlEffectsModuleOther.getMeasuredWidth(), viewHolder.mLlEffectsModuleMain.getMeasuredHeight()+y);
        }
    }

    /**
     * Called by the framework while drawing. While the scroller for the current state is still
     * running, its offset goes to move and postInvalidate asks for another frame; once
     * computeScrollOffset returns false the loop stops with the panels at the last offset.
     */
    @Override
    public void computeScroll() {
        Log.e("mOpenScroller","mOpenScroller.getCurrY():"+mOpenScroller.getCurrY()+"，mCloseScroller.getCurrY()："+mCloseScroller.getCurrY());
        if(isUseAnimation){
            if (state == STATE_OPEN) {
                if (mOpenScroller.computeScrollOffset()) {
                    move(mOpenScroller.getCurrY());
                    postInvalidate();
                }
            } else {
                if (mCloseScroller.computeScrollOffset()) {
                    move(mCloseScroller.getCurrY());
                    postInvalidate();
                }
            }
        }

    }



    /**
     * LinearLayout places the children first, then the main panel is put at the top left and the
     * other panel is parked just past the right edge, at x equal to the measured width, with the
     * main panel's height. This method does not read state, so every layout pass puts the panels
     * back here until the next scroll offset moves them.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(viewHolder.mLlEffectsModuleMain != null){
            viewHolder.mLlEffectsModuleMain.layout(0,0,getMeasuredWidth(),viewHolder.mLlEffectsModuleMain.getMeasuredHeight());
        }
        if(viewHolder.mLlEffectsModuleOther != null){
            viewHolder.mLlEffectsModuleOther.layout(getMeasuredWidth(),0,getMeasuredWidth() + viewHolder.mLlEffectsModuleOther.getMeasuredWidth(),viewHolder.mLlEffectsModuleMain.getMeasuredHeight());
        }
    }

    /**
     * After the normal measure, both panels are forced to exactly this view's measured size, so
     * the main panel's measured height, which is the scroll distance, equals the view's height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(viewHolder.mLlEffectsModuleMain != null){
            viewHolder.mLlEffectsModuleMain.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if(viewHolder.mLlEffectsModuleOther != null){
            viewHolder.mLlEffectsModuleOther.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /**
     * Passing an empty list shows the placeholder without opening. state is set to closed directly
     * rather than animated, so the following setSelect(false, false) finds nothing open and starts
     * no close scroll.
     */
    public void reset(){
        setSingleBottom(new ArrayList<>());
        state = STATE_CLOSE;
        setSelect(false,false);
    }

    /**
     * Fills the label and the first icon, then slides the panel open.
     */
    public void setBottom(Drawable drawable,String text){
        if(viewHolder != null){
            viewHolder.mTvOtherBottomText.setVisibility(VISIBLE);
            viewHolder.mTvOtherBottomText.setText(text);
            viewHolder.mIvOtherBottomIcon.setImageDrawable(drawable);
            smoothOpen();
        }
    }

    /**
     * The same text goes to the main label and to the top label of the other panel; the icon goes
     * only to the main panel.
     */
    public void setNormalData(String text,int iconId){
        if(viewHolder != null){
            StringUtils.setTextIfNotEmpty(viewHolder.mTvMainText,text);
            ImageLoader.setImageResourceSafe(viewHolder.mIvMainIcon,iconId);
            StringUtils.setTextIfNotEmpty(viewHolder.mTvOtherTopText,text);
        }
    }

    /**
     * Does nothing when both flags equal those of the last call. Otherwise: not selected closes if
     * open; selected and open opens if closed; selected but not open closes if open. For example
     * setSelect(true, true) while closed opens, and a later setSelect(true, false) closes again.
     */
    public void setSelect(boolean select,boolean open) {
        if(select != isSelect || isOpen != open){
            isSelect = select;
            isOpen = open;
            if(!isSelect){
                if(state == STATE_OPEN){
                    smoothClose();
                }
            }else{
                if(isOpen){
                    if(state == STATE_CLOSE){
                        smoothOpen();
                    }
                }else{
                    if(state == STATE_OPEN){
                        smoothClose();
                    }
                }
            }
        }
    }

    public void smoothCloseMenu(float offset) {

    }


    /**
     * Holds the child views looked up once by id in the inflated layout; rootView is this view
     * itself.
     */
    public class ViewHolder{
        public View  rootView;
        public ImageView mIvMainIcon;
        public TextView mTvMainText;
        public LinearLayout mLlEffectsModuleMain;
        public TextView mTvOtherTopText;
        public ThumbnailImageView mIvOtherBottomIcon;
        public ThumbnailImageView  mIvOtherTwoBottomIcon;
        public ThumbnailImageView  mIvOtherThreeBottomIcon;
        public TextView mTvOtherBottomText;
        public LinearLayout mLlEffectsModuleOther;
        public LinearLayout mLlEffectsModuleOtherBottom;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            mIvMainIcon = rootView.findViewById(R.id.iv_main_icon);
            mTvMainText = rootView.findViewById(R.id.tv_main_text);
            mLlEffectsModuleMain = rootView.findViewById(R.id.ll_effects_module_main);
            mTvOtherTopText = rootView.findViewById(R.id.tv_other_top_text);
            mIvOtherBottomIcon = rootView.findViewById(R.id.iv_other_bottom_icon);
            mIvOtherTwoBottomIcon = rootView.findViewById(R.id.iv_other_two_bottom_icon);
            mIvOtherThreeBottomIcon = rootView.findViewById(R.id.iv_other_three_bottom_icon);
            mTvOtherBottomText = rootView.findViewById(R.id.tv_other_bottom_text);
            mLlEffectsModuleOther = rootView.findViewById(R.id.ll_effects_module_other);
            mLlEffectsModuleOtherBottom = rootView.findViewById(R.id.ll_effects_module_other_bottom);
        }
    }

    /**
     * A null or empty list resets the strip to the label and the placeholder icon, without
     * opening. Otherwise the label hides, the first entry loads into the first icon, and the
     * second and third icons show only when the list has that many entries; entries past the third
     * are ignored. With two entries, icons one and two show, the third is hidden, and the panel
     * opens.
     */
    public void setSingleBottom(List<ScenesMaterialEntity> datas) {
        if(viewHolder !=null) {
            if (datas == null || datas.size() == 0) {
                viewHolder.mIvOtherTwoBottomIcon.setVisibility(GONE);
                viewHolder.mIvOtherThreeBottomIcon.setVisibility(GONE);
                viewHolder.mTvOtherBottomText.setVisibility(VISIBLE);
                viewHolder.mIvOtherBottomIcon.setTextDrawable(null);
                viewHolder.mIvOtherBottomIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_rect_blue_icon));
            } else {
                viewHolder.mTvOtherBottomText.setVisibility(GONE);
                // Removes any text drawable left by the text overload before the image loads.
                viewHolder.mIvOtherBottomIcon.setTextDrawable(null);
                loadDrawable(datas.get(0), viewHolder.mIvOtherBottomIcon);
                if(datas.size() > 1){
                    viewHolder.mIvOtherTwoBottomIcon.setVisibility(VISIBLE);
                    loadDrawable(datas.get(1), viewHolder.mIvOtherTwoBottomIcon);
                } else {
                    viewHolder.mIvOtherTwoBottomIcon.setVisibility(GONE);
                }
                if(datas.size() > 2){
                    viewHolder.mIvOtherThreeBottomIcon.setVisibility(VISIBLE);
                    loadDrawable(datas.get(2), viewHolder.mIvOtherThreeBottomIcon);
                } else {
                    viewHolder.mIvOtherThreeBottomIcon.setVisibility(GONE);
                }
                smoothOpen();
            }
        }
    }

    /**
     * Text variant: shows only the first icon, drawn from the text material, and opens; null
     * restores the placeholder, like an empty list, without opening.
     */
    public void setSingleBottom(SceneTextMaterial entity) {
        if(viewHolder !=null) {
            if (entity == null) {
                viewHolder.mIvOtherTwoBottomIcon.setVisibility(GONE);
                viewHolder.mIvOtherThreeBottomIcon.setVisibility(GONE);
                viewHolder.mTvOtherBottomText.setVisibility(VISIBLE);
                viewHolder.mIvOtherBottomIcon.setTextDrawable(null);
                viewHolder.mIvOtherBottomIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_rect_blue_icon));
            } else {
                viewHolder.mIvOtherTwoBottomIcon.setVisibility(GONE);
                viewHolder.mIvOtherThreeBottomIcon.setVisibility(GONE);
                viewHolder.mTvOtherBottomText.setVisibility(GONE);
                viewHolder.mIvOtherBottomIcon.setTextDrawable(entity);
                smoothOpen();
            }
        }
    }

    /**
     * Reports the animated state, not the flag last passed to setSelect.
     */
    public boolean isOpen(){
        return state == STATE_OPEN;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Sets state to open before any frame moves, so computeScroll reads the open scroller from the
     * next frame on. If the main panel has no measured height yet, the scroll waits for the first
     * global layout that gives it one; the listener then removes itself so the scroll starts from
     * that layout only.
     */
    public void smoothOpen() {
        if(isUseAnimation){
            state = STATE_OPEN;
            int mainHeight = viewHolder.mLlEffectsModuleMain.getMeasuredHeight();
            if (mainHeight > 0) {
                mOpenScroller.startScroll(0, 0, 0, viewHolder.mLlEffectsModuleMain.getMeasuredHeight(), 1000);
                postInvalidate();
            } else {
                ViewTreeObserver vto = viewHolder.mLlEffectsModuleMain.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (viewHolder.mLlEffectsModuleMain.getMeasuredHeight() > 0) {
                            viewHolder.mLlEffectsModuleMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            mOpenScroller.startScroll(0, 0, 0, viewHolder.mLlEffectsModuleMain.getMeasuredHeight(), 1000);
                            postInvalidate();
                        }
                    }
                });
            }
        }

    }

    /**
     * Works like smoothOpen but uses the close scroller; the offset again counts from 0 to the
     * main height, and the closed branch of move turns that into the panels sliding back down.
     */
    public void smoothClose() {
        if(isUseAnimation){
            state = STATE_CLOSE;
            int mainHeight = viewHolder.mLlEffectsModuleMain.getMeasuredHeight();
            if (mainHeight > 0) {
                mCloseScroller.startScroll(0, 0, 0,viewHolder. mLlEffectsModuleMain.getMeasuredHeight(), 1000);
                postInvalidate();
            } else {
                ViewTreeObserver vto = viewHolder.mLlEffectsModuleMain.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (viewHolder.mLlEffectsModuleMain.getMeasuredHeight() > 0) {
                            viewHolder.mLlEffectsModuleMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            mCloseScroller.startScroll(0, 0, 0, viewHolder.mLlEffectsModuleMain.getMeasuredHeight(), 1000);
                            postInvalidate();
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives tap events. It may be null, and every call site checks it first.
     */
    public OtherEventListener otherEventListener;

    public void setOtherEventListener(OtherEventListener otherEventListener){
        this.otherEventListener = otherEventListener;
    }

    /**
     * Must be true for any open, close or handleEvent tap to take effect.
     */
    public void setUseAnimation(boolean useAnimation){
        this.isUseAnimation = useAnimation;
    }

    /**
     * handleEvent comes from taps on the selected view or on the bottom strip; clickEvent comes
     * from taps on the unselected view or on the top label.
     */
    public interface OtherEventListener {
        void handleEvent();

        void clickEvent();
    }

}
