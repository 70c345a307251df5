/*
 * Edits one scene of a hand-painted video. It takes the ScenesEntity out of ObjectCache by the key
 * stored in its arguments, builds a canvas sized to a chosen aspect ratio, and gives every
 * material entity its own SmartView on that canvas. Three lists have to stay index-aligned:
 * smartViews, scenesEntity's material list and the adapter's data. Gesture listeners write view
 * changes back into the entities, and EventBus carries add, remove, resize and animation messages.
 * Setup runs in a fixed order: initViews, then initListeners, then initCanvas once a screen size
 * is known, and finally the canvas's first global layout creates the views and the commentator.
 */
package cn.galvevan.videomaker.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.MaterialActivity;
import cn.galvevan.videomaker.adapter.ScenesMaterialAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.CommentatorScenesMaterialEntity;
import cn.galvevan.videomaker.bean.EnableGifEvent;
import cn.galvevan.videomaker.bean.EntityNode;
import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;
import cn.galvevan.videomaker.bean.MaterialEntity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.bean.event.AnimInTimeEvent;
import cn.galvevan.videomaker.bean.event.AnimShowEvent;
import cn.galvevan.videomaker.bean.event.CommentatorShowEvent;
import cn.galvevan.videomaker.bean.event.MaterialEvent;
import cn.galvevan.videomaker.bean.event.RefreshCurrentSmartViewEvent;
import cn.galvevan.videomaker.bean.event.ResizeEvent;
import cn.galvevan.videomaker.bean.event.SetSceneBackGroundEvent;
import cn.galvevan.videomaker.bean.event.TextTouchEvent;
import cn.galvevan.videomaker.bean.event.UpdateCommentatorInfoEvent;
import cn.galvevan.videomaker.bean.event.VIPFinishEvent;
import cn.galvevan.videomaker.bean.sceneanim.SceneAnimBean;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.dialog.EditAnimationDialog;
import cn.galvevan.videomaker.dialog.EditTextStyleDialog;
import cn.galvevan.videomaker.dialog.MenuDialog;
import cn.galvevan.videomaker.dialog.MiniLoadingDialog;
import cn.galvevan.videomaker.render.view.PenAnimationView;
import cn.galvevan.videomaker.render.view.SceneAnimationView;
import cn.galvevan.videomaker.render.view.SceneTransitionsAnimationView;
import cn.galvevan.videomaker.render.view.TransitionsAnimationView;
import cn.galvevan.videomaker.render.view.WatermarkView;
import cn.galvevan.videomaker.view.AnimationSmartView;
import cn.galvevan.videomaker.view.BgPoint;
import cn.galvevan.videomaker.view.CircleIconView;
import cn.galvevan.videomaker.view.GuideLineView;
import cn.galvevan.videomaker.view.ImageSmartView;
import cn.galvevan.videomaker.view.OnItemTouchCallbackListener;
import cn.galvevan.videomaker.view.SafeLimitView;
import cn.galvevan.videomaker.view.SmartView;
import cn.galvevan.videomaker.view.TabCallback;
import cn.galvevan.videomaker.view.TextSmartView;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.ProjectStorage.SaveCallback;
import app.core.ProjectStorage;
import com.google.gson.Gson;
import net.soulwolf.widget.ratiolayout.RatioDatumMode;
import app.listener.ChangeListener;
import app.util.BitmapCropper;
import app.util.BitmapUtil;
import app.util.MaterialApi;
import app.util.MediaFileUtils;
import app.util.PrefsHelper;
import app.util.SceneMaterialHelper;
import app.util.StringUtils;
import app.util.TimeFormatUtils;
import app.util.ToastUtils;
import app.util.VideoElementManager;
import app.util.VipUtil;

import app.activitystack.CanvasBuffer;
import app.activitystack.DrawableManager;
import app.activitystack.ObjectCache;
import app.activitystack.SceneBackgroundUtil;
import cache.ScreenUtil;

import dialog.DialogBuilder;

import render.AnimationDrawable;
import render.RenderUtils;

import view.drawable.MaterialDrawableHolder;

import net.soulwolf.widget.ratiolayout.widget.RatioFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prefs.PreferenceStore;

import scene.animation.SceneBitmapCache;


import ui.DisplayUtils;

public class HandPaintedScenesFragment extends BaseFragment {
    /**
     * Static, so every instance of this fragment shares it. initCanvas sets it for resolution type
     * 1, and only when the top bar has a positive measured height, so the last positive
     * measurement is kept. adjustTopMargin subtracts it from the canvas height.
     */
    public static int topBarHeight;
    @BindView(R.id.civ_scenes_left)
    public CircleIconView civScenesLeft;
    @BindView(R.id.civ_scenes_right)
    public CircleIconView civScenesRight;
    @BindView(R.id.fl_parent)
    public RelativeLayout flParent;
    /**
     * Not view-bound; createCanvasViews creates it and initCanvas adds it to flParent above the
     * canvas and the animation overlays.
     */
    public WatermarkView watermarkView;
    @BindView(R.id.civ_copy)
    public CircleIconView civCopy;
    @BindView(R.id.civ_paste)
    public CircleIconView civPaste;
    @BindView(R.id.civ_add)
    public CircleIconView civAdd;
    @BindView(R.id.civ_bg)
    public CircleIconView civBg;
    @BindView(R.id.civ_gesture)
    public CircleIconView civGesture;
    @BindView(R.id.rc_material)
    public RecyclerView rcMaterial;
    @BindView(R.id.tv_prompt)
    public TextView tvPrompt;
    @BindView(R.id.fl_freehand_material)
    public RelativeLayout flFreehandMaterial;
    @BindView(R.id.tv_scenes_index)
    public TextView tvScenesIndex;
    @BindView(R.id.tv_scenes_play)
    public CircleIconView tvScenesPlay;
    @BindView(R.id.tv_duration)
    public TextView tvDuration;
    @BindView(R.id.play_container)
    public View playContainer;
    /**
     * Half the canvas width and height in pixels, set on the canvas's first usable global layout
     * and zero before it. New, pasted and text materials are placed at this point.
     */
    public float centerX, centerY;
    /**
     * Zero-based position of this scene. The left, right and add buttons change it before calling
     * sceneCallback, so the callback receives the new index.
     */
    public int sceneIndex;
    public int scenesCount;
    public ScenesEntity scenesEntity;
    public SceneCallback sceneCallback;
    /**
     * Exact canvas size in pixels, taken as twice the center coordinates. exportBitmap does
     * nothing while either value is still zero.
     */
    public int containerWidth;
    public int containerHeight;
    /**
     * Holds one view per material entity, in the same order as scenesEntity's list and the adapter
     * data. The listeners map a view to its entity through indexOf here. Structural changes happen
     * under lock because exportBitmap reads the list from a worker thread. The commentator view is
     * kept apart and is never in this list.
     */
    public List<SmartView> smartViews = new ArrayList<>();
    public ScenesMaterialAdapter adapter;
    public ImageSmartView commentatorView;
    public int backgroundColor = Color.parseColor("#EFEFEF");
    /**
     * Matches the literal 4114 that onReplace starts the picker with and that onActivityResult
     * checks.
     */
    public final int REQUEST_MATERIAL = 4114;
    public CommonOneButtonSubDialogFragment subDialog;
    /**
     * Sentinel stored in selectedIndex while the commentator is selected. It is negative, so the
     * checks that need selectedIndex > -1 treat it as "no material"; editAnimation tests for it
     * explicitly.
     */
    public final int COMMENTATOR_INDEX = -296;
    /**
     * Holds -1 for no selection, COMMENTATOR_INDEX for the commentator, and otherwise an index
     * into smartViews and the material list. Many paths read it, including copy, replace, the text
     * editor and the animation events.
     */
    public int selectedIndex = -1;
    public GuideLineView guideLineView;
    /**
     * The text listener's onSelect resets it to zero.
     */
    public AtomicInteger touchCount = new AtomicInteger(0);
    public ItemTouchHelper itemTouchHelper;
    /**
     * Adapter position of the item when a long press starts a drag. A drag that breaks a link's
     * order is moved back here.
     */
    public int dragPosition;
    /**
     * Rebuilt from the stored index fields by rebuildDeformationNodes. Each node wraps entity
     * objects rather than positions, so updateDeformationLinks can recompute the indices after the
     * list changes order or length.
     */
    public List<EntityNode> deformationNodes;
    public List<EntityNode> changeNodes;
    /**
     * Default entry animation for new materials, read from per-user preferences in initViews. A
     * main text of "手绘" is turned into "擦抹" for materials that have no .svg path.
     */
    public FreehandAdmissionAnimEntity admissionAnim;
    /**
     * Preference value where 1 enables gestures for the entry animation. Every `== 1` comparison
     * below turns it into a boolean.
     */
    public int admissionGesture;
    public FreehandAdmissionAnimEntity appearanceAnim;
    public int appearanceGesture;
    public RatioFrameLayout canvasLayout;
    public ScreenUtil screenSize;
    /**
     * Set from the arguments in getLayoutId and passed on to MaterialActivity when a material is
     * replaced.
     */
    public int resolutionType;
    /**
     * Total shown after the slash in tvDuration. It is refreshed from scenesEntity.getDuration()
     * after edits, removals and dialog confirmations.
     */
    public long scenesDuration;
    public long videoId;
    /**
     * True between the play button's start and the listener's onStop, or an early stop in onPlay.
     * stopSceneAnimation only calls stop while it is set.
     */
    public boolean playing;
    public SceneAnimationView sceneAnimationView;
    public PenAnimationView penAnimationView;
    public SceneTransitionsAnimationView transitionsView;
    public EditAnimationDialog animationDialog;
    public EditTextStyleDialog textStyleDialog;

    /**
     * The Bundle can only hold primitives, so the entity goes into ObjectCache under its hashCode
     * and only that int is stored. When scenesEntity is null the "entity" key is left out, and
     * initViews finishes the activity if the lookup yields null. The listener is kept in a field,
     * not in the Bundle.
     */
    public static HandPaintedScenesFragment newInstance(ChangeListener listener, int sceneIndex, ScenesEntity scenesEntity, int scenesLength, long videoDuration, int resolutionType, long videoId) {
        HandPaintedScenesFragment fragment = new HandPaintedScenesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", sceneIndex);
        if (scenesEntity != null) {
            bundle.putInt("entity", scenesEntity.hashCode());
            ObjectCache.getInstance().put(scenesEntity.hashCode(), scenesEntity);
        }
        bundle.putInt("scenesSize", scenesLength);
        bundle.putLong("scenesDuration", videoDuration);
        bundle.putInt("freehandResolutionType", resolutionType);
        bundle.putLong("video_id", videoId);
        fragment.setArguments(bundle);
        fragment.setSceneListener(listener);
        return fragment;
    }

    /**
     * Rewrites the stored change-link indices from the node graph after a reorder or removal. Each
     * node still references entity objects, so indexOf finds where they sit now. For example, if A
     * at 0 targets B at 3 and B moves to 1, A's target index becomes 1. A target no longer in the
     * list is written as -1. Sources not found are dropped, and an empty source list leaves the
     * stored positions untouched.
     */
    public final void updateChangeLinks(List<ScenesMaterialEntity> scenesMaterialEntities) {

        for (EntityNode changeNode : changeNodes) {
            EntityNode node = changeNode.getNext();
            if (node != null) {
                // indexOf uses ScenesMaterialEntity.equals, and the result is written even when it
                // is -1.
                int index = scenesMaterialEntities.indexOf(node.getValue());
                changeNode.getValue().setTargetChangeMaterialEntityIndex(index);
            }
            List<EntityNode> preList = changeNode.getPre();
            if (preList != null && preList.size() > 0) {
                List<Integer> indexList = new ArrayList<>();
                for (EntityNode entityNode : preList) {
                    int index = scenesMaterialEntities.indexOf(entityNode.getValue());
                    if (index > -1) {
                        indexList.add(index);
                    }
                }
                changeNode.getValue().setFromChangeMaterialEntityPosition(indexList);
            }
        }
    }

    /**
     * Same as updateChangeLinks, but for the deformation target and source fields. It relies on
     * deformationNodes having been built before the list changed.
     */
    public final void updateDeformationLinks(List<ScenesMaterialEntity> scenesMaterialEntities) {

        for (EntityNode deformationNode : deformationNodes) {
            EntityNode node = deformationNode.getNext();
            if (node != null) {
                int index = scenesMaterialEntities.indexOf(node.getValue());
                deformationNode.getValue().setDeformationTargetMaterialEntityIndex(index);
            }
            List<EntityNode> preList = deformationNode.getPre();
            if (preList != null && preList.size() > 0) {
                List<Integer> indexList = new ArrayList<>();
                for (EntityNode entityNode : preList) {
                    int index = scenesMaterialEntities.indexOf(entityNode.getValue());
                    if (index > -1) {
                        indexList.add(index);
                    }
                }
                deformationNode.getValue().setFormMaterialEntityPosition(indexList);
            }
        }
    }

