package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

import app.util.SceneTextMaterial;

import view.drawable.MaterialDrawableHolder;

/**
 * Shows a text material: the entity's content in its font, colour, alignment and transparency
 * (a subtitle also with its outline), moved, scaled and turned like the picture materials. The
 * lower-left frame button opens the text editor (TextSmartListener.onEdit).
 */
public class TextSmartView extends AnimationSmartView {

    public interface TextSmartListener extends SmartViewListener {
        void onEdit(TextSmartView view, ScenesMaterialEntity content);
    }

    public TextSmartView(Context context) {
        this(context, null);
    }

    public TextSmartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSmartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TextSmartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView() {
        super.initView();
        setLeftBottomDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_edit_frame_edit));
    }

    /**
     * The entity's text drawable, built again whenever the text or its style changed since it was
     * made. Building it also stores the text's size on the entity, which becomes the content size.
     */
    public final SceneTextMaterial getTextMaterial() {
        ScenesMaterialEntity entity = getEntity();
        if (entity == null || TextUtils.isEmpty(entity.getContent())) {
            return null;
        }
        SceneTextMaterial text = entity.getContentDrawable();
        if (text == null || text.hasChanged(entity.getTypeface(), entity.getContent(), entity.getScaleX(), entity.getTextAlign(),
                entity.getTextColor(), entity.getTextTransparency(), entity.getStrokeColor(), entity.getStrokeWidth())) {
            text = SceneTextMaterial.create(entity);
            entity.setContentDrawable(text);
        }
        setContentSize(entity.getPicMaterialViewWidth(), entity.getPicMaterialViewHeight());
        return text;
    }

    @Override
    public RectF drawBitmap(Canvas canvas) {
        return drawBitmap(canvas, false);
    }

    /**
     * Draws the text into the scaled content box around the centre, turned by the view's angle.
     * Frozen text is drawn faint unless force is set. Returns the box.
     */
    @Override
    public RectF drawBitmap(Canvas canvas, boolean force) {
        SceneTextMaterial text = getTextMaterial();
        float displayW = getContentWidth() * mScaleX;
        float displayH = getContentHeight() * mScaleY;
        RectF displayRect = new RectF(mCenterPoint.x - displayW / 2, mCenterPoint.y - displayH / 2,
                mCenterPoint.x + displayW / 2, mCenterPoint.y + displayH / 2);
        if (text == null || text.getWidth() <= 0 || text.getHeight() <= 0) {
            return displayRect;
        }
        canvas.save();
        canvas.rotate(mAngle, mCenterPoint.x, mCenterPoint.y);
        canvas.translate(displayRect.left, displayRect.top);
        canvas.scale(displayW / text.getWidth(), displayH / text.getHeight());
        int alpha = text.alpha;
        if (isFrozen() && !force) {
            text.setAlpha(FROZEN_ALPHA);
        }
        text.drawText(canvas, getEntity().isSubtitle() && text.strokeWidth > 0);
        text.setAlpha(alpha);
        canvas.restore();
        return displayRect;
    }

    @Override
    public void drawContent(Canvas canvas) {
        drawFrameShow(canvas, drawBitmap(canvas));
        drawGuideLine(canvas);
    }

    @Override
    public MaterialDrawableHolder getDrawable() {
        SceneTextMaterial text = getTextMaterial();
        return text == null ? null : MaterialDrawableHolder.wrap(text);
    }

    /**
     * Releasing the lower-left frame button asks the listener to edit this text.
     */
    @Override
    public void touchUp() {
        if (mSmartListener instanceof TextSmartListener && mCurrentMode == LEFT_BOTTOM_MODE) {
            ((TextSmartListener) mSmartListener).onEdit(this, getEntity());
        }
        super.touchUp();
    }
}
