/*
 * Lets the user set where a scene material starts and ends a movement, in a full-screen popup that
 * redraws the whole scene. setData must run before the popup is created, because onCreate calls
 * setupViews, which reads the scene, the material and enterMode. setupViews places every material
 * of the scene in a container sized like the scene's freehand area. The edited material is shown
 * twice, as startCopy and endCopy, joined by a dotted line; all other materials are drawn without
 * touch. Drag, rotate and scale callbacks write into the copy found through viewMap. Confirm
 * writes one copy's pose into the material and stores the other copy on it, while cancel resets
 * both copies to the material's pose.
 */
package cn.galvevan.videomaker.dialog;

import ui.DisplayUtils;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.EnableGifEvent;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.view.BgPoint;
import cn.galvevan.videomaker.view.DottedLine;
import cn.galvevan.videomaker.view.ImageSmartView;
import cn.galvevan.videomaker.view.SmartView;
import cn.galvevan.videomaker.view.TextSmartView;

import com.lxj.xpopup.impl.FullScreenPopupView;

import java.util.HashMap;
import java.util.List;


import view.drawable.MaterialDrawableHolder;

import org.greenrobot.eventbus.EventBus;

import render.AnimationDrawable;
import render.RenderUtils;

import app.activitystack.SceneBackgroundUtil;

import app.util.StringUtils;

public class EditABTransDialog extends FullScreenPopupView implements View.OnClickListener, SmartView.SmartViewListener {
    public ScenesEntity scenesEntity;
    public ScenesMaterialEntity material;
    /**
     * True for an entrance movement, where the material's current pose is the end and startCopy is
     * the pose it moves in from; false for an exit, where the roles swap.
     */
    public boolean enterMode;

    /**
     * Only the two copies are put here, so callbacks from any other view find null and change
     * nothing.
     */
    public HashMap<SmartView, ScenesMaterialEntity> viewMap = new HashMap<>();
    public SmartView startSmartView;
    public SmartView endSmartView;
    /**
     * Working copies for the edited material; onDestroy releases both before calling super.
     */
    public ScenesMaterialEntity startCopy;
    public ScenesMaterialEntity endCopy;

    public TextView titleView;
    public TextView hintView;
    public FrameLayout container;
    public ActionListener listener;
    public View startButton;
    public View endButton;

    public DottedLine dottedLine;

