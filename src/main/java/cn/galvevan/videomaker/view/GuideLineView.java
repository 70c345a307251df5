/*
 * Draws red guide lines, 0.5dp wide, through the center of this view. drawGuideLine sets which
 * lines are wanted and requests a redraw, and onDraw reads the same two flags under the same lock.
 * The vertical line spans the full height at half the width, and the horizontal line spans the
 * full width at half the height.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.galvevan.videomaker.BaseApplication;

import ui.DisplayUtils;

/**
 *
 * 描述：辅助线画笔
 */
public class GuideLineView extends View {
    private final static String TAG  = GuideLineView.class.getSimpleName();

    private boolean mDrawY;
    private boolean mDrawX;
    /**
     * Converted to pixels once from the application context's density; for example, 0.5dp is 1.5px
     * at density 3.
     */
    private float guideLineWidth = DisplayUtils.dpToPx(BaseApplication.appContext, 0.5);



    //辅助线画笔
    private Paint mGuideLinePaint = new Paint();
    //默认辅助线颜色
    private int mGuideLineColor = 0xffdb3d50;
    public GuideLineView(Context context) {
        super(context);
    }

    public GuideLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GuideLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(){

    }

    /**
     * 绘制辅助线
     * @param x 是否绘制水平中线
     * @param y 是否绘制竖直中线
     */
    public void drawGuideLine(boolean x , boolean y){
        // Locking on this pairs with onDraw's block, so a draw sees both flags from the same call.
        synchronized (this){
            this.mDrawX = x;
            this.mDrawY = y;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke and color are applied on every draw, so changing the fields takes effect on the
        // next invalidate.
        mGuideLinePaint.setStrokeWidth(guideLineWidth);
        mGuideLinePaint.setColor(mGuideLineColor);
        synchronized (this){
            if(mDrawY){
                canvas.drawLine(getWidth()/2f, 0, getWidth()/ 2f, getHeight(), mGuideLinePaint);
            }
            if(mDrawX){
                canvas.drawLine(0,getHeight()/2f, getWidth(), getHeight() / 2f, mGuideLinePaint);
            }
        }
    }


}