    /**
     * Also caches resolutionType as a side effect. Type 1 gets the 480p layout, any other type
     * gets the default layout, and missing arguments fall back to the 480p layout.
     */
    @Override
    public int getLayoutId() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            resolutionType = arguments.getInt("freehandResolutionType", 0);
            if (resolutionType == 1) {
                return R.layout.fragment_hand_painted_scenes_480p;
            } else {
                return R.layout.fragment_hand_painted_scenes;
            }
        }
        return R.layout.fragment_hand_painted_scenes_480p;
    }

    /**
     * Builds a node for each material, linking it to its deformation target and sources, and keeps
     * only the nodes that have at least one valid link. An index past the end of the list is
     * treated as -1, and any index not above -1 is skipped. Example: with three materials, a
     * stored target of 5 is ignored, while a target of 2 links to the third entity. Callers run
     * this before reordering or removing, so the update methods can rewrite the indices
     * afterwards.
     */
    public final void rebuildDeformationNodes() {
        deformationNodes = new ArrayList<>();
        if (scenesEntity != null) {
            List<ScenesMaterialEntity> scenesMaterialEntities = scenesEntity.getScenesMaterialEntities();
            for (int i = 0; i < scenesMaterialEntities.size(); i++) {
                ScenesMaterialEntity scenesMaterialEntity = scenesMaterialEntities.get(i);
                EntityNode entityNode = new EntityNode(scenesMaterialEntity);
                boolean isReference = false;
                int next = scenesMaterialEntity.getDeformationTargetMaterialEntityIndex();
                if (next > scenesMaterialEntities.size() - 1) {
                    next = -1;
                }
                if (next > -1) {
                    EntityNode node = new EntityNode(scenesMaterialEntities.get(next));
                    entityNode.setNext(node);
                    isReference = true;
                }
                List<Integer> previousNodes = scenesMaterialEntity.getFormMaterialEntityPosition();
                // Each valid source index adds one pre node, so a material with several
                // deformation sources gets several links.
                for (int pre : previousNodes) {
                    if (pre > scenesMaterialEntities.size() - 1) {
                        pre = -1;
                    }
                    if (pre > -1) {
                        EntityNode node = new EntityNode(scenesMaterialEntities.get(pre));
                        entityNode.setPre(node);
                        isReference = true;
                    }
                }
                if (isReference) {
                    deformationNodes.add(entityNode);
                }
            }
        }
    }

    /**
     * Mirrors rebuildDeformationNodes for the change-link fields, with the same out-of-range
     * handling and the same rule that unlinked materials are left out.
     */
    public final void rebuildChangeNodes() {
        changeNodes = new ArrayList<>();
        if (scenesEntity != null) {
            List<ScenesMaterialEntity> scenesMaterialEntities = scenesEntity.getScenesMaterialEntities();
            for (int i = 0; i < scenesMaterialEntities.size(); i++) {
                ScenesMaterialEntity entity = scenesMaterialEntities.get(i);
                EntityNode node = new EntityNode(entity);
                boolean isLinked = false;
                int targetIndex = entity.getTargetChangeMaterialEntityIndex();
                if (targetIndex > scenesMaterialEntities.size() - 1) {
                    targetIndex = -1;
                }
                if (targetIndex > -1) {
                    EntityNode target = new EntityNode(scenesMaterialEntities.get(targetIndex));
                    node.setNext(target);
                    isLinked = true;
                }
                List<Integer> preList = entity.getFromChangeMaterialEntityPosition();
                for (Integer preIndex : preList) {
                    if (preIndex > scenesMaterialEntities.size() - 1) {
                        preIndex = -1;
                    }
                    if (preIndex > -1) {
                        EntityNode pre = new EntityNode(scenesMaterialEntities.get(preIndex));
                        node.setPre(pre);
                        isLinked = true;
                    }
                }
                if (isLinked) {
                    changeNodes.add(node);
                }
            }
        }
    }

    /**
     * Re-evaluates the buttons from sceneIndex and scenesCount. Example: with three scenes, index
     * 1 enables both arrows, while index 2 disables the right arrow. Add is only ever enabled
     * here, when this is the last scene and it already has materials, and never disabled. The
     * duration text is reset to start from zero.
     */
    @Override
    public void onRootViewReused() {
        super.onRootViewReused();
        // 首页
        if (sceneIndex >= scenesCount || sceneIndex == 0) {
            setButtonEnabled(civScenesLeft, false);
        } else {
            setButtonEnabled(civScenesLeft, true);
        }
        if (scenesCount > 1 && sceneIndex < scenesCount && sceneIndex != scenesCount - 1) {
            setButtonEnabled(civScenesRight, true);
        } else {
            setButtonEnabled(civScenesRight, false);
        }
        // 粘贴按钮
        if (SceneMaterialHelper.currentMaterial != null) {
            setButtonEnabled(civPaste, true);
        } else {
            setButtonEnabled(civPaste, false);
        }

        if (sceneIndex == scenesCount - 1 && scenesEntity.getScenesMaterialEntities().size() > 0) {
            setButtonEnabled(civAdd, true);
        }

        updateDurationText(0);
    }

    public void resizeCommentator() {
        // The commentator entity lives on the scene, separate from the material list. With none
        // set there is nothing to resize.
        ScenesMaterialEntity entity = scenesEntity.getCommentatorEntity();
        if (entity == null) {
            return;
        }
        // The flag makes the resize happen once; clearing it keeps later layouts from rescaling
        // the same entity again.
        if (entity.isNeedResize()) {
            VideoElementManager.resizeMaterial(entity, scenesEntity.getFreehandContainerWidth(), scenesEntity.getFreehandContainerHeight());
            entity.setNeedResize(false);
        }

    }

    /**
     * Builds the commentator's view on flParent rather than canvasLayout. It sits just below
     * transitionsView, so transitions and the watermark draw over it. It takes canvasLayout's
     * LayoutParams object so it covers the same area. Its material is loaded first at the
     * container size, and the view is built under lock because exportBitmap reads commentatorView.
     */
    public void addCommentator() {
        ScenesMaterialEntity entity = scenesEntity.getCommentatorEntity();
        if (entity == null || flParent == null || canvasLayout == null) {
            return;
        }
        RenderUtils.loadMaterialIfNeeded(getContext(), entity, scenesEntity.getFreehandContainerWidth(), scenesEntity.getFreehandContainerHeight());
        synchronized (lock) {
            commentatorView = new ImageSmartView(getContext());
            commentatorView.setContentSize(entity.getPicMaterialViewWidth(), entity.getPicMaterialViewHeight());
            commentatorView.setScaleX(entity.getScaleX());
            commentatorView.setScaleY(entity.getScaleY());
            commentatorView.setDegree(entity.getDegree());
            commentatorView.setCenter(entity.getBgPoint().x, entity.getBgPoint().y);
            commentatorView.setSmartListener(imageListener);
            commentatorView.setMirror(entity.isMirror());
            commentatorView.setImageRes(entity.getPath(), true);
            commentatorView.setImageEntity(scenesEntity, entity);
            if (transitionsView != null) {
                flParent.addView(commentatorView, flParent.indexOfChild(transitionsView));
            } else {
                // Without transitionsView, the view goes in before the last child of flParent.
                flParent.addView(commentatorView, flParent.getChildCount() - 1);
            }
            ViewGroup.LayoutParams layoutParams = canvasLayout.getLayoutParams();
            commentatorView.setLayoutParams(layoutParams);
            commentatorView.setEdgeTouch(false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4114) {
            if (data == null) {
                return;
            }
            int type = data.getIntExtra("type", 0);
            if (10086 == type) {
                String materialPath = data.getStringExtra("materialPicStr");
                Log.i("HandPaintedScenes", "dataR = " + materialPath);
                // A bare path has no SVG, so replaceMaterial gets null for svgPath and will reset
                // hand-drawn or deformation animations to "擦抹".
                replaceMaterial(null, materialPath);
            } else {
                MaterialEntity.ListBean pickedMaterial = (MaterialEntity.ListBean) data.getSerializableExtra("materialPic");
                if (pickedMaterial.getLocalPath() != null) {
                    MaterialApi.reportMaterial(pickedMaterial, 3);
                    String path = pickedMaterial.getLocalPath();
                    if (path.startsWith("content://")) {
                        String resolvedPath = MediaFileUtils.resolveUriPath(Uri.parse(path), getActivity());
                        if (!StringUtils.isStringEmpty(resolvedPath)) {
                            pickedMaterial.setLocalPath(resolvedPath);
                            path = resolvedPath;
                        }
                    }
                    Log.i("HandPaintedScenes", "localPath = " + path);
                    // Reads the local path again so that the resolved file path, if one was set
                    // just above, is used.
                    replaceMaterial(pickedMaterial.getSvgLocalPath(), pickedMaterial.getLocalPath());
                } else {
                    ToastUtils.showRepeatingToast("素材异常", 1000L);
                }
            }
        } else if (requestCode == 10012) {
            if (data == null) {
                return;
            }
            int type = data.getIntExtra("type", 0);
            if (10086 == type) {
                String materialPath = data.getStringExtra("materialPicStr");
                ScenesMaterialEntity scenesMaterialEntity = new ScenesMaterialEntity();
                scenesMaterialEntity.setPath(materialPath);
                // A bare path never has an SVG, so a "手绘" default is always turned into "擦抹" here.
                if (admissionAnim.getMainText().equals("手绘")) {
                    scenesMaterialEntity.setAdmissionAnimationType("擦抹");
                } else {
                    scenesMaterialEntity.setAdmissionAnimationType(admissionAnim.getMainText());
                }
                scenesMaterialEntity.setHaveGestures(admissionGesture == 1);
                scenesMaterialEntity.setAppearanceAnimationType(appearanceAnim.getMainText());
                scenesMaterialEntity.setAppearanceHaveGestures(appearanceGesture == 1);
                scenesMaterialEntity.setBgPoint(new BgPoint(centerX, centerY));
                // The entity joins the scene list before the event and the view, because
                // addImageViewAt bounds-checks the position against that list.
                scenesEntity.getScenesMaterialEntities().add(scenesMaterialEntity);
                MaterialEvent materialEvent = new MaterialEvent(scenesMaterialEntity, 1, scenesEntity.getFreehandContainerWidth(), scenesEntity.getFreehandContainerHeight());
                EventBus.getDefault().post(materialEvent);
                // Appending at size - 1 keeps smartViews aligned with the material list. Selecting
                // the last entry then highlights it in the strip.
                addImageViewAt(materialPath, scenesEntity.getScenesMaterialEntities().size() - 1);
                if (sceneListener != null) {
                    sceneListener.onChanged(true);
                }
                selectedIndex = scenesEntity.getScenesMaterialEntities().size() - 1;
                selectLastMaterial();
            } else {
                MaterialEntity.ListBean pickedMaterial = (MaterialEntity.ListBean) data.getSerializableExtra("materialPic");
                if (pickedMaterial.getLocalPath() != null) {
                    MaterialApi.reportMaterial(pickedMaterial, 3);
                    String path = pickedMaterial.getLocalPath();
                    if (path.startsWith("content://")) {
                        String resolvedPath = MediaFileUtils.resolveUriPath(Uri.parse(path), getActivity());
                        if (!StringUtils.isStringEmpty(resolvedPath)) {
                            pickedMaterial.setLocalPath(resolvedPath);
                            path = resolvedPath;
                        }
                    }
                    ScenesMaterialEntity scenesMaterialEntity = new ScenesMaterialEntity();

                    // Only non-SVG picks go through cropping. JPEG/HEIF and GIF files keep their
                    // path; any other image is decoded, trimmed to its content by BitmapCropper,
                    // and saved once next to the source. For example, /x/pic.png becomes
                    // /x/pic_cut.png, and an existing _cut file is reused without re-encoding.
                    if (StringUtils.isStringEmpty(pickedMaterial.getSvgLocalPath())) {
                        try {
                            String mime = MediaFileUtils.getImageMime(new File(path));
                            if (!MediaFileUtils.isHeifOrJpegMime(mime) && !MediaFileUtils.isGifMime(mime)) {
                                if (MediaFileUtils.pathExists(path)) {
                                    Bitmap material = BitmapUtil.decodeFile(path);
                                    if (material != null) {
                                        Bitmap materialBitmap = BitmapCropper.cropToContent(material);
                                        String newFileName = path.substring(0, path.lastIndexOf(".")) + "_cut.png";
                                        if (!MediaFileUtils.pathExists(newFileName)) {
                                            FileOutputStream fops = new FileOutputStream(newFileName);
                                            materialBitmap.compress(Bitmap.CompressFormat.PNG, 90, fops);
                                            fops.flush();
                                            fops.close();
                                        }
                                        scenesMaterialEntity.setPath(newFileName);
                                    } else {
                                        throw new IOException();
                                    }
                                } else {
                                    throw new FileNotFoundException();
                                }
                            } else {
                                scenesMaterialEntity.setPath(path);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            scenesMaterialEntity.setPath(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                            scenesMaterialEntity.setPath(path);
                        }

                    } else {
                        scenesMaterialEntity.setPath(path);
                        scenesMaterialEntity.setSvgPath(pickedMaterial.getSvgLocalPath());
                    }
                    scenesMaterialEntity.setBgPoint(new BgPoint(centerX, centerY));

                    // The hand-drawn entry needs an .svg source, so without one the material gets
                    // "擦抹" instead.
                    if (admissionAnim.getMainText().equals("手绘") && (StringUtils.isStringEmpty(scenesMaterialEntity.getSvgPath()) || !scenesMaterialEntity.getSvgPath().endsWith(".svg"))) {
                        scenesMaterialEntity.setAdmissionAnimationType("擦抹");
                    } else {
                        scenesMaterialEntity.setAdmissionAnimationType(admissionAnim.getMainText());
                    }
                    scenesMaterialEntity.setHaveGestures(admissionGesture == 1 ? true : false);
                    scenesMaterialEntity.setAppearanceAnimationType(appearanceAnim.getMainText());
                    scenesMaterialEntity.setAppearanceHaveGestures(appearanceGesture == 1 ? true : false);
                    scenesEntity.getScenesMaterialEntities().add(scenesMaterialEntity);
                    MaterialEvent materialEvent = new MaterialEvent(scenesMaterialEntity, 1, scenesEntity.getFreehandContainerWidth(), scenesEntity.getFreehandContainerHeight());
                    EventBus.getDefault().post(materialEvent);
                    addImageViewAt(scenesMaterialEntity.getPath(), scenesEntity.getScenesMaterialEntities().size() - 1);
                    if (sceneListener != null) {
                        sceneListener.onChanged(true);
                    }
                    selectedIndex = scenesEntity.getScenesMaterialEntities().size() - 1;
                    selectLastMaterial();
                } else {
                    ToastUtils.showRepeatingToast("素材异常", 1000L);
                }

            }

        }
    }

    /**
     * The host activity has to implement SceneCallback. If it does not, attaching fails at once
     * with the message in the exception.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof SceneCallback)) {
            throw new NullPointerException("activity 需要实现OnScenesListener接口");
        }
        sceneCallback = (SceneCallback) context;
    }

    @Override
    public void onDestroyView() {
        // Selection is cleared before the views go away so that no entity keeps its selected flag.
        // The null check covers a view destroyed before initViews found an entity.
        if (scenesEntity != null) {
            clearSelection();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Scenes are shown and hidden rather than recreated. A hidden scene stops listening to
     * EventBus and drops its selection. A visible one registers again, resets the overlays, calls
     * initListeners (where initCanvas returns at once if the canvas already exists, but the
     * adapter listeners are attached again) and refreshes the buttons.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // 不可见
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            clearSelection();
            refreshMaterialList();
        } else {
            // 可见
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            updateWatermark();
            stopSceneAnimation();
            hideTransition();
            initListeners();
            onRootViewReused();
        }
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneBackGround(SetSceneBackGroundEvent event) {
        // Background events are posted for any scene, so only the one whose entity equals this
        // scene is repainted.
        if (scenesEntity.equals(event.getEntity())) {
            updateBackground();
        }
    }

    /**
     * Creates the background holder only once and caches it on the entity. Each call wraps the
     * holder in a new AnimationDrawable. Nothing happens before the canvas exists.
     */
    public void updateBackground() {
        if (canvasLayout != null) {
            MaterialDrawableHolder holder = scenesEntity.getPicBgDrawable();
            if (holder == null) {
                holder = SceneBackgroundUtil.getBackground(scenesEntity);
                scenesEntity.setPicBgDrawable(holder);
            }
            canvasLayout.setBackground(new AnimationDrawable(holder));
        }
    }

    public void showPenView() {
        if (penAnimationView != null) {
            penAnimationView.setVisibility(View.VISIBLE);
        }
    }

    public void showTransition(SceneAnimBean bean) {
        if (transitionsView != null) {
            // A parent type of "普通转场" has no overlay animation, so the view is hidden instead of
            // shown.
            if (!"普通转场".equals(bean.getParentType())) {
                transitionsView.setVisibility(View.VISIBLE);
                transitionsView.setSceneAnimBean(bean);
            } else {
                hideTransition();
            }

        }
    }

    public void hideTransition() {
        if (transitionsView != null) {
            // The animation is released before the view is hidden, so a hidden overlay holds no
            // running transition.
            transitionsView.releaseAnimation();
            transitionsView.setVisibility(View.GONE);
        }
    }

    /**
     * Drives transitionsView's visibility from its own callbacks. It starts the transition once
     * the scene is ready and hides the view again on reset.
     */
    public class TransitionListener implements TransitionsAnimationView.TransitionListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onReset() {
            if (transitionsView != null) {
                // Posting moves the hide onto the view's message queue instead of doing it inside
                // the callback.
                transitionsView.post(this::hideTransitionView);
            }
        }

        private void hideTransitionView() {
            transitionsView.setVisibility(View.GONE);
        }

        @Override
        public void onSceneReady() {
            transitionsView.start();
        }
    }

    public void invalidatePen() {
        if (penAnimationView != null) {
            penAnimationView.invalidate();
        }
    }

    public void hidePenView() {
        if (penAnimationView != null) {
            penAnimationView.setVisibility(View.GONE);
        }
    }

    /**
     * Every button except play stops any running preview first. The left and right arrows change
     * sceneIndex before reporting it. Copy turns paste on before it copies the selected material;
     * copy is only enabled while a material is selected, so selectedIndex points into the list.
     */
    @OnClick({R.id.civ_scenes_left, R.id.civ_scenes_right, R.id.civ_copy, R.id.civ_paste, R.id.civ_add, R.id.civ_bg, R.id.civ_gesture, R.id.tv_scenes_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.civ_scenes_left:
                stopSceneAnimation();
                sceneIndex--;
                sceneCallback.onScenePrevious(sceneIndex);
                break;
            case R.id.civ_scenes_right:
                stopSceneAnimation();
                sceneIndex++;
                sceneCallback.onSceneNext(sceneIndex);
                break;
            case R.id.civ_copy:
                stopSceneAnimation();
                ToastUtils.showRepeatingToast("素材已复制", 1000L);
                setButtonEnabled(civPaste, true);
                MobclickAgent.onEvent(getActivity(), "copy_asset");
                try {
                    SceneMaterialHelper.copyMaterialForScene(scenesEntity.getScenesMaterialEntities().get(selectedIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showRepeatingToast("素材复制失败", 1000L);
                }
                break;
            case R.id.civ_paste:
                stopSceneAnimation();
                // The material that was copied is added to this scene as is. It is re-centered and
                // given the current default entry and exit animations and gesture flags.
                ScenesMaterialEntity pastedMaterial = SceneMaterialHelper.currentMaterial;
                if (pastedMaterial != null) {
                    MobclickAgent.onEvent(getActivity(), "paste_asset");
                    pastedMaterial.setBgPoint(new BgPoint(centerX, centerY));
                    if (admissionAnim.getMainText().equals("手绘") && (StringUtils.isStringEmpty(pastedMaterial.getSvgPath()) || !pastedMaterial.getSvgPath().endsWith(".svg"))) {
                        pastedMaterial.setAdmissionAnimationType("擦抹");
                    } else {
                        pastedMaterial.setAdmissionAnimationType(admissionAnim.getMainText());
                    }
                    pastedMaterial.setHaveGestures(admissionGesture == 1);
                    pastedMaterial.setAppearanceAnimationType(appearanceAnim.getMainText());
                    pastedMaterial.setAppearanceHaveGestures(appearanceGesture == 1);
                    scenesEntity.getScenesMaterialEntities().add(pastedMaterial);
                    MaterialEvent materialEvent = new MaterialEvent(pastedMaterial, 1, containerWidth, containerHeight);
                    EventBus.getDefault().post(materialEvent);
                    // Non-empty content marks a text material; anything else is rebuilt as an
                    // image from its path.
                    if (!TextUtils.isEmpty(pastedMaterial.getContent())) {
                        addTextView(scenesEntity.getScenesMaterialEntities().size() - 1, pastedMaterial);
                    } else {
                        addImageViewAt(pastedMaterial.getPath(), scenesEntity.getScenesMaterialEntities().size() - 1);
                    }
                    try {
                        // addTextView and addImageViewAt have just set selectedIndex to the new
                        // last position, so this hands the newly added entity to
                        // SceneMaterialHelper.copyMaterial.
                        SceneMaterialHelper.copyMaterial(scenesEntity.getScenesMaterialEntities().get(selectedIndex), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (sceneListener != null) {
                        sceneListener.onChanged(true);
                    }

                    selectLastMaterial();
                }
                break;
            case R.id.civ_add:
                stopSceneAnimation();
                if (sceneListener != null) {
                    sceneListener.onChanged(true);
                }
                // The new scene's index is one past this one. Add is disabled so the same scene
                // cannot be added twice from here.
                sceneIndex++;
                setButtonEnabled(civAdd, false);
                MobclickAgent.onEvent(getActivity(), "New_scene+");
                sceneCallback.onAddScene(sceneIndex);
                break;
            case R.id.civ_bg:
                stopSceneAnimation();
                sceneCallback.onBackgroundSelect();
                break;
            case R.id.civ_gesture:
                stopSceneAnimation();
                sceneCallback.onGestureSelect();
                break;
            case R.id.tv_scenes_play:
                Log.i("HandPaintedScenes", "bPlaying = " + playing);
                // Playing needs at least one material; without one a toast explains why and
                // nothing starts.
                if (scenesEntity == null || scenesEntity.getScenesMaterialEntities().isEmpty()) {
                    ToastUtils.showRepeatingToast("请先添加素材", 1000L);
                    return;
                }
                if (playing) {
                    sceneAnimationView.stop();
                    playing = false;
                } else {
                    sceneCallback.onPlayStart();
                    // The loading dialog stays up until the animation listener's onPlay, onCancel
                    // or onStop dismisses it.
                    MiniLoadingDialog.showAtView(getActivity(), tvScenesPlay);
                    sceneAnimationView.start();
                    playing = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * A disabled button is also dimmed to 30% opacity, so its state can be seen.
     */
    public final void setButtonEnabled(CircleIconView circleIconView, boolean enabled) {
        if (enabled) {
            circleIconView.setEnabled(true);
            circleIconView.setAlpha(1.0f);
        } else {
            circleIconView.setEnabled(false);
            circleIconView.setAlpha(0.3f);
        }
    }

    /**
     * Renders the scene on a new thread: the background first, then each material view in list
     * order, then the commentator on top. It returns with no callback if the canvas size is not
     * known yet or the fragment is detached. saveBitmap runs on this worker thread, so
     * saveCallback is called there too, and the bitmap is recycled only after saving.
     */
    public void exportBitmap(final ScenesEntity scenesEntity, final String name, final long videoId, final SaveCallback saveCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (containerWidth <= 0 || containerHeight <= 0) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                Bitmap bitmap = BitmapUtil.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // A fresh holder is fetched for this render and released right after drawing. The
                // cached one on the entity, which the visible canvas uses, is left alone.
                MaterialDrawableHolder background = SceneBackgroundUtil.getBackground(scenesEntity);
                if (background != null) {
                    background.setBounds(0, 0, containerWidth, containerHeight);
                    background.drawTo(canvas);
                    SceneBackgroundUtil.releaseBackground(scenesEntity);
                }
                // The lock keeps UI-thread additions and removals from changing smartViews or
                // commentatorView while the worker iterates them.
                synchronized (lock) {
                    for (SmartView smartView : smartViews) {
                        smartView.drawBitmap(canvas, true);
                    }
                    if (commentatorView != null) {
                        commentatorView.drawBitmap(canvas, true);
                    }
                    Log.i("FreehandActivity", "getBitMapCurrent mSmartViews.size = " + smartViews.size());
                }
                saveBitmap(bitmap, videoId, name, saveCallback);
                bitmap.recycle();
            }
        }).start();

    }

    /**
     * Writes a PNG into the project's draft folder for videoId, deleting any earlier file of the
     * same name first. The quality argument has no effect for PNG. If the folder cannot be
     * created, opening the stream fails and onFailure is called instead of onSuccess.
     */
    public void saveBitmap(Bitmap bitmap, long videoId, String name, SaveCallback saveCallback) {
        File draftDir = new File(ProjectStorage.getInstance().getDraftDir(String.valueOf(videoId)));
        if (!draftDir.exists()) {
            draftDir.mkdirs();
        }
        File imageFile = new File(draftDir.getAbsolutePath(), name);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            if (saveCallback != null) {
                saveCallback.onSuccess(imageFile.getAbsolutePath());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (saveCallback != null) {
                saveCallback.onFailure();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (saveCallback != null) {
                saveCallback.onFailure();
            }

        }

    }

    /**
     * Can be called before the view exists; the buttons are only refreshed once the fragment is
     * added.
     */
    public void setSceneInfo(int scenesLength, long videoDuration, int sceneIndex) {
        scenesDuration = videoDuration;
        scenesCount = scenesLength;
        this.sceneIndex = sceneIndex;
        if (isAdded()) {
            onRootViewReused();
        }
    }

    // 顶部栏与素材栏的上边距，不超过画布高度的一半
    public final void adjustTopMargin(View topBarLayout, View addMaterialLayout, int canvasHeight) {
        // Example: canvasHeight 1920 and topBarHeight 150 give 1770, which is above half (960), so
        // both layouts get a top margin of 960. Both views must have MarginLayoutParams for the
        // casts.
        int topMargin = canvasHeight - topBarHeight;
        int halfHeight = canvasHeight / 2;
        if (topMargin > halfHeight) {
            topMargin = halfHeight;
        }
        ((ViewGroup.MarginLayoutParams) topBarLayout.getLayoutParams()).topMargin = topMargin;
        ((ViewGroup.MarginLayoutParams) addMaterialLayout.getLayoutParams()).topMargin = topMargin;
    }

    /**
     * Runs once per fragment, because canvasLayout is only null before createCanvasViews. It picks
     * an aspect ratio and a datum side for the resolution type and adds the canvas and overlays to
     * flParent in drawing order. It then waits for the canvas's first real layout to size
     * everything and create the material views.
     */
    @SuppressLint("LongLogTag")
    public final void initCanvas() {
        if (canvasLayout == null) {
            createCanvasViews();
            int type = getArguments().getInt("freehandResolutionType", 0);
            RatioDatumMode datumMode;
            float proportionWidth;
            float proportionHeight;
            switch (type) {
                // Type 1 is portrait 9:16. Example: on a 1080×2400 screen, 2400/16 = 150 is more
                // than 1080/9 = 120, so the screen is taller than 9:16. Width becomes the datum,
                // and the canvas height is 1080×16/9 = 1920. On a wider screen, height is the
                // datum and the full screen height sets the margins.
                case 1:
                    View topBarLayout = rootView.findViewById(R.id.fl_topbar_layout);
                    View addMaterialLayout = rootView.findViewById(R.id.ll_add_material_h_layout);
                    if (topBarLayout.getMeasuredHeight() > 0) {
                        topBarHeight = topBarLayout.getMeasuredHeight();
                    }
                    proportionWidth = 0.92753625F;
                    proportionHeight = 0.8309179F;
                    if (screenSize.getScreenHeight(getActivity()) * 1.0f / 16 > screenSize.getScreenWidth(getActivity()) * 1.0f / 9) {
                        canvasLayout.setAspectRatio(9.f / 16);
                        datumMode = RatioDatumMode.DATUM_WIDTH;

                        int canvasHeight = (int) (screenSize.getScreenWidth(getActivity()) * 16 * 1.0f / 9);
                        adjustTopMargin(topBarLayout, addMaterialLayout, canvasHeight);
                    } else {
                        canvasLayout.setAspectRatio(16.f / 9);
                        datumMode = RatioDatumMode.DATUM_HEIGHT;
                        adjustTopMargin(topBarLayout, addMaterialLayout, screenSize.getScreenHeight(getActivity()));
                    }
                    break;
                case 2:
                    canvasLayout.setAspectRatio(16.f / 9);
                    datumMode = RatioDatumMode.DATUM_WIDTH;
                    proportionWidth = 0.9320652F;
                    proportionHeight = 0.82336956F;
                    break;
                // Square canvases use the shorter screen side as the datum, so the canvas fits
                // either way round.
                case 3:
                    canvasLayout.setAspectRatio(1.f / 1);
                    datumMode = screenSize.getScreenWidth(getActivity()) < screenSize.getScreenHeight(getActivity()) ?
                            RatioDatumMode.DATUM_WIDTH : RatioDatumMode.DATUM_HEIGHT;
                    proportionWidth = 0.92753625F;
                    proportionHeight = 0.8309179F;
                    break;
                case 4:
                    // Compares width/4 with height/3. Example: 1080×2400 gives 270 < 800, so width
                    // is the datum with a 4/3 ratio; a wide screen uses height and the inverse
                    // ratio.
                    if (screenSize.getScreenWidth(getActivity()) * 1.0f / 4 < screenSize.getScreenHeight(getActivity()) * 1.0f / 3) {
                        datumMode = RatioDatumMode.DATUM_WIDTH;
                        canvasLayout.setAspectRatio(4.f / 3);
                    } else {
                        datumMode = RatioDatumMode.DATUM_HEIGHT;
                        canvasLayout.setAspectRatio(3.f / 4);
                    }
                    proportionWidth = 0.92995167F;
                    proportionHeight = 0.8333333F;
                    break;
                case 5:
                    if (screenSize.getScreenWidth(getActivity()) * 1.0f / 3 < screenSize.getScreenHeight(getActivity()) * 1.0f / 4) {
                        datumMode = RatioDatumMode.DATUM_WIDTH;
                        canvasLayout.setAspectRatio(3.f / 4);
                    } else {
                        datumMode = RatioDatumMode.DATUM_HEIGHT;
                        canvasLayout.setAspectRatio(4.f / 3);
                    }
                    proportionWidth = 0.9057971F;
                    proportionHeight = 0.8333333F;
                    break;
                default:
                    // The default type follows the same pattern with a 6/7 or 7/6 ratio.
                    if (screenSize.getScreenWidth(getActivity()) * 1.0f / 6 < screenSize.getScreenHeight(getActivity()) * 1.0f / 7) {
                        datumMode = RatioDatumMode.DATUM_WIDTH;
                        canvasLayout.setAspectRatio(6.f / 7);
                    } else {
                        datumMode = RatioDatumMode.DATUM_HEIGHT;
                        canvasLayout.setAspectRatio(7.f / 6);
                    }
                    proportionWidth = 0.92753625F;
                    proportionHeight = 0.8309179F;
            }
            // Measurements come from ScreenUtil, which initListeners fills from flParent when the
            // real screen size is not known yet.
            canvasLayout.setRatio(datumMode, screenSize.getScreenWidth(getActivity()), screenSize.getScreenHeight(getActivity()));
            // The order of addView sets the z-order: canvas, then scene animation, pen,
            // transitions and watermark on top. The commentator is later inserted just below
            // transitions.
            flParent.addView(canvasLayout);
            flParent.addView(sceneAnimationView);
            flParent.addView(penAnimationView);
            flParent.addView(transitionsView);
            flParent.addView(watermarkView);
            // The safe-limit overlay is opt-in through a preference. It is aligned to all four
            // edges of the canvas through the id given to canvasLayout, and it receives the type's
            // proportions.
            boolean enableSafeLimitView = PrefsHelper.getBoolean(getContext(), "safe_limit_enable", false);
            if (enableSafeLimitView) {
                canvasLayout.setId(R.id.freehand_limit_base_rel);
                SafeLimitView safeLimitView = new SafeLimitView(getContext());
                RelativeLayout.LayoutParams safeLimitParams = new RelativeLayout.LayoutParams(0, 0);
                safeLimitParams.addRule(RelativeLayout.ALIGN_LEFT, canvasLayout.getId());
                safeLimitParams.addRule(RelativeLayout.ALIGN_RIGHT, canvasLayout.getId());
                safeLimitParams.addRule(RelativeLayout.ALIGN_TOP, canvasLayout.getId());
                safeLimitParams.addRule(RelativeLayout.ALIGN_BOTTOM, canvasLayout.getId());
                safeLimitView.setProportion(proportionWidth, proportionHeight);
                flParent.addView(safeLimitView, safeLimitParams);

            }
            RelativeLayout.LayoutParams canvasParams = ((RelativeLayout.LayoutParams) canvasLayout.getLayoutParams());
            if (canvasParams != null) {
                canvasParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Type 1 positions its canvas from the top margins set by adjustTopMargin; the
                // other types sit on the bottom of flParent.
                if (type == 1) {
                    canvasParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    canvasParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
            }

            // A tap on the empty canvas deselects everything. Copy and paste are turned off when
            // there is nothing to copy or nothing on the clipboard.
            canvasLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearSelection();
                    if (scenesEntity.getScenesMaterialEntities().isEmpty()) {
                        setButtonEnabled(civCopy, false);
                    }
                    if (SceneMaterialHelper.currentMaterial == null) {
                        setButtonEnabled(civPaste, false);
                    }
                }
            });
            // proportionHeight is used for both watermark insets, the horizontal one included.
            float cropRatio = proportionHeight;

            canvasLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout callbacks can arrive before the canvas is measured or after the
                    // fragment is detached; this waits for a positive width while still added. The
                    // listener then removes itself, so the setup below runs once.
                    if (canvasLayout.getMeasuredWidth() > 0 && isAdded()) {
                        centerX = canvasLayout.getWidth() * 1.0F / 2;
                        centerY = canvasLayout.getHeight() * 1.0F / 2;
                        containerWidth = (int) (2 * centerX);
                        containerHeight = (int) (2 * centerY);

                        // The scene entity records the canvas size and its top offset within the
                        // screen area. Material events and renderers read these values.
                        scenesEntity.setFreehandContainerWidth(containerWidth);
                        scenesEntity.setFreehandContainerHeight(containerHeight);
                        scenesEntity.setFreehandContainerTop(canvasLayout.getTop() + flParent.getTop());

                        // The canvas is pinned to exact pixels. The same LayoutParams object is
                        // given to the animation, pen and transition views so they cover the
                        // canvas exactly.
                        ViewGroup.LayoutParams layoutParams = canvasLayout.getLayoutParams();
                        layoutParams.width = containerWidth;
                        layoutParams.height = containerHeight;
                        canvasLayout.setLayoutParams(layoutParams);
                        canvasLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Log.i("HandPaintedScenes", "layoutParams.width = " + layoutParams.width);
                        sceneAnimationView.setLayoutParams(layoutParams);
                        penAnimationView.setLayoutParams(layoutParams);
                        transitionsView.setLayoutParams(layoutParams);
                        RelativeLayout.LayoutParams wmParams = (RelativeLayout.LayoutParams) watermarkView.getLayoutParams();
                        wmParams.width = WatermarkView.largeSize;
                        wmParams.height = WatermarkView.smallSize;
                        // Example: containerWidth 1000 with cropRatio 0.8333333 gives ceil(1000 ×
                        // 0.1666667 / 2) = 84 px, plus 1 dp. The right margin adds half the
                        // horizontal gap between flParent and the canvas, so the watermark sits
                        // inside the canvas edge.
                        int horizontalInset = (int) Math.ceil(containerWidth * (1 - cropRatio) / 2) + DisplayUtils.dpToPx(getContext(), 1.0);
                        int bottomMargin = (int) Math.ceil(containerHeight * (1 - cropRatio) / 2) + DisplayUtils.dpToPx(getContext(), 1.0);
                        int rightMargin = (flParent.getMeasuredWidth() - containerWidth) / 2 + horizontalInset;
                        // Type 1's canvas is not bottom-aligned, so the whole space below it is
                        // added to the bottom margin.
                        if (type == 1) {
                            bottomMargin += flParent.getMeasuredHeight() - containerHeight;
                        }
                        wmParams.setMargins(0, 0, rightMargin, bottomMargin);
                        wmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        watermarkView.setLayoutParams(wmParams);
                        updateWatermark();

                        // A ResizeEvent is posted only when VideoElementManager reports that it
                        // rescaled elements for this size.
                        if (VideoElementManager.resizeVideoElement(videoId, containerWidth, containerHeight)) {
                            ResizeEvent event = new ResizeEvent(containerWidth, containerHeight);
                            EventBus.getDefault().post(event);
                        }
                        updateBackground();
                        MaterialEvent materialEvent = new MaterialEvent(scenesEntity, 3);
                        EventBus.getDefault().post(materialEvent);
                        List<ScenesMaterialEntity> materialEntityList = scenesEntity.getScenesMaterialEntities();
                        if (materialEntityList != null && !materialEntityList.isEmpty()) {
                            // An empty path marks a text material; everything else becomes an
                            // image view. Both add methods append, so list order is kept.
                            for (int i = 0; i < materialEntityList.size(); i++) {
                                ScenesMaterialEntity entity = materialEntityList.get(i);
                                if (StringUtils.isStringEmpty(entity.getPath())) {
                                    addTextView(i, entity);
                                } else {
                                    addImageViewAt(entity.getPath(), i);
                                }
                            }
                            if (smartViews.size() > 0) {
                                rcMaterial.setVisibility(View.VISIBLE);
                                tvPrompt.setVisibility(View.GONE);
                            }
                            adapter.setList(scenesEntity.getScenesMaterialEntities());
                            adapter.selectItem(scenesEntity.getScenesMaterialEntities().size() - 1);
                            updateDurationText(0);
                        }
                        // Each add call framed its own view, so selection is cleared after the
                        // loop to start the scene with nothing selected.
                        clearSelection();
                        refreshMaterialList();
                        // Shared render buffers are sized to this canvas before the commentator is
                        // resized and added on top.
                        CanvasBuffer.getInstance().refresh(containerWidth, containerHeight);
                        SceneBitmapCache.getInstance().ensureSize(containerWidth, containerHeight);
                        resizeCommentator();
                        addCommentator();
                    }

                }
            });

        }
    }

    public final void updateWatermark() {
        if (watermarkView != null) {
            // Only non-VIP users see the watermark.
            if (VipUtil.isVip()) {
                watermarkView.setVisibility(View.GONE);
            } else {
                watermarkView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registers for events only while visible and loads the scene entity from ObjectCache. A
     * missing entity ends the host activity with a toast. It rebuilds the link nodes, reads the
     * default animations from per-user preferences and configures the horizontal material strip
     * with manual drag support. The canvas is set up now only if the fragment is visible;
     * otherwise onHiddenChanged does it later.
     */
    @Override
    public void initViews() {
        if (!isHidden() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        sceneIndex = getArguments().getInt("index");
        scenesEntity = (ScenesEntity) ObjectCache.getInstance().get(getArguments().getInt("entity"));
        if (scenesEntity == null) {
            ToastUtils.showRepeatingToast("解析数据异常", 1000L);
            getActivity().finish();
            return;
        }
        rebuildDeformationNodes();
        rebuildChangeNodes();
        scenesCount = getArguments().getInt("scenesSize");
        scenesDuration = scenesEntity.getDuration();
        videoId = getArguments().getLong("video_id");
        // 首页
        if (sceneIndex >= scenesCount || sceneIndex == 0) {
            setButtonEnabled(civScenesLeft, false);
        } else {
            setButtonEnabled(civScenesLeft, true);
        }
        if (scenesCount > 1 && sceneIndex < scenesCount && sceneIndex != scenesCount - 1) {
            setButtonEnabled(civScenesRight, true);
        } else {
            setButtonEnabled(civScenesRight, false);
        }
        updateDurationText(0);
        StringUtils.setTextIfNotEmpty(tvScenesIndex, String.valueOf(sceneIndex + 1));
        String userId = PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
        // Animation defaults are stored as JSON under a key prefixed with the user id. Without a
        // stored value, entry defaults to "手绘" and exit to "无动作".
        String admissionJson = PrefsHelper.getString(getContext(), userId + "_in_anim", "");
        if (!StringUtils.isStringEmpty(admissionJson)) {
            admissionAnim = new Gson().fromJson(admissionJson, FreehandAdmissionAnimEntity.class);
        } else {
            admissionAnim = new FreehandAdmissionAnimEntity(1);
            admissionAnim.setMainText("手绘");
        }
        // Gesture flags default to 1, so gestures are on unless the user changed them.
        admissionGesture = PrefsHelper.getInt(getContext(), userId + "_in_anim_gesture", 1);

        String appearanceJson = PrefsHelper.getString(getContext(), userId + "_out_anim", "");

        if (!StringUtils.isStringEmpty(appearanceJson)) {
            appearanceAnim = new Gson().fromJson(appearanceJson, FreehandAdmissionAnimEntity.class);
        } else {
            appearanceAnim = new FreehandAdmissionAnimEntity(0);
            appearanceAnim.setMainText("无动作");
        }
        appearanceGesture = PrefsHelper.getInt(getContext(), userId + "_out_anim_gesture", 1);

        setButtonEnabled(civAdd, false);
        setButtonEnabled(civCopy, false);
        if (SceneMaterialHelper.currentMaterial != null) {
            setButtonEnabled(civPaste, true);
        } else {
            setButtonEnabled(civPaste, false);
        }
        if (smartViews.size() > 0) {
            rcMaterial.setVisibility(View.VISIBLE);
            tvPrompt.setVisibility(View.GONE);
        }
        adapter = new ScenesMaterialAdapter(R.layout.item_scenes_material);
        // CenterLayoutManager makes the strip scroll the selected item to its center.
        LinearLayoutManager manager = new CenterLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcMaterial.setLayoutManager(manager);
        rcMaterial.setItemAnimator(new DefaultItemAnimator());
        SpaceDividerItemDecoration itemDecoration = new SpaceDividerItemDecoration(0,
                DisplayUtils.dpToPx(getContext(), 3.0),
                DisplayUtils.dpToPx(getContext(), 12.0),
                DisplayUtils.dpToPx(getContext(), 0.0));
        rcMaterial.addItemDecoration(itemDecoration);
        TabCallback tabCallback = new TabCallback(new OnItemTouchCallbackListener() {
            // Checks the link order before moving an item. forePosition is where the dragged
            // material's deformation target sits, or else its change target. followPosition is its
            // last deformation source, or else its last change source. A drop at or past
            // forePosition, or at or before followPosition, is refused: a dialog explains why and
            // the item goes back to dragPosition. Example: an item at 1 that targets 3 may move to
            // 2, but moving on to 3 sends it back to 1.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                if (adapter != null && adapter.getData() != null) {
                    stopSceneAnimation();
                    ScenesMaterialEntity currentEntity = adapter.getData().get(source.getAdapterPosition());
                    int forePosition = currentEntity.getDeformationTargetMaterialEntityIndex();
                    if (forePosition == -1) {
                        forePosition = currentEntity.getTargetChangeMaterialEntityIndex();
                    }
                    List<Integer> deformationSources = currentEntity.getFormMaterialEntityPosition();
                    int followPosition = -1;
                    if (deformationSources.size() > 0) {
                        followPosition = deformationSources.get(deformationSources.size() - 1);
                    }
                    if (followPosition == -1) {
                        List<Integer> changeFrom = currentEntity.getFromChangeMaterialEntityPosition();
                        if (changeFrom.size() > 0) {
                            followPosition = changeFrom.get(changeFrom.size() - 1);
                        }
                    }
                    if (forePosition != -1 && target.getAdapterPosition() >= forePosition) {
                        // subDialog is non-null while a warning is showing, so repeated move
                        // callbacks during one drag raise only one dialog.
                        if (subDialog != null) {
                            return false;
                        }
                        ScenesMaterialEntity beforeEntity = scenesEntity.getScenesMaterialEntities().get(forePosition);
                        subDialog = CommonOneButtonSubDialogFragment.newInstanceWithContent(beforeEntity.getAdmissionAnimationType() + "起始素材必须在目标素材位置之前");
                        subDialog.showWithListener(getFragmentManager(), new CommonOneButtonSubDialogFragment.DismissListener() {
                            @Override
                            public void dismiss() {
                                subDialog = null;
                            }
                        });
                        Log.e("TAG", source.getAdapterPosition() + "==1111===" + dragPosition);
                        onMove(source.getAdapterPosition(), dragPosition);
                        if (sceneListener != null) {
                            sceneListener.onChanged(true);
                        }
                        return false;
                    } else if (followPosition != -1 && target.getAdapterPosition() <= followPosition) {
                        if (subDialog != null) {
                            return false;
                        }
                        subDialog = CommonOneButtonSubDialogFragment.newInstanceWithContent(currentEntity.getAdmissionAnimationType() + "目标素材必须在起始素材位置之后");
                        subDialog.showWithListener(getFragmentManager(), new CommonOneButtonSubDialogFragment.DismissListener() {
                            @Override
                            public void dismiss() {
                                subDialog = null;
                            }
                        });
                        Log.e("TAG", source.getAdapterPosition() + "==22222===" + dragPosition);
                        onMove(source.getAdapterPosition(), dragPosition);
                        if (sceneListener != null) {
                            sceneListener.onChanged(true);
                        }
                        return false;
                    } else {
                        Log.e("TAG", source.getAdapterPosition() + "==22222===" + target.getAdapterPosition());
                        onMove(source.getAdapterPosition(), target.getAdapterPosition());
                        if (sceneListener != null) {
                            sceneListener.onChanged(true);
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            // Clamps the destination into the list, moves the item in all three lists and then
            // rewrites the link indices. The canvas children are rebuilt in list order, so drawing
            // order follows the new order, with the guide line kept at the bottom. The previously
            // selected entity is found again by identity so its highlight follows it.
            public final void onMove(int fromPosition, int toPosition) {
                int selectedPosition = adapter.getSelectedPosition();
                ScenesMaterialEntity selectedEntity = selectedPosition >= 0 ? adapter.getData().get(selectedPosition) : null;
                // Example: with four items, a destination of 7 becomes 3 and a destination of -2
                // becomes 0.
                if (toPosition > adapter.getData().size() - 1) {
                    toPosition = adapter.getData().size() - 1;
                } else if (toPosition < 0) {
                    toPosition = 0;
                }
                swapMaterials(fromPosition, toPosition);
                List<ScenesMaterialEntity> materialEntities = scenesEntity.getScenesMaterialEntities();
                updateDeformationLinks(materialEntities);
                updateChangeLinks(materialEntities);
                canvasLayout.removeAllViews();
                canvasLayout.addView(guideLineView);
                for (int i = 0; i < smartViews.size(); i++) {
                    if (smartViews.get(i) instanceof View) {
                        View view = smartViews.get(i);
                        // Views that still have a parent are skipped, so no view is added twice.
                        if (view.getParent() == null) {
                            canvasLayout.addView(view);
                        }
                    }
                }
                int index = adapter.getData().indexOf(selectedEntity);
                if (index >= 0) {
                    adapter.setSelectedPosition(index);
                    selectedIndex = index;
                }

                adapter.notifyItemMoved(fromPosition, toPosition);
            }


        });
        // Swiping and automatic dragging are both off; a drag only starts from the long-press
        // listener below, which first records dragPosition.
        tabCallback.setCanSwipe(false);
        tabCallback.setCanDrag(false);
        itemTouchHelper = new ItemTouchHelper(tabCallback);
        itemTouchHelper.attachToRecyclerView(rcMaterial);
        rcMaterial.setAdapter(adapter);

        adapter.setLongPressListener(new ScenesMaterialAdapter.OnLongPressListener() {
            @Override
            public void onLongPress(BaseViewHolder holder) {
                dragPosition = holder.getAdapterPosition();
                itemTouchHelper.startDrag(holder);
            }
        });

        screenSize = ScreenUtil.getInstance();
        if (!isHidden()) {
            initListeners();
        }

    }

    public final void initListeners() {
        // A screen width of zero means ScreenUtil has no size yet. flParent's first measured size
        // is then stored as the screen size, and the canvas is built after that.
        if (screenSize.getScreenWidth(getActivity()) != 0) {
            initCanvas();
        } else {
            flParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (flParent != null && flParent.getMeasuredWidth() > 0) {
                        screenSize.setScreenSize(getActivity(), flParent.getMeasuredWidth(), flParent.getMeasuredHeight());
                        flParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        initCanvas();
                    }
                }
            });
        }
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // The entity's selected flag is what getDurationUntilSelected reads, and it
                // returns 0 unless one is set. Only views with an index inside smartViews are
                // framed.
                selectedIndex = position;
                stopSceneAnimation();
                adapter.selectItem(position);
                sceneCallback.onScenesChanged();
                updateDurationText(getDurationUntilSelected());
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i < smartViews.size()) {
                        SmartView smartView = smartViews.get(i);
                        if (i == position) {
                            smartView.setShowFrame(true);
                            boolean isText = smartView instanceof TextSmartView;
                            selectedIndex = position;
                            setButtonEnabled(civCopy, true);
                            showSizeTips(smartView, true);
                        } else {
                            smartView.setShowFrame(false);
                        }
                        smartView.invalidate();
                        if (commentatorView != null) {
                            commentatorView.setShowFrame(false);
                            commentatorView.invalidate();
                        }
                    }
                }
            }
        });
        adapter.setDoubleTapListener(new ScenesMaterialAdapter.OnDoubleTapListener() {
            @Override
            public void onDoubleTap(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                Log.i("HandPaintedScenes", "onItemDoubleClick position = " + position);
                // The menu opens only for a position inside the views or the entities. Its
                // vertical anchor is the bottom of playContainer on screen, minus the status bar
                // height, and it is centered horizontally on the tapped item.
                if (position >= 0 && (position < smartViews.size()
                        || position < scenesEntity.getScenesMaterialEntities().size())) {
                    selectedIndex = position;
                    int[] itemLocation = new int[2];
                    view.getLocationOnScreen(itemLocation);
                    int[] containerLocation = new int[2];
                    playContainer.getLocationOnScreen(containerLocation);
                    float menuY = containerLocation[1] - DisplayUtils.getStatusBarHeight() + playContainer.getHeight();
                    MenuDialog dialog = new MenuDialog(getContext(),
                            scenesEntity.getScenesMaterialEntities().get(position).isFrozen());
                    dialog.setMenuListener(new MenuDialog.MenuListener() {
                        @Override
                        public boolean onDelete() {
                            stopSceneAnimation();
                            // The deletion runs only after the confirm dialog. Links are cleared
                            // while the entity is still in the list, and the remaining indices are
                            // rewritten after it has been removed.
                            CommonDialogFragment fragment = new CommonDialogFragment(4, false);
                            fragment.setSelectorTitle("删除素材").setConfirmText("确定").setCancelText("取消")
                                    .setSelectorCancelListener(v -> fragment.dismiss())
                                    .setSelectorConfirmListener(v -> {
                                        fragment.dismiss();
                                        SmartView smartView = smartViews.get(position);
                                        if (sceneListener != null) {
                                            sceneListener.onChanged(true);
                                        }
                                        removeLinks(position);
                                        removeMaterial(smartView, scenesEntity.getScenesMaterialEntities().get(position));
                                        updateDeformationLinks(scenesEntity.getScenesMaterialEntities());
                                        updateChangeLinks(scenesEntity.getScenesMaterialEntities());
                                    })
                                    .showDialog(getChildFragmentManager());
                            return true;
                        }

                        @Override
                        public boolean onReplace() {
                            stopSceneAnimation();
                            // Frozen materials cannot be replaced. Otherwise the picker opens with
                            // request 4114, and its result replaces the material at selectedIndex,
                            // which was set to this position just above.
                            if (scenesEntity.getScenesMaterialEntities().get(position).isFrozen()) {
                                ToastUtils.showRepeatingToast("素材已冻结", 1000L);
                                return false;
                            }
                            Intent intent = new Intent(getContext(), MaterialActivity.class);
                            intent.putExtra("freehandResolutionType", resolutionType);
                            startActivityForResult(intent, 4114);
                            return true;
                        }

                        @Override
                        public boolean onFreezeToggle() {
                            stopSceneAnimation();
                            // Flips the flag on the entity and on its view so that both show the
                            // same frozen state.
                            boolean frozen = !scenesEntity.getScenesMaterialEntities().get(position).isFrozen();
                            scenesEntity.getScenesMaterialEntities().get(position).setFrozen(frozen);
                            baseQuickAdapter.notifyItemChanged(position);
                            SmartView smartView = smartViews.get(position);
                            smartView.setFrozen(frozen);
                            smartView.invalidate();
                            return true;
                        }
                    });
                    dialog.setAnchor(itemLocation[0] + view.getWidth() / 2, menuY);
                    dialog.show();
                    dialog.getWindow().getAttributes();
                }
            }
        });
    }

    /**
     * Scroll requests outside the adapter's range are ignored, and each valid one uses a scroller
     * that centers the item.
     */
    public class CenterLayoutManager extends LinearLayoutManager {
        public CenterLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            if (position > -1 && position < adapter.getData().size()) {
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        }

        public class CenterSmoothScroller extends LinearSmoothScroller {

            public CenterSmoothScroller(Context context) {
                super(context);
            }

            /**
             * Moves the item's center onto the strip's center. Example: box 0..1000 with the item
             * at 700..900 gives 500 - 800 = -300.
             */
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {

                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);

            }

            // 指定水平滚动的速度
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

                // At 480 dpi this is about 0.21 ms per pixel, so a 300 px scroll takes roughly 62
                // ms.
                return 100f / displayMetrics.densityDpi;

            }

        }

    }

    public void stopSceneAnimation() {
        // stop is only sent while a preview is playing; otherwise the state is just logged.
        if (sceneAnimationView != null && playing) {
            sceneAnimationView.stop();
        } else {
            Log.i("HandPaintedScenes", "stopSceneAnimation bPlaying = " + playing);
        }
    }

    /**
     * A child index of -1 makes addImageView append the view at the top of the canvas's drawing
     * order.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void addImageViewAt(String path, int position) {
        addImageView(path, position, -1);
    }

    /**
     * position is the entity's index in the scene list, so the entity must already be in that
     * list. index is the child slot in canvasLayout; replaceMaterial passes the slot of the
     * removed view so the new view keeps its place in the drawing order. The view takes size,
     * scale, rotation, center and mirror from the entity, and the new view ends up as the only
     * framed one.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void addImageView(String path, int position, int index) {
        // Before the canvas exists there is nowhere to add the view; initCanvas adds the views
        // later from the entity list.
        if (canvasLayout == null) {
            return;
        }
        if (path == null || position == -1 || position >= scenesEntity.getScenesMaterialEntities().size()) {
            return;
        }
        ImageSmartView imageView = new ImageSmartView(getContext());
        imageView.setContentSize(scenesEntity.getScenesMaterialEntities().get(position).getPicMaterialViewWidth(), scenesEntity.getScenesMaterialEntities().get(position).getPicMaterialViewHeight());
        imageView.setScaleX(scenesEntity.getScenesMaterialEntities().get(position).getScaleX());
        imageView.setScaleY(scenesEntity.getScenesMaterialEntities().get(position).getScaleY());
        imageView.setDegree(scenesEntity.getScenesMaterialEntities().get(position).getDegree());
        imageView.setCenter(scenesEntity.getScenesMaterialEntities().get(position).getBgPoint().x, scenesEntity.getScenesMaterialEntities().get(position).getBgPoint().y);
        imageView.setSmartListener(imageListener);
        imageView.setMirror(scenesEntity.getScenesMaterialEntities().get(position).isMirror());
        imageView.setImageRes(path, true);
        imageView.setShowFrame(true);
        imageView.setImageEntity(scenesEntity, scenesEntity.getScenesMaterialEntities().get(position));
        setButtonEnabled(civCopy, true);
        if (sceneIndex == scenesCount - 1) {
            setButtonEnabled(civAdd, true);
        }
        if (index == -1) {
            canvasLayout.addView(imageView);
        } else if (index <= canvasLayout.getChildCount()) {
            canvasLayout.addView(imageView, index);
        }
        selectedIndex = position;

        // The new view is not in smartViews yet, so this loop hides every other frame and leaves
        // only the new one showing.
        for (int i = 0; i < smartViews.size(); i++) {
            SmartView smartView = smartViews.get(i);
            smartView.setShowFrame(false);
            smartView.invalidate();
            // 取消所有选择框
        }
        if (commentatorView != null) {
            commentatorView.setShowFrame(false);
            commentatorView.invalidate();
        }
        synchronized (lock) {
            // Insertion follows the entity's position so the lists stay aligned; a position past
            // the end is clamped to an append.
            if (selectedIndex == smartViews.size()) {
                smartViews.add(imageView);
            } else {
                if (selectedIndex > smartViews.size()) {
                    selectedIndex = smartViews.size();
                }
                smartViews.add(selectedIndex, imageView);
            }
        }
        showSizeTips(imageView, true);
    }

    /**
     * Clears every deformation and change link that involves the material at dstPosition, in both
     * directions, before it is removed. A target that loses its last source goes back to the
     * default entry animation and gesture flag. The nodes are rebuilt while the entity is still in
     * the list, so the update methods can rewrite the shifted indices afterwards.
     */
    public final void removeLinks(int dstPosition) {

        List<ScenesMaterialEntity> materialEntities = scenesEntity.getScenesMaterialEntities();
        ScenesMaterialEntity entity = materialEntities.get(dstPosition);
        List<Integer> formerList = entity.getFormMaterialEntityPosition();
        for (Integer integer : formerList) {
            ScenesMaterialEntity formerEntity = null;
            if (integer != -1 && integer < materialEntities.size()) {
                formerEntity = materialEntities.get(integer);
            }
            if (formerEntity != null) {
                formerEntity.setDeformationTargetMaterialEntityIndex(-1);
            }
        }
        ScenesMaterialEntity deformationTarget;
        int deformationTargetIndex = entity.getDeformationTargetMaterialEntityIndex();
        if (deformationTargetIndex != -1 && deformationTargetIndex < materialEntities.size()) {
            deformationTarget = materialEntities.get(deformationTargetIndex);
        } else {
            deformationTarget = null;
        }
        if (deformationTarget != null) {
            List<Integer> deformationSources = deformationTarget.getFormMaterialEntityPosition();
            // The cast makes List.remove(Object) drop the value dstPosition instead of the element
            // at that index.
            deformationSources.remove((Integer) dstPosition);
            if (deformationSources.size() == 0) {
                deformationTarget.setAdmissionAnimationType(admissionAnim.getMainText());
                deformationTarget.setHaveGestures(admissionGesture == 1);
            }
        }
        List<Integer> fromChangeList = entity.getFromChangeMaterialEntityPosition();
        if (fromChangeList.size() > 0) {
            for (Integer integer : fromChangeList) {
                if (integer > -1 && integer < materialEntities.size()) {
                    materialEntities.get(integer).setTargetChangeMaterialEntityIndex(-1);
                }
            }
        }
        int targetIndex = entity.getTargetChangeMaterialEntityIndex();
        if (targetIndex > -1 && targetIndex < materialEntities.size()) {
            ScenesMaterialEntity afterEntity = materialEntities.get(targetIndex);
            List<Integer> changeTargetSources = afterEntity.getFromChangeMaterialEntityPosition();
            changeTargetSources.remove((Integer) dstPosition);
            if (changeTargetSources.size() == 0) {
                afterEntity.setAdmissionAnimationType(admissionAnim.getMainText());
                afterEntity.setHaveGestures(admissionGesture == 1);
            }
        }
        rebuildDeformationNodes();
        rebuildChangeNodes();
    }

    /**
     * Clears every entity's selected flag and reloads the strip, so no duration offset or
     * highlight stays behind.
     */
    public final void refreshMaterialList() {
        if (rcMaterial == null || adapter == null) {
            return;
        }
        List<ScenesMaterialEntity> list = scenesEntity.getScenesMaterialEntities();
        for (ScenesMaterialEntity entity : list) {
            entity.setSelected(false);
        }
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Always appends, to smartViews and to the canvas alike; position only sets selectedIndex, so
     * callers pass the last index. The view is built with the application context, and only the
     * view at selectedIndex stays framed.
     */
    public final void addTextView(int position, ScenesMaterialEntity entity) {
        TextSmartView textSmartView = new TextSmartView(BaseApplication.context);
        textSmartView.setEntity(scenesEntity, entity);
        textSmartView.setScaleX(entity.getScaleX());
        textSmartView.setScaleY(entity.getScaleY());
        textSmartView.setDegree(entity.getDegree());
        textSmartView.setShowFrame(false);
        textSmartView.setCenter(entity.getBgPoint().x, entity.getBgPoint().y);
        textSmartView.setSmartListener(textListener);
        selectedIndex = position;
        setButtonEnabled(civCopy, true);
        if (sceneIndex == scenesCount - 1) {
            setButtonEnabled(civAdd, true);
        }

        synchronized (lock) {
            smartViews.add(textSmartView);
        }

        canvasLayout.addView(textSmartView);
        for (int i = 0; i < smartViews.size(); i++) {
            SmartView smartView = smartViews.get(i);
            if (i != selectedIndex) {
                smartView.setShowFrame(false);
            } else {
                smartView.setShowFrame(true);
            }
            smartView.invalidate();
        }
        if (commentatorView != null) {
            commentatorView.setShowFrame(false);
        }
        showSizeTips(textSmartView, true);

    }

    public void setCommentator(int parentCateId, int cateId, String path) {
        CommentatorScenesMaterialEntity commentatorScenesMaterialEntity = scenesEntity.getCommentatorEntity();
        if (commentatorScenesMaterialEntity != null) {
            // Choosing the same commentator again only makes sure its material is loaded; the view
            // is kept.
            if (commentatorScenesMaterialEntity.getPath().equals(path)) {
                RenderUtils.loadMaterialIfNeeded(getContext(), commentatorScenesMaterialEntity, scenesEntity.getFreehandContainerWidth(), scenesEntity.getFreehandContainerHeight());
                return;
            }
            commentatorScenesMaterialEntity.setParentCateId(parentCateId);
            commentatorScenesMaterialEntity.setCateId(cateId);
            // removeCommentator also clears the scene's commentator entity, which is why the
            // updated entity is stored back on the scene below.
            removeCommentator();
            Size size = DrawableManager.getWebpSize(path);
            if (size != null && size.getWidth() > 0 && size.getHeight() > 0 &&
                    commentatorScenesMaterialEntity.getPicMaterialViewWidth() > 0.0F
                    && commentatorScenesMaterialEntity.getPicMaterialViewHeight() > 0.0F) {
                // Fits the new image into the old box and keeps its aspect ratio. Example: a
                // 300×300 box and a 600×400 image give a height of 200, which fits. A 400×800
                // image would need 600, so the width becomes 400 × 300 / 800 = 150 instead.
                float aspectHeight = (int) (commentatorScenesMaterialEntity.getPicMaterialViewWidth() * size.getHeight() / size.getWidth());
                if (aspectHeight > commentatorScenesMaterialEntity.getPicMaterialViewHeight()) {
                    commentatorScenesMaterialEntity.setPicMaterialViewWidth((int) (size.getWidth() * commentatorScenesMaterialEntity.getPicMaterialViewHeight() / size.getHeight()));
                } else {
                    commentatorScenesMaterialEntity.setPicMaterialViewHeight(aspectHeight);
                }
            }
            commentatorScenesMaterialEntity.setPath(path);
        } else {
            commentatorScenesMaterialEntity = new CommentatorScenesMaterialEntity();
            commentatorScenesMaterialEntity.setPath(path);
            // A new commentator starts at the canvas center.
            commentatorScenesMaterialEntity.setBgPoint(new BgPoint(centerX, centerY));
            commentatorScenesMaterialEntity.setAdmissionAnimationType("解说员");
            commentatorScenesMaterialEntity.setParentCateId(parentCateId);
            commentatorScenesMaterialEntity.setCateId(cateId);
        }
        scenesEntity.setCommentatorEntity(commentatorScenesMaterialEntity);
        MaterialEvent materialEvent = new MaterialEvent(commentatorScenesMaterialEntity, 1, scenesEntity.getFreehandContainerWidth(), scenesEntity.getFreehandContainerHeight());
        EventBus.getDefault().post(materialEvent);
        addCommentator();
    }

    public void removeCommentator() {
        // With no commentator view there is nothing to remove, and the scene's commentator entity
        // is left as it is.
        if (commentatorView == null) {
            return;
        }
        synchronized (lock) {
            // Type 2 with the path announces the removal. The view is detached from flParent under
            // lock so the export thread never draws a half-removed commentator.
            MaterialEvent materialEvent = new MaterialEvent(scenesEntity.getCommentatorEntity(), 2, scenesEntity.getCommentatorEntity().getPath());
            EventBus.getDefault().post(materialEvent);
            scenesEntity.setCommentatorEntity(null);
            flParent.removeView(commentatorView);
            commentatorView = null;
        }
        if (selectedIndex == COMMENTATOR_INDEX) {
            selectedIndex = -1;
        }

    }

    public final void clearSelection() {
        // Walks the entity list but skips indices with no view yet, so mismatched lengths cannot
        // overrun smartViews.
        for (int i = 0; i < scenesEntity.getScenesMaterialEntities().size(); i++) {
            if (i >= smartViews.size()) {
                continue;
            }
            SmartView smartView = smartViews.get(i);
            smartView.setShowFrame(false);
            smartView.invalidate();
            // 取消所有选择框
            scenesEntity.getScenesMaterialEntities().get(i).setSelected(false);
        }
        if (commentatorView != null) {
            commentatorView.setShowFrame(false);
            commentatorView.invalidate();
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
        selectedIndex = -1;
        setButtonEnabled(civCopy, false);
        if (mTextSizeTips != null) {
            mTextSizeTips.setVisibility(View.GONE);
        }
    }

    // 没有选中素材时返回 0
    public final long getDurationBeforeSelected() {
        // Counts every material before the first selected one: animation plus pause, plus exit
        // animation and exit pause unless the exit type is "无动作". Example: A with 1000+500 and no
        // exit, then B with 800+200 and an exit of 300+100, then C selected gives 1500 + 1400 =
        // 2900.
        long before = 0;
        long total = 0;
        List<ScenesMaterialEntity> materialEntities = scenesEntity.getScenesMaterialEntities();
        for (ScenesMaterialEntity entity : materialEntities) {
            String appearanceType = entity.getAppearanceAnimationType();
            if (entity.isSelected()) {
                before = total;
                break;
            }
            total += entity.getAnimDuration() + entity.getPauseDuration();
            if (!"无动作".equals(appearanceType)) {
                total += entity.getOutAnimDuration() + entity.getOutPauseDuration();
            }
        }
        return before;
    }

    public final long getDurationUntilSelected() {
        // Gives the same total as getDurationBeforeSelected; the boolean turns the "none selected"
        // case into 0.
        long until = 0;
        boolean selected = false;
        Iterator<ScenesMaterialEntity> iterator = scenesEntity.getScenesMaterialEntities().iterator();
        while (iterator.hasNext()) {
            ScenesMaterialEntity entity = iterator.next();
            if (entity.isSelected()) {
                selected = true;
                break;
            }
            until += entity.getAnimDuration() + entity.getPauseDuration();
            if (!"无动作".equals(entity.getAppearanceAnimationType())) {
                until += entity.getOutAnimDuration() + entity.getOutPauseDuration();
            }
        }
        return selected ? until : 0;
    }

    /**
     * Removes one material from the selection, the view list, the scene, the adapter and the
     * canvas, and posts a type-2 event. It returns the view's former child index in canvasLayout,
     * or -1 if it was not attached, so a replacement can go back into the same slot. Links are not
     * touched here; delete paths call removeLinks first.
     */
    public final int removeMaterial(View view, ScenesMaterialEntity entity) {
        if (adapter != null) {
            adapter.clearSelection();
        }
        synchronized (lock) {
            smartViews.remove(view);
        }
        MaterialEvent materialEvent = new MaterialEvent(entity, 2, entity.getPath());
        EventBus.getDefault().post(materialEvent);
        // Releases the entity's typeface once the material is gone.
        entity.releaseTypeface();
        scenesEntity.getScenesMaterialEntities().remove(entity);
        adapter.remove(entity);
        int index = -1;
        if (canvasLayout.indexOfChild(view) != -1) {
            index = canvasLayout.indexOfChild(view);
            canvasLayout.removeView(view);
        }
        selectedIndex = -1;
        scenesDuration = scenesEntity.getDuration();
        updateDurationText(0);
        setButtonEnabled(civCopy, false);
        // When the last material is gone, the strip is swapped for the prompt and Add is turned
        // off.
        if (scenesEntity.getScenesMaterialEntities().size() == 0) {
            rcMaterial.setVisibility(View.GONE);
            tvPrompt.setVisibility(View.VISIBLE);
            setButtonEnabled(civAdd, false);
        }
        return index;
    }

    public final void updateDurationText(long beforeTime) {
        // Shows "elapsed/total", where the first part is the time passed in and the second is
        // scenesDuration.
        StringUtils.setTextIfNotEmpty(tvDuration, TimeFormatUtils.formatTime(beforeTime) + "/" + TimeFormatUtils.formatTime(scenesDuration));
    }

    /**
     * Opens the animation editor for the selected material, replacing any editor already open. On
     * completion it stops the selected view's preview and refreshes the duration and the strip
     * item. It also rebuilds the link nodes, because the dialog receives the whole scene and may
     * have changed the links.
     */
    public void editAnimation() {
        if (selectedIndex == -1 || selectedIndex == COMMENTATOR_INDEX) {
            // 未选择素材或当前选择的是解说员
            ToastUtils.showRepeatingToast("请选中一个素材哦~", 1000L);
        } else {
            List<ScenesMaterialEntity> materialEntities = scenesEntity.getScenesMaterialEntities();
            // A stale index past the list end returns quietly.
            if (selectedIndex >= materialEntities.size()) {
                return;
            }
            ScenesMaterialEntity entity = materialEntities.get(selectedIndex);
            if (animationDialog != null) {
                animationDialog.dismiss();
                animationDialog = null;
            }
            animationDialog = new EditAnimationDialog(getContext());
            animationDialog.setScenesData(scenesEntity, entity);
            animationDialog.setListener(new EditAnimationDialog.OnDoneListener() {
                @Override
                public void onDone() {
                    // start = false makes animType stop the selected view's preview animation.
                    EventBus.getDefault().post(new AnimInTimeEvent(false, true));
                    scenesDuration = scenesEntity.getDuration();
                    updateDurationText(0);
                    adapter.notifyItemChanged(selectedIndex);
                    if (sceneListener != null) {
                        sceneListener.onChanged(true);
                    }
                    rebuildDeformationNodes();

                    rebuildChangeNodes();
                    if (animationDialog != null) {
                        animationDialog.dismiss();
                        animationDialog = null;
                    }
                }
            });
            new DialogBuilder.PopupBuilder(getContext())
                    .setShowTitle(false)
                    .setCancelable(false)
                    .setShowClose(false)
                    .setFullScreen(false)
                    .setAnimated(true)
                    .setShowShadow(false)
                    .setDialog(animationDialog
                    )
                    .show();
        }
    }

    @BindView(R.id.tv_text_size_tips)
    public TextView mTextSizeTips;

    /**
     * Only text materials show a size hint; any other view hides it. The size is scaleX × 14 dp
     * converted back to sp. Example: scaleX 2 gives 28 dp, which is 28 sp at a font scale of 1.
     */
    public final void showSizeTips(SmartView smartView, boolean show) {
        if (mTextSizeTips == null || smartView == null) {
            return;
        }
        if (smartView instanceof TextSmartView) {
            if (show) {
                float scaleX = smartView.getScaleX();
                int textSize = DisplayUtils.pxToSp(BaseApplication.context, DisplayUtils.dpToPx(BaseApplication.context, scaleX * 14.0F));
                mTextSizeTips.setText("字体大小: " + textSize);
                mTextSizeTips.setVisibility(View.VISIBLE);
            } else {
                mTextSizeTips.setVisibility(View.GONE);
            }
        } else {
            mTextSizeTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("HandPaintedScenes", "onPause");
        // Preview playback is paused with the fragment and resumed in onResume, where the
        // watermark is checked again.
        if (sceneAnimationView != null) {
            sceneAnimationView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sceneAnimationView != null) {
            sceneAnimationView.resume();
        }
        updateWatermark();
    }

    /**
     * Opens the text style dialog for a text view, replacing any open one. Confirm refreshes the
     * duration and the strip item and marks the scene as changed. Cancel removes the text material
     * from the scene, whether it was just added or already existed.
     */
    public final void showTextEditor(TextSmartView textSmartView, ScenesMaterialEntity entity, boolean isAdd) {
        if (textStyleDialog != null) {
            textStyleDialog.dismiss();
            textStyleDialog = null;
        }
        textStyleDialog = new EditTextStyleDialog(getContext());
        textStyleDialog.setEditDataWithoutOriginal(textSmartView, entity, isAdd);
        textStyleDialog.setListener(new EditTextStyleDialog.TextStyleListener() {
            @Override
            public void onConfirm(String text) {
                scenesDuration = scenesEntity.getDuration();
                updateDurationText(0);
                adapter.notifyItemChanged(selectedIndex);
                if (textStyleDialog != null) {
                    textStyleDialog.dismiss();
                    textStyleDialog = null;
                }
                if (sceneListener != null) {
                    sceneListener.onChanged(true);
                }
            }

            @Override
            public void onEditingChanged(boolean isEditing) {

            }

            @Override
            public void cancel() {
                showSizeTips(textSmartView, false);
                removeMaterial(textSmartView, entity);
                if (textStyleDialog != null) {
                    textStyleDialog.dismiss();
                    textStyleDialog = null;
                }
            }
        });
        new DialogBuilder.PopupBuilder(getContext())
                .setShowClose(false)
                .setFullScreen(false)
                .setAnimated(true)
                .setShowShadow(false)
                .setShowTitle(false)
                .setCancelable(false)
                .setKeepOnRotate(true)
                .setDialog(textStyleDialog).show();
        setButtonEnabled(civCopy, true);
    }

    /**
     * With an empty list this passes -1 as the selection.
     */
    public final void selectLastMaterial() {
        refreshMaterials(scenesEntity.getScenesMaterialEntities().size() - 1);
    }

    /**
     * The parameter shadows the field, so selectedIndex itself is not changed here. The strip is
     * reloaded, the given item is highlighted and the duration is recomputed from the entities'
     * selected flags.
     */
    public final void refreshMaterials(int selectedIndex) {
        if (smartViews.size() > 0) {
            rcMaterial.setVisibility(View.VISIBLE);
            tvPrompt.setVisibility(View.GONE);
        }
        adapter.setList(scenesEntity.getScenesMaterialEntities());
        adapter.selectItem(selectedIndex);
        sceneCallback.onScenesChanged();
        scenesDuration = scenesEntity.getDuration();
        updateDurationText(getDurationUntilSelected());
    }

    // 复制内容属性，位置与变换取自 transformSource
    public final ScenesMaterialEntity createCopyEntity(ScenesMaterialEntity contentSource, ScenesMaterialEntity transformSource) {
        // Animation, link and frozen fields are not copied. The center is a fresh BgPoint, so
        // moving the copy does not move its source.
        ScenesMaterialEntity copy = new ScenesMaterialEntity();
        copy.setPath(contentSource.getPath());
        copy.setFontPath(contentSource.getFontPath());
        copy.setTextAlign(contentSource.getTextAlign());
        copy.setTextTransparency(contentSource.getTextTransparency());
        copy.setContent(contentSource.getContent());
        copy.setTextColor(contentSource.getTextColor());
        copy.setMirror(contentSource.isMirror());
        copy.setPicMaterialViewWidth(contentSource.getPicMaterialViewWidth());
        copy.setPicMaterialViewHeight(contentSource.getPicMaterialViewHeight());
        copy.setScaleX(transformSource.getScaleX());
        copy.setScaleY(transformSource.getScaleY());
        copy.setDegree(transformSource.getDegree());
        copy.setBgPoint(new BgPoint(transformSource.getBgPoint().x, transformSource.getBgPoint().y));
        return copy;
    }

    /**
     * Puts a new picture into the selected material while keeping the same entity object, so its
     * timing and animation settings survive. The old view is removed to learn its drawing slot,
     * the content is cleared so the entity counts as an image, and the old box is resized to the
     * new aspect ratio. The entity is put back at the same position, and a new view goes back into
     * the old slot.
     */
    public final void replaceMaterial(String svgPath, String path) {
        if (selectedIndex >= 0 && selectedIndex < smartViews.size() && selectedIndex < scenesEntity.getScenesMaterialEntities().size()) {
            int position = selectedIndex;
            ScenesMaterialEntity entity = scenesEntity.getScenesMaterialEntities().get(selectedIndex);
            int viewIndex = removeMaterial(smartViews.get(selectedIndex), scenesEntity.getScenesMaterialEntities().get(selectedIndex));
            entity.setPath(path);
            entity.setSvgPath(svgPath);
            ScenesMaterialEntity targetEntity = null;
            entity.setContent(null);
            entity.setContentDrawable(null);
            Size size = DrawableManager.getImageSize(path);
            // Same fit as in setCommentator: the new image keeps its aspect ratio inside the old
            // box, and only one side shrinks.
            if (size.getWidth() > 0 && size.getHeight() > 0 && entity.getPicMaterialViewWidth() > 0.0F
                    && entity.getPicMaterialViewHeight() > 0.0F) {
                float aspectHeight = (int) (entity.getPicMaterialViewWidth() * size.getHeight() / size.getWidth());
                if (aspectHeight > entity.getPicMaterialViewHeight()) {
                    entity.setPicMaterialViewWidth((int) (size.getWidth() * entity.getPicMaterialViewHeight() / size.getHeight()));
                } else {
                    entity.setPicMaterialViewHeight(aspectHeight);
                }
            }
            // 非 svg 素材不能使用变形/手绘动画
            if (StringUtils.isStringEmpty(entity.getSvgPath()) || !entity.getSvgPath().endsWith(".svg")) {
                String admissionAnimationType = entity.getAdmissionAnimationType();
                // Deformation and hand-drawn entries need SVG paths, so a bitmap replacement
                // changes them to "擦抹".
                if ("AB变形".equals(admissionAnimationType) || "手绘".equals(admissionAnimationType)) {
                    entity.setAdmissionAnimationType("擦抹");
                }
                // Every former source loses its deformation target, since this material can no
                // longer be the end of a deformation.
                for (int formerIndex : entity.getFormMaterialEntityPosition()) {
                    ScenesMaterialEntity formerEntity;
                    if (formerIndex != -1) {
                        formerEntity = scenesEntity.getScenesMaterialEntities().get(formerIndex);
                    } else {
                        formerEntity = null;
                    }
                    if (formerEntity != null) {
                        formerEntity.setDeformationTargetMaterialEntityIndex(-1);
                    }
                }
                int targetIndex = entity.getDeformationTargetMaterialEntityIndex() - 1;
                if (targetIndex > -1) {
                    targetEntity = scenesEntity.getScenesMaterialEntities().get(targetIndex);
                }
                // The target loses this position as a source; if none are left, it goes back to
                // the default entry animation.
                if (targetEntity != null) {
                    List<Integer> formMaterialEntityPosition = targetEntity.getFormMaterialEntityPosition();
                    if (formMaterialEntityPosition.contains(position)) {
                        formMaterialEntityPosition.remove((Integer) position);
                    }
                    if (formMaterialEntityPosition.size() == 0) {
                        targetEntity.setAdmissionAnimationType(admissionAnim.getMainText());
                        targetEntity.setHaveGestures(admissionGesture == 1);
                    }
                }
                entity.setFormMaterialEntityPosition(new ArrayList<>());
                entity.setDeformationTargetMaterialEntityIndex(-1);
                rebuildDeformationNodes();
            }
            // Start and end copies take the new content but keep their own position, scale and
            // rotation.
            if (entity.getStartCopyEntity() != null) {
                entity.setStartCopyEntity(createCopyEntity(entity, entity.getStartCopyEntity()));
            }
            if (entity.getEndCopyEntity() != null) {
                entity.setEndCopyEntity(createCopyEntity(entity, entity.getEndCopyEntity()));
            }
            scenesEntity.getScenesMaterialEntities().add(position, entity);
            MaterialEvent materialEvent = new MaterialEvent(entity, 1, scenesEntity.getFreehandContainerWidth(),
                    scenesEntity.getFreehandContainerHeight());
            EventBus.getDefault().post(materialEvent);
            addImageView(path, position, viewIndex);
            if (sceneListener != null) {
                sceneListener.onChanged(true);
            }
            refreshMaterials(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Handles gestures on image views and on the commentator. A material's entity is found through
     * the view's index in smartViews. Commentator changes go to the scene's commentator entity and
     * are followed by an UpdateCommentatorInfoEvent. Every change marks the scene as changed.
     */
    public ImageSmartView.ImageSmartListener imageListener = new ImageSmartView.ImageSmartListener() {
        @Override
        public void doubleClick(SmartView smartView) {
            // A double tap on the commentator opens its panel; on any other image it opens the
            // animation panel.
            if (smartView == commentatorView) {
                EventBus.getDefault().post(new CommentatorShowEvent());
            } else {
                EventBus.getDefault().post(new AnimShowEvent());
            }
        }

        @Override
        public void onDegree(SmartView smartView, float degree, PointF point) {
            if (smartView == commentatorView) {
                scenesEntity.getCommentatorEntity().setBgPoint(new BgPoint(point.x, point.y));
                scenesEntity.getCommentatorEntity().setDegree(degree);
                if (sceneListener != null) {
                    sceneListener.onChanged(true);
                }
                EventBus.getDefault().post(new UpdateCommentatorInfoEvent());
            } else {
                int index = smartViews.indexOf(smartView);
                if (index >= 0) {
                    scenesEntity.getScenesMaterialEntities().get(index).setBgPoint(new BgPoint(point.x, point.y));
                    scenesEntity.getScenesMaterialEntities().get(index).setDegree(degree);
                    if (sceneListener != null) {
                        sceneListener.onChanged(true);
                    }
                }
            }
        }

        @Override
        public void onDelete(SmartView smartView) {
            if (smartView == commentatorView) {
                if (sceneListener != null) {
                    sceneListener.onChanged(true);
                }
                removeCommentator();
                EventBus.getDefault().post(new UpdateCommentatorInfoEvent());
            } else {
                int index = smartViews.indexOf(smartView);
                if (index >= 0) {
                    // Links are cleared before removal and the indices rewritten after it, as in
                    // the menu's delete.
                    removeLinks(index);
                    if (sceneListener != null) {
                        sceneListener.onChanged(true);
                    }
                    removeMaterial(smartView, scenesEntity.getScenesMaterialEntities().get(index));
                    updateDeformationLinks(scenesEntity.getScenesMaterialEntities());
                    updateChangeLinks(scenesEntity.getScenesMaterialEntities());
                }
            }
        }

        @Override
        public void onMirror(ImageSmartView smartView) {
            if (smartView == commentatorView) {
                if (scenesEntity.getCommentatorEntity().isMirror()) {
                    scenesEntity.getCommentatorEntity().setMirror(false);
                } else {
                    scenesEntity.getCommentatorEntity().setMirror(true);
                }
                if (sceneListener != null) {
                    sceneListener.onChanged(true);
                }
                EventBus.getDefault().post(new UpdateCommentatorInfoEvent());
            } else {
                int index = smartViews.indexOf(smartView);
                if (index >= 0) {
                    if (scenesEntity.getScenesMaterialEntities().get(index).isMirror()) {
                        scenesEntity.getScenesMaterialEntities().get(index).setMirror(false);
                    } else {
                        scenesEntity.getScenesMaterialEntities().get(index).setMirror(true);
                    }
                    if (sceneListener != null) {
                        sceneListener.onChanged(true);
                    }
                }
            }
        }

        @Override
        public void onScale(SmartView smartView, float scaleX, float scaleY, PointF point) {
            if (smartView == commentatorView) {
                scenesEntity.getCommentatorEntity().setBgPoint(new BgPoint(point.x, point.y));
                scenesEntity.getCommentatorEntity().setScaleX(scaleX);
                scenesEntity.getCommentatorEntity().setScaleY(scaleY);
                if (sceneListener != null) {
                    sceneListener.onChanged(true);
                }
                EventBus.getDefault().post(new UpdateCommentatorInfoEvent());
            } else {
                int index = smartViews.indexOf(smartView);
                if (index >= 0) {
                    scenesEntity.getScenesMaterialEntities().get(index).setBgPoint(new BgPoint(point.x, point.y));
                    scenesEntity.getScenesMaterialEntities().get(index).setScaleX(scaleX);
                    scenesEntity.getScenesMaterialEntities().get(index).setScaleY(scaleY);
                    if (sceneListener != null) {
                        sceneListener.onChanged(true);
                    }
                }
            }
        }

        @Override
        public void onSelect(SmartView smartView) {
            if (smartView == commentatorView) {
                // 取消所有选择框
                for (int i = 0; i < smartViews.size(); i++) {
                    SmartView childView = smartViews.get(i);
                    childView.setShowFrame(false);
                    childView.invalidate();
                }
                selectedIndex = COMMENTATOR_INDEX;
                setButtonEnabled(civCopy, false);
                showSizeTips(smartView, true);
            } else {
                int index = smartViews.indexOf(smartView);
                if (index >= 0) {
                    // 取消所有选择框
                    for (int i = 0; i < smartViews.size(); i++) {
                        SmartView childView = smartViews.get(i);
                        if (index != i) {
                            childView.setShowFrame(false);
                        } else {
                            childView.setShowFrame(true);
                        }
                        childView.invalidate();
                    }
                    if (commentatorView != null) {
                        commentatorView.setShowFrame(false);
                        commentatorView.invalidate();
                    }
                    // The strip highlights and scrolls to the same index, which keeps the canvas
                    // and the strip in step.
                    adapter.selectItem(index);
                    rcMaterial.smoothScrollToPosition(index);
                    sceneCallback.onScenesChanged();
                    updateDurationText(getDurationUntilSelected());
                    selectedIndex = index;
                    if (selectedIndex != -1) {
                        setButtonEnabled(civCopy, true);
                    }
                    showSizeTips(smartView, true);
                }
            }
        }

        @Override
        public void onTouch(SmartView smartView) {
            if (smartView == commentatorView) {
                selectedIndex = COMMENTATOR_INDEX;
            } else {
                selectedIndex = smartViews.indexOf(smartView);
            }
        }

        @Override
        public void onTranslate(SmartView smartView, PointF point) {
            if (smartView == commentatorView) {
                scenesEntity.getCommentatorEntity().setBgPoint(new BgPoint(point.x, point.y));
                if (sceneListener != null) {
                    sceneListener.onChanged(true);
                }
                EventBus.getDefault().post(new UpdateCommentatorInfoEvent());
            } else {
                int index = smartViews.indexOf(smartView);
                if (index >= 0) {
                    scenesEntity.getScenesMaterialEntities().get(index).setBgPoint(new BgPoint(point.x, point.y));
                    if (sceneListener != null) {
                        sceneListener.onChanged(true);
                    }
                }
            }
        }

        @Override
        public void onDrawGuideLine(boolean vertical, boolean horizontal) {
            guideLineView.drawGuideLine(vertical, horizontal);
        }
    };

    /**
     * Handles gestures on text views. Each callback first makes sure the view is still in
     * smartViews and uses its index to update the matching entity.
     */
    public TextSmartView.TextSmartListener textListener = new TextSmartView.TextSmartListener() {
        @Override
        public void onScale(SmartView smartView, float scaleX, float scaleY, PointF point) {
            if (smartViews.contains(smartView)) {
                int index = smartViews.indexOf(smartView);
                scenesEntity.getScenesMaterialEntities().get(index).setScaleX(scaleX);
                scenesEntity.getScenesMaterialEntities().get(index).setScaleY(scaleY);
                scenesEntity.getScenesMaterialEntities().get(index).setBgPoint(new BgPoint(point.x, point.y));
                setButtonEnabled(civCopy, true);
                if (sceneListener != null) {
                    sceneListener.onChanged(true);
                }
                // 缩放时显示字号
                showSizeTips(smartView, true);
            }
        }

        @Override
        public void onDegree(SmartView smartView, float degree, PointF point) {
            if (smartViews.contains(smartView)) {
                int index = smartViews.indexOf(smartView);
                scenesEntity.getScenesMaterialEntities().get(index).setDegree(degree);
                scenesEntity.getScenesMaterialEntities().get(index).setBgPoint(new BgPoint(point.x, point.y));
                setButtonEnabled(civCopy, true);
                if (sceneListener != null) {
                    sceneListener.onChanged(true);
                }
            }
        }

        @Override
        public void onTranslate(SmartView smartView, PointF point) {
            if (smartViews.contains(smartView)) {
                int index = smartViews.indexOf(smartView);
                scenesEntity.getScenesMaterialEntities().get(index).setBgPoint(new BgPoint(point.x, point.y));
                if (sceneListener != null) {
                    sceneListener.onChanged(true);
                }
                // Copy turns on only while something is selected.
                if (smartViews.size() != 0 && selectedIndex > -1) {
                    setButtonEnabled(civCopy, true);
                }
            }
        }

        @Override
        public void onSelect(SmartView smartView) {
            // Acts only when the view is already at selectedIndex, which onTouch sets just before;
            // any other call is ignored.
            if (selectedIndex != smartViews.indexOf(smartView)) {
                return;
            }
            touchCount.set(0);
            selectedIndex = smartViews.indexOf(smartView);
            if (selectedIndex != -1) {
                setButtonEnabled(civCopy, true);
            }
            if (commentatorView != null) {
                commentatorView.setShowFrame(false);
                commentatorView.invalidate();
            }
            for (int i = 0; i < smartViews.size(); i++) {
                SmartView childSmartView = smartViews.get(i);
                if (i != selectedIndex) {
                    childSmartView.setShowFrame(false);
                } else {
                    childSmartView.setShowFrame(true);
                }
                childSmartView.invalidate();
            }
            adapter.selectItem(smartViews.indexOf(smartView));
            rcMaterial.smoothScrollToPosition(smartViews.indexOf(smartView));
            sceneCallback.onScenesChanged();
            updateDurationText(getDurationUntilSelected());
            showSizeTips(smartView, true);
        }

        @Override
        public void onDelete(SmartView smartView) {
            if (smartViews.contains(smartView)) {
                int index = smartViews.indexOf(smartView);
                if (sceneListener != null) {
                    sceneListener.onChanged(true);
                }
                // The size hint is hidden before the view is removed, then links are cleared, the
                // material removed and the indices rewritten.
                showSizeTips(smartView, false);
                removeLinks(index);
                removeMaterial(smartView, scenesEntity.getScenesMaterialEntities().get(index));
                updateDeformationLinks(scenesEntity.getScenesMaterialEntities());
                updateChangeLinks(scenesEntity.getScenesMaterialEntities());

            }
        }

        @Override
        public void doubleClick(SmartView smartView) {
            EventBus.getDefault().post(new AnimShowEvent());
        }

        @Override
        public void onEdit(TextSmartView smartView, ScenesMaterialEntity materialEntity) {
            // Editing an existing text passes isAdd = false to the editor.
            showTextEditor(smartView, materialEntity, false);
        }

        @Override
        public void onTouch(SmartView smartView) {
            selectedIndex = smartViews.indexOf(smartView);
        }

        @Override
        public void onDrawGuideLine(boolean vertical, boolean horizontal) {
            guideLineView.drawGuideLine(vertical, horizontal);
        }
    };

    public void setSceneListener(ChangeListener changeListener) {
        sceneListener = changeListener;
    }

    /**
     * May be null; every change path checks it before calling onChanged(true).
     */
    public ChangeListener sceneListener;

    /**
     * Moves one item by swapping neighbors, which shifts the items in between by one place.
     * Example: [A,B,C] from 0 to 2 becomes [B,C,A]. All three lists are changed together and must
     * be the same length.
     */
    public void swapMaterials(int from, int to) {
        if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(adapter.getData(), i, i - 1);
                Collections.swap(scenesEntity.getScenesMaterialEntities(), i, i - 1);
                Collections.swap(smartViews, i, i - 1);
            }
        } else if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(adapter.getData(), i, i + 1);
                Collections.swap(scenesEntity.getScenesMaterialEntities(), i, i + 1);
                Collections.swap(smartViews, i, i + 1);
            }
        }
    }

    /**
     * Guards smartViews and commentatorView against the export thread while views are added or
     * removed.
     */
    public Object lock = new Object();

    /**
     * Implemented by the host activity and set in onAttach. It handles scene navigation and the
     * background and gesture pickers, and it supplies audio and per-scene start times for the
     * preview.
     */
    public interface SceneCallback {
        void onScenePrevious(int sceneIndex);

        void onSceneNext(int sceneIndex);

        void onAddScene(int sceneIndex);

        void onPlayStart();

        void onBackgroundSelect();

        void onGestureSelect();

        void onScenesChanged();

        String getAudioPath();

        long getAudioStartPoint();

        long getSceneStartTime(int sceneIndex);

        long getAudioEndPoint();
    }

    public SceneAnimationView.PlaybackListener animationListener = new SceneAnimationView.PlaybackListener() {
        @Override
        public void onStart() {
            // The view is made visible first, and the data setup is posted so that it runs after
            // this callback.
            sceneAnimationView.setVisibility(View.VISIBLE);
            sceneAnimationView.post(this::setupPlayback);
        }

        private void setupPlayback() {
            List<ScenesEntity> entities = new ArrayList<>();
            entities.add(scenesEntity);
            long start = sceneCallback.getSceneStartTime(sceneIndex);
            sceneAnimationView.setAnimationStartTime(start);
            // Seeking adds the durations before the selected material, so the preview starts at
            // the selected material. Example: a scene start of 12000 ms and 2900 ms before the
            // selection seek to 14900 ms.
            sceneAnimationView.setSeekStartTime(start + getDurationBeforeSelected());
            if (sceneCallback != null) {
                sceneAnimationView.setAudioPath(sceneCallback.getAudioPath());
                sceneAnimationView.setRange(sceneCallback.getAudioStartPoint(), sceneCallback.getAudioEndPoint());
            }
            sceneAnimationView.setData(entities, containerWidth, containerHeight);
            tvScenesPlay.setIcon(R.mipmap.play_stop2);
        }

        @Override
        public void onPlay() {
            MiniLoadingDialog.dismissImmediately();
            // If the selected material starts at or after the end, nothing is left to play, so the
            // preview stops at once.
            if (sceneAnimationView.getDuration() - getDurationBeforeSelected() <= 0) {
                sceneAnimationView.stop();
                playing = false;
                return;
            }
            if (commentatorView != null) {
                // The commentator view is hidden while the preview plays; cancel and stop show it
                // again.
                commentatorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProgress(long total, long progress) {
            if (sceneCallback != null) {
                // Turns absolute progress into time within the scene. Example: a scene start of
                // 12000 and progress of 15000 show 3000.
                updateDurationText(progress - sceneCallback.getSceneStartTime(sceneIndex));
            }
        }

        @Override
        public void onCancel() {
            Log.i("HandPaintedScenes", "onCancel");
            MiniLoadingDialog.dismissImmediately();
            if (commentatorView != null) {
                commentatorView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStop() {
            MiniLoadingDialog.dismissImmediately();
            if (sceneCallback != null) {
                updateDurationText(0);
            }
            if (commentatorView != null) {
                commentatorView.setVisibility(View.VISIBLE);
            }
            if (tvScenesPlay != null) {
                tvScenesPlay.setIcon(R.mipmap.play_start2);
            }
            playing = false;
        }
    };


    /**
     * Edits the selected text if there is one; otherwise it creates a new text material and opens
     * the editor for it. The new entity goes into the scene list before addTextView, which sets
     * selectedIndex to the new last index, so the view read back is the new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addTextTouchView(TextTouchEvent textTouchEvent) {
        ScenesMaterialEntity materialEntity = null;
        TextSmartView smartView = null;
        boolean isAdd = true;
        if (selectedIndex > -1 && !smartViews.isEmpty()) {
            SmartView selectedView = smartViews.get(selectedIndex);
            if (selectedView instanceof TextSmartView) {
                smartView = (TextSmartView) selectedView;
                materialEntity = scenesEntity.getScenesMaterialEntities().get(selectedIndex);
                isAdd = false;
            }
        }
        if (smartView == null) {
            materialEntity = new ScenesMaterialEntity();
            scenesEntity.getScenesMaterialEntities().add(materialEntity);
            // New text starts black with placeholder content, at the canvas center, using the
            // default animations.
            materialEntity.setContent("输入文字");
            materialEntity.setTextColor(Color.parseColor("#000000"));
            materialEntity.setBgPoint(new BgPoint(centerX, centerY));
            materialEntity.setAdmissionAnimationType(admissionAnim.getMainText());
            materialEntity.setHaveGestures(admissionGesture == 1);
            materialEntity.setAppearanceAnimationType(appearanceAnim.getMainText());
            materialEntity.setAppearanceHaveGestures(appearanceGesture == 1);
            addTextView(scenesEntity.getScenesMaterialEntities().size() - 1, materialEntity);
            SmartView addedView = smartViews.get(selectedIndex);
            if (addedView instanceof TextSmartView) {
                smartView = (TextSmartView) addedView;
            }
            selectLastMaterial();
        }
        if (smartView != null) {
            showTextEditor(smartView, materialEntity, isAdd);
        }
    }

    /**
     * Starts or stops the preview on the selected view, and only for a valid material index. Every
     * entry in smartViews must be an AnimationSmartView, as the casts show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void animType(AnimInTimeEvent animInTimeEvent) {
        if (scenesEntity == null) {
            return;
        }
        if (selectedIndex >= 0 && selectedIndex < smartViews.size()) {
            SmartView smartView = smartViews.get(selectedIndex);
            if (smartView != null) {
                if (animInTimeEvent.start) {
                    ((AnimationSmartView) smartView).startAnimation(animInTimeEvent.isAdmission);
                } else {
                    ((AnimationSmartView) smartView).stopAnimation();
                }
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCurrentView(RefreshCurrentSmartViewEvent refreshCurrentSmartViewEvent) {
        // Copies the selected entity's scale, rotation and center back onto its view. The entity
        // is read from the adapter data at the same index, which relies on the lists being
        // aligned.
        if (selectedIndex > -1) {
            SmartView smartView = smartViews.get(selectedIndex);
            ScenesMaterialEntity entity = adapter.getData().get(selectedIndex);
            smartView.setScaleX(entity.getScaleX());
            smartView.setScaleY(entity.getScaleY());
            smartView.setDegree(entity.getDegree());
            smartView.setCenter(entity.getBgPoint().x, entity.getBgPoint().y);
            smartView.invalidate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChange(VIPFinishEvent vipFinishEvent) {
        updateWatermark();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enableGif(EnableGifEvent enableGifEvent) {
        // Applies the switch to every image view; views are redrawn only when animation is turned
        // on.
        for (SmartView smartView : smartViews) {
            if (smartView instanceof ImageSmartView) {
                ((ImageSmartView) smartView).enableGifAnimation(enableGifEvent.isEnable());
                if (enableGifEvent.isEnable()) {
                    smartView.invalidate();
                }
            }
        }
    }

    /**
     * Creates the canvas and its overlay views; initCanvas adds them to flParent. The guide line
     * is the canvas's first child, so material views draw above it. The overlays start hidden
     * until playback, transitions or the VIP check show them.
     */
    public final void createCanvasViews() {
        canvasLayout = new RatioFrameLayout(getContext(), null);
        guideLineView = new GuideLineView(getContext());
        canvasLayout.addView(guideLineView);

        sceneAnimationView = new SceneAnimationView(getContext());
        sceneAnimationView.setAnimationListener(animationListener);
        sceneAnimationView.setVisibility(View.GONE);
        penAnimationView = new PenAnimationView(getContext());
        penAnimationView.setVisibility(View.GONE);

        transitionsView = new SceneTransitionsAnimationView(getContext());
        transitionsView.setVisibility(View.GONE);
        transitionsView.setListener(new TransitionListener());

        watermarkView = new WatermarkView(getContext());
        watermarkView.setCancelListener(new WatermarkCancelListener());
        watermarkView.setVisibility(View.GONE);
    }

    /**
     * A tap on the watermark's cancel control opens the VIP flow. Both callbacks are empty, and
     * the watermark is updated through onResume or a VIPFinishEvent.
     */
    public class WatermarkCancelListener implements WatermarkView.CancelListener {

        @Override
        public void onCancel() {
            Log.i("HandPaintedScenes", "onWaterMarkCancel");
            VipUtil.startVipOrCallback(getActivity(), new VipUtil.VipCallback() {
                @Override
                public void onVip() {

                }

                @Override
                public void onNotVip() {

                }
            }, "vip_resolution");
        }
    }
}