    public EditABTransDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {
        // The null checks cover a popup destroyed before setupViews has assigned the copies.
        if (startCopy != null) {
            RenderUtils.releaseMaterial(startCopy);
        }
        if (endCopy != null) {
            RenderUtils.releaseMaterial(endCopy);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        container = findViewById(R.id.container);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        startButton = findViewById(R.id.start);
        endButton = findViewById(R.id.end);
        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        hintView = findViewById(R.id.hint);
        // Top padding equal to the status bar height keeps the content below the status bar.
        popupContentView.setPadding(0, DisplayUtils.getStatusBarHeight(), 0, 0);
        // Paired with the EnableGifEvent(true) posted in dismiss(), so the two must stay balanced.
        EventBus.getDefault().post(new EnableGifEvent(false));
        setupViews();
    }

    /**
     * Builds a new entity with the source's path, text, colour, font, scale, rotation, mirror and
     * centre. The centre is a new BgPoint, so moving the copy never moves the source's point.
     * Resources are loaded through RenderUtils at the source's view size before that size is
     * stored on the copy.
     */
    public final ScenesMaterialEntity copyMaterial(ScenesMaterialEntity src) {
        ScenesMaterialEntity dst = new ScenesMaterialEntity();
        dst.setPath(src.getPath());
        dst.setScaleX(src.getScaleX());
        dst.setScaleY(src.getScaleY());
        dst.setFontPath(src.getFontPath());
        dst.setTextAlign(src.getTextAlign());
        dst.setTextTransparency(src.getTextTransparency());
        dst.setDegree(src.getDegree());
        dst.setBgPoint(new BgPoint(src.getBgPoint().x, src.getBgPoint().y));
        dst.setContent(src.getContent());
        dst.setTextColor(src.getTextColor());
        dst.setMirror(src.isMirror());
        RenderUtils.loadMaterialIfNeeded(getContext(), dst, (int) src.getPicMaterialViewWidth(), (int) src.getPicMaterialViewHeight());
        dst.setPicMaterialViewWidth(src.getPicMaterialViewWidth());
        dst.setPicMaterialViewHeight(src.getPicMaterialViewHeight());
        return dst;
    }

    /**
     * Touch, frame and edge handling start disabled; updateSelection later enables touch and the
     * frame on whichever copy is selected. The view is added to the container here as well as
     * returned.
     */
    public final SmartView createImageSmartView(ScenesMaterialEntity entity) {
        ImageSmartView imageSmartView = new ImageSmartView(getContext());
        imageSmartView.setContentSize(entity.getPicMaterialViewWidth(), entity.getPicMaterialViewHeight());
        imageSmartView.setScaleX(entity.getScaleX());
        imageSmartView.setScaleY(entity.getScaleY());
        imageSmartView.setDegree(entity.getDegree());
        imageSmartView.setCenter(entity.getBgPoint().x, entity.getBgPoint().y);
        imageSmartView.setMirror(entity.isMirror());
        imageSmartView.setImageRes(entity.getPath(), true);
        imageSmartView.setCanTouch(false);
        imageSmartView.setShowFrame(false);
        imageSmartView.setEdgeTouch(false);
        imageSmartView.setDeleteAndEditDrawableNull();
        imageSmartView.setImageEntity(scenesEntity, entity);
        container.addView(imageSmartView);
        return imageSmartView;
    }

    public final SmartView createTextSmartView(ScenesMaterialEntity entity) {
        TextSmartView view = new TextSmartView(BaseApplication.appContext);
        view.setEntity(scenesEntity, entity);
        view.setScaleX(entity.getScaleX());
        view.setScaleY(entity.getScaleY());
        view.setDegree(entity.getDegree());
        view.setDeleteAndEditDrawableNull();
        view.setCanTouch(false);
        view.setShowFrame(false);
        view.setEdgeTouch(false);
        view.setCenter(entity.getBgPoint().x, entity.getBgPoint().y);
        container.addView(view);
        return view;
    }

    public final void setupViews() {
        // The container takes the scene's freehand width, height and top margin, so the centres
        // stored on each entity land where they sit in the scene. The cast assumes the container's
        // parent gives MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        layoutParams.width = scenesEntity.getFreehandContainerWidth();
        layoutParams.height = scenesEntity.getFreehandContainerHeight();
        layoutParams.topMargin = scenesEntity.getFreehandContainerTop();

        container.setLayoutParams(layoutParams);
        MaterialDrawableHolder bg = scenesEntity.getPicBgDrawable();
        // A missing background is built once and cached on the scene, so later opens reuse it.
        if (bg == null) {
            bg = SceneBackgroundUtil.getBackground(scenesEntity);
            scenesEntity.setPicBgDrawable(bg);
        }
        container.setBackground(new AnimationDrawable(bg));
        List<ScenesMaterialEntity> scenesMaterialEntities = scenesEntity.getScenesMaterialEntities();
        // Views are added in list order, so a material later in the list is drawn above earlier
        // ones.
        for (int i = 0; i < scenesMaterialEntities.size(); ++i) {
            ScenesMaterialEntity entity = scenesMaterialEntities.get(i);
            // Only the edited material gets the pair of copies; each other entity gets one plain
            // view that is not registered in viewMap.
            if (material.equals(entity)) {
                // Entrance: endCopy is the material as it is now. If a start copy was saved
                // earlier, a fresh copy takes that copy's rotation, scale and centre, so content,
                // font and path follow the material's current state. Example: saved start at (100,
                // 200) rotated 30 gives a new startCopy at (100, 200) rotated 30, with the current
                // text.
                if (enterMode) {
                    startCopy = material.getStartCopyEntity();
                    endCopy = copyMaterial(entity);
                    if (startCopy==null){
                        startCopy = copyMaterial(entity);
                    }else {
                        ScenesMaterialEntity next = copyMaterial(entity);
                        next.setDegree(startCopy.getDegree());
                        next.setScaleX(startCopy.getScaleX());
                        next.setScaleY(startCopy.getScaleY());
                        next.setBgPoint(new BgPoint(startCopy.getBgPoint().x, startCopy.getBgPoint().y));
                        startCopy = next;
                    }
                } else {
                    // Exit mirrors the entrance case: startCopy is the current pose, and a saved
                    // end copy supplies only rotation, scale and centre.
                    startCopy = copyMaterial(entity);
                    endCopy = material.getEndCopyEntity();
                    if (endCopy == null) {
                        endCopy = copyMaterial(entity);
                    } else {
                        ScenesMaterialEntity next = copyMaterial(entity);
                        next.setDegree(endCopy.getDegree());
                        next.setScaleX(endCopy.getScaleX());
                        next.setScaleY(endCopy.getScaleY());
                        next.setBgPoint(new BgPoint(endCopy.getBgPoint().x, endCopy.getBgPoint().y));
                        endCopy = next;
                    }
                }
                // Added to the container before the two copies' views, so the line is drawn
                // beneath them.
                dottedLine = new DottedLine(getContext());
                container.addView(dottedLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Drawn between the two copies' centres; onTranslate redraws it as they move.
                dottedLine.setLine(startCopy.getBgPoint().x, startCopy.getBgPoint().y, endCopy.getBgPoint().x, endCopy.getBgPoint().y);

                // An empty path marks a text material; anything else is shown as an image.
                if (StringUtils.isStringEmpty(entity.getPath())) {
                    startSmartView = createTextSmartView(startCopy);
                    viewMap.put(startSmartView, startCopy);
                    endSmartView = createTextSmartView(endCopy);
                    viewMap.put(endSmartView, endCopy);
                } else {
                    startSmartView = createImageSmartView(startCopy);
                    viewMap.put(startSmartView, startCopy);
                    endSmartView = createImageSmartView(endCopy);
                    viewMap.put(endSmartView, endCopy);
                }
                // Only the two copies report back to this dialog, which is what drives the viewMap
                // updates.
                startSmartView.setSmartListener(this);
                endSmartView.setSmartListener(this);
            } else {
                if (StringUtils.isStringEmpty(entity.getPath())) {
                    createTextSmartView(entity);
                } else {
                    createImageSmartView(entity);
                }
            }
        }
        // Entrance selects the start copy first, because the end is the material's existing pose;
        // exit selects the end copy first for the same reason.
        if (enterMode) {
            titleView.setText("设置移动(入场)");
            updateSelection(startSmartView, endSmartView);
        } else {
            titleView.setText("设置移动(出场)");
            updateSelection(endSmartView, startSmartView);
        }
    }



    /**
     * Swaps the hint text and the two button backgrounds, then lets only the selected view show
     * its frame and take touch. If selected is neither copy, the hint and buttons stay as they
     * were, and only the frame and touch flags change.
     */
    public final void updateSelection(SmartView selected, SmartView unselected) {
        if (selected.equals(endSmartView)) {
            hintView.setText("拖动选中素材设置结束位置");
            startButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_shape_m_theme_solid_gray_side90));
            endButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_shape_gb_line68));
        } else if (selected.equals(startSmartView)) {
            hintView.setText("拖动选中素材设置起始位置");
            endButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_shape_m_theme_solid_gray_side90));
            startButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_shape_gb_line68));
        }
        unselected.setShowFrame(false);
        unselected.setCanTouch(false);
        unselected.invalidate();
        selected.setShowFrame(true);
        selected.setCanTouch(true);
        selected.invalidate();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_ab_trans_layout;
    }

    /**
     * Only stores the values; nothing is checked here, and setupViews fails on a null scene or
     * material.
     */
    public void setData(ScenesEntity scenesEntity, ScenesMaterialEntity material, boolean enterMode) {
        this.scenesEntity = scenesEntity;
        this.material = material;
        this.enterMode = enterMode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (listener != null) {
                    listener.back();
                }
                dismiss();
                break;
            case R.id.cancel:
                // Cancel puts both views and both copies back on the material's current pose, so
                // the dotted line shrinks to a point. The popup stays open, and any start or end
                // copy saved earlier on the material is left as it was.
                startSmartView.setCenter(material.getBgPoint().x, material.getBgPoint().y);
                startSmartView.setDegree(material.getDegree());
                startSmartView.setScaleX(material.getScaleX());
                startSmartView.setScaleY(material.getScaleY());
                endSmartView.setCenter(material.getBgPoint().x, material.getBgPoint().y);
                endSmartView.setDegree(material.getDegree());
                endSmartView.setScaleX(material.getScaleX());
                endSmartView.setScaleY(material.getScaleY());
                startCopy.setScaleX(material.getScaleX());
                startCopy.setScaleY(material.getScaleY());
                startCopy.setDegree(material.getDegree());
                startCopy.setBgPoint(new BgPoint(material.getBgPoint().x, material.getBgPoint().y));
                endCopy.setScaleX(material.getScaleX());
                endCopy.setScaleY(material.getScaleY());
                endCopy.setDegree(material.getDegree());
                endCopy.setBgPoint(new BgPoint(material.getBgPoint().x, material.getBgPoint().y));
                dottedLine.setLine(startCopy.getBgPoint().x, startCopy.getBgPoint().y, endCopy.getBgPoint().x, endCopy.getBgPoint().y);
                startSmartView.invalidate();
                endSmartView.invalidate();
                break;
            case R.id.confirm:
                // Entrance writes endCopy's pose into the material and keeps startCopy as its
                // start; exit writes startCopy's pose and keeps endCopy as its end. A new BgPoint
                // keeps the material from sharing the copy's point object.
                if (enterMode) {
                    material.setScaleX(endCopy.getScaleX());
                    material.setScaleY(endCopy.getScaleY());
                    material.setBgPoint(new BgPoint(endCopy.getBgPoint().x, endCopy.getBgPoint().y));
                    material.setDegree(endCopy.getDegree());
                    material.setStartCopyEntity(startCopy);
                } else {
                    material.setScaleX(startCopy.getScaleX());
                    material.setScaleY(startCopy.getScaleY());
                    material.setBgPoint(new BgPoint(startCopy.getBgPoint().x, startCopy.getBgPoint().y));
                    material.setDegree(startCopy.getDegree());
                    material.setEndCopyEntity(endCopy);
                }
                // The listener is notified while the popup is still showing; dismiss follows.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            case R.id.start:
                updateSelection(startSmartView, endSmartView);
                break;
            case R.id.end:
                updateSelection(endSmartView, startSmartView);
                break;
        }
    }

    public interface ActionListener {
        void back();

        void onConfirm();
    }

    @Override
    public void onSelect(SmartView view) {
    }

    @Override
    public void onTouch(SmartView view) {
    }

    @Override
    public void doubleClick(SmartView view) {
    }

    @Override
    public void onDrawGuideLine(boolean drawVerticalLine, boolean drawHorizontalLine) {
    }

    @Override
    public void onDelete(SmartView view) {

    }

    /**
     * Stores the new angle on the mapped copy, then treats pRotate as the new centre through
     * onTranslate, so the dotted line follows.
     */
    @Override
    public void onDegree(SmartView view, float degree, PointF pRotate) {
        ScenesMaterialEntity entity = viewMap.get(view);
        if (entity != null) {
            entity.setDegree(degree);
            onTranslate(view, pRotate);
        }
    }

    /**
     * Stores both scale factors, then passes pScale to onTranslate as the new centre.
     */
    @Override
    public void onScale(SmartView view, float scaleX, float scaleY, PointF pScale) {
        ScenesMaterialEntity entity = viewMap.get(view);
        if (entity != null) {
            entity.setScaleX(scaleX);
            entity.setScaleY(scaleY);
            onTranslate(view, pScale);
        }
    }

    /**
     * Each move replaces the copy's centre with a new BgPoint and redraws the line between both
     * copies. This relies on startCopy and endCopy being set, which holds for any view found in
     * viewMap.
     */
    @Override
    public void onTranslate(SmartView view, PointF point) {
        ScenesMaterialEntity entity = viewMap.get(view);
        if (entity != null) {
            entity.setBgPoint(new BgPoint(point.x, point.y));
            dottedLine.setLine(startCopy.getBgPoint().x, startCopy.getBgPoint().y, endCopy.getBgPoint().x, endCopy.getBgPoint().y);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().post(new EnableGifEvent(true));
    }
}
