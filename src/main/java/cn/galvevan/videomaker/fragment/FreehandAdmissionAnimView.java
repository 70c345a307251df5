/*
 * Shows a four-column grid of entry-animation options for one material of a scene, and writes the
 * user's choice back onto that material. setData copies the scene's material list, builds a fresh
 * adapter and calls refreshAnimList, which rebuilds the option list and works out which earlier
 * materials the current one may be linked with. The adapter then calls onItemSelected, which opens
 * a popup for picking link partners or settings, and onItemConfirmed, which stores the chosen type
 * and posts EventBus events. The chosen position and holder live in static fields, so they outlast
 * a rebuilt view until it is detached. setData must run before refreshAnimList or either callback,
 * since all of them read currentMaterial, materialEntities and adapter.
 */
package cn.galvevan.videomaker.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.FreehandAdmissionAnimAdapter;
import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.bean.event.AnimInTimeEvent;
import cn.galvevan.videomaker.bean.event.AnimTypeEvent;
import cn.galvevan.videomaker.bean.event.RefreshCurrentSmartViewEvent;
import cn.galvevan.videomaker.dialog.AnimatedGesturesDeformationPopup;
import cn.galvevan.videomaker.dialog.EditABTransDialog;
import cn.galvevan.videomaker.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.FreehandAnimFactory;

import org.greenrobot.eventbus.EventBus;


public class FreehandAdmissionAnimView extends LinearLayout implements FreehandAdmissionAnimAdapter.OnItemSelectListener{

    public View rootView;
    public RecyclerView recyclerView;
    public FreehandAdmissionAnimAdapter adapter;
    /**
     * Pruned copy of the factory's options. onItemSelected indexes it by adapter position, so it
     * must keep the order of the list passed to adapter.setList.
     */
    public List<FreehandAdmissionAnimEntity> animEntities;
    public FreehandAnimFactory animDataSource = new FreehandAnimFactory();
    /**
     * A new list that holds the same material objects as the scene. Every link index stored on a
     * material is a position in this list.
     */
    public ArrayList<ScenesMaterialEntity> materialEntities;
    public ScenesEntity scenesEntity;
    public ScenesMaterialEntity currentMaterial; // 当前绑定的ScenesMaterialEntity
    public AnimatedGesturesDeformationPopup deformationPopup; // 变形弹窗引用
    public List<ScenesMaterialEntity> formCandidates = new ArrayList<>(); // 存储变形候选列表
    public List<ScenesMaterialEntity> changeCandidates = new ArrayList<>(); // 存储切换候选列表
    /**
     * Both event objects are reused: their fields are overwritten before each post instead of
     * building a new event.
     */
    public AnimTypeEvent animTypeEvent = new AnimTypeEvent();
    public AnimInTimeEvent animInTimeEvent = new AnimInTimeEvent();
    // 保存选中位置的静态变量
    public static int selectedPosition = 3;
    /**
     * Shared across instances like selectedPosition. It is handed back to the adapter when a
     * selection is restored.
     */
    public static BaseViewHolder selectedHolder;
    /**
     * The key names the one link kind to keep, and null clears both. For each stored index, the
     * earlier material at that position has its target index reset to -1, and the list on the
     * current material is then emptied. Both sides of a link are released this way. Example: with
     * key "AB变形", only the AB转换 links are undone. Each stored index must be valid in
     * materialEntities.
     */
    public final void clearLinkedPositions(String key) {
        if (!"AB变形".equals(key)) {
            List<Integer> formPos = currentMaterial.getFormMaterialEntityPosition();
            if (formPos.size() > 0) {
                for (int index : formPos) {
                    materialEntities.get(index).setDeformationTargetMaterialEntityIndex(-1);
                }
            }
            // A new empty list is set instead of clearing the old one. Any other holder of the old
            // list keeps its contents.
            currentMaterial.setFormMaterialEntityPosition(new ArrayList<>());
        }
        if (!"AB转换".equals(key)) {
            List<Integer> fromChangePos = currentMaterial.getFromChangeMaterialEntityPosition();
            if (fromChangePos.size() > 0) {
                for (int index : fromChangePos) {
                    materialEntities.get(index).setTargetChangeMaterialEntityIndex(-1);
                }
            }
            currentMaterial.setFromChangeMaterialEntityPosition(new ArrayList<>());
        }
    }

    public FreehandAdmissionAnimView(Context context) {
        this(context, null);
    }

    public FreehandAdmissionAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreehandAdmissionAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Because the inflate call gets this view as root, the layout is attached here, and the
        // value returned is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.freehand_admission_anim_view, this);
        recyclerView = rootView.findViewById(R.id.rv_anim);
    }

    public void setData(ScenesEntity entity, ScenesMaterialEntity currentMaterial) {
        this.materialEntities = new ArrayList<>(entity.getScenesMaterialEntities());
        this.scenesEntity = entity;
        this.currentMaterial = currentMaterial;
        // A new adapter is built on every call, bound to this call's copy of the list and to this
        // material.
        adapter = new FreehandAdmissionAnimAdapter(R.layout.item_entry_anim, true, this.materialEntities, currentMaterial);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The guard stops repeated setData calls from stacking a second 19dp spacing decoration.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(
                    new GridItemDecoration(DisplayUtils.dpToPx(BaseApplication.appContext, 19.0), DisplayUtils.dpToPx(BaseApplication.appContext, 19.0), 0));
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemListener(this);
        // This must follow adapter creation because refreshAnimList calls adapter.setList. It can
        // also change selectedPosition before the restore below.
        refreshAnimList();
        // 恢复选中位置
        if (adapter.selectPosition(selectedPosition)) {
            recyclerView.getLayoutManager().scrollToPosition(selectedPosition);
            adapter.setSelectedHolder(selectedHolder);
        }
    }

    /**
     * An earlier material qualifies as a link candidate if it has no links of either kind, or if
     * either of its targets already points at the current index. Example: current at index 3.
     * Material 1 with both targets at -1 qualifies. Material 2 with deformation target 3
     * qualifies. Material 0 with change target 5 does not.
     */
    public final void refreshAnimList() {
        animEntities = animDataSource.getEnterAnimations();
        // 重新生成候选列表
        formCandidates.clear();
        changeCandidates.clear(); // 清空切换候选列表
        // 查找当前ScenesMaterialEntity之前的其他ScenesMaterialEntity，并判断绑定列表是否都为空
        int currentIndex = materialEntities.indexOf(currentMaterial);
        // Only materials placed before the current one are scanned, which is why the first
        // material never gets candidates.
        for (int i = 0; i < currentIndex && i < materialEntities.size(); i++) {
            if (materialEntities.get(i) != currentMaterial &&
                    ((materialEntities.get(i).getTargetChangeMaterialEntityIndex() == -1 &&
                            materialEntities.get(i).getDeformationTargetMaterialEntityIndex() == -1)||materialEntities.get(i).getTargetChangeMaterialEntityIndex() == materialEntities.indexOf(currentMaterial)|| materialEntities.get(i).getDeformationTargetMaterialEntityIndex() == materialEntities.indexOf(currentMaterial))) {
                changeCandidates.add(materialEntities.get(i)); // 将符合条件的元素添加到切换候选列表
            }
        }

        // 检查当前 ScenesMaterialEntity 的 svgPath 是否为 SVG
        if (!TextUtils.isEmpty(currentMaterial.getSvgPath()) && currentMaterial.getSvgPath().endsWith(".svg")) {
            // 查找之前的 svgPath 为 SVG 且不等于当前 ScenesMaterialEntity 的元素，并且绑定列表都为空
            for (int i = 0; i < currentIndex && i < materialEntities.size(); i++) {
                if (!TextUtils.isEmpty(materialEntities.get(i).getSvgPath()) &&
                        materialEntities.get(i).getSvgPath().endsWith(".svg") &&
                        materialEntities.get(i) != currentMaterial &&
                        ((materialEntities.get(i).getDeformationTargetMaterialEntityIndex() == -1 &&
                                materialEntities.get(i).getTargetChangeMaterialEntityIndex() == -1)||materialEntities.get(i).getTargetChangeMaterialEntityIndex() == materialEntities.indexOf(currentMaterial)|| materialEntities.get(i).getDeformationTargetMaterialEntityIndex() == materialEntities.indexOf(currentMaterial))) {
                    formCandidates.add(materialEntities.get(i));
                }
            }
        } else {
            // 从动画列表中移除"手绘"项
            if (currentMaterial.getContent() == null) {
                for (FreehandAdmissionAnimEntity entity : animEntities) {
                    if ("手绘".equals(entity.getMainText())) {
                        // The break right after remove ends the for-each loop before the iterator
                        // advances, which would otherwise throw ConcurrentModificationException.
                        animEntities.remove(entity);
                        break;
                    }
                }
            }
        }

        // 检查形态候选是否为0并移除"变形"动画
        if (formCandidates.size() == 0) {
            for (FreehandAdmissionAnimEntity entity : animEntities) {
                if ("AB变形".equals(entity.getMainText())) {
                    animEntities.remove(entity);
                    break;
                }
            }
        }
        // 检查切换候选是否为0并移除"AB转换"动画
        if (changeCandidates.size() == 0) {
            for (FreehandAdmissionAnimEntity entity : animEntities) {
                if ("AB转换".equals(entity.getMainText())) {
                    animEntities.remove(entity);
                    break;
                }
            }
        }
        adapter.setList(animEntities);

        // When several labels match, the last one wins. When none match, selectedPosition keeps
        // its earlier value.
        for (FreehandAdmissionAnimEntity entity : animEntities) {
            if (currentMaterial.getAdmissionAnimationType().equals(entity.getMainText())) {
                selectedPosition = animEntities.indexOf(entity);
            }
        }
    }

    @Override
    public void onItemConfirmed(BaseViewHolder holder) {
        final int position = holder.getAdapterPosition();
        // These fields are set before branching, so a later confirm in the dialog posts this
        // option's label.
        animTypeEvent.isAdmission = true;
        animTypeEvent.animType = adapter.getData().get(position).getMainText();
        // AB移动动画处理逻辑
        if ("AB移动".equals(adapter.getData().get(position).getMainText())) {
            EditABTransDialog dialog;
            if (currentMaterial.getStartCopyEntity() == null) {
                dialog = new EditABTransDialog(getContext());
                dialog.setData(scenesEntity, currentMaterial,true);
                dialog.setListener(new EditABTransDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        // A null key drops links of both kinds, because AB移动 replaces any AB变形 or
                        // AB转换 pairing.
                        FreehandAdmissionAnimView.resetLinkedPositions(FreehandAdmissionAnimView.this, null);
                        currentMaterial.setAdmissionAnimationType(adapter.getData().get(position).getMainText());
                        EventBus.getDefault().post(animTypeEvent);
                        EventBus.getDefault().post(new RefreshCurrentSmartViewEvent());
                        selectedPosition = position;
                        selectedHolder = holder;
                        EventBus.getDefault().post(animInTimeEvent.setEvent(true, true));
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void back() {
                        // Cancelling restores the highlight to the position remembered before this
                        // tap.
                        if (adapter.selectPosition(FreehandAdmissionAnimView.getSelectedPosition())) {
                            adapter.setSelectedHolder(getSelectedHolder());
                        }
                    }
                });
                // 显示对话框
                new XPopup.Builder(getContext())
                        .hasShadowBg(Boolean.FALSE)
                        .dismissOnTouchOutside(false)
                        .isDarkTheme(false)
                        .hasStatusBar(false)
                        .autoOpenSoftInput(true)
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .asCustom(dialog)
                        .show();
                return;
            } else {
                EventBus.getDefault().post(animInTimeEvent.setEvent(true, true));
            }
            return;
        }
        // A plain option removes every link and any AB移动 start copy, so no earlier pairing stays
        // attached to this material.
        clearLinkedPositions(null);
        currentMaterial.setStartCopyEntity(null);
        currentMaterial.setAdmissionAnimationType(adapter.getData().get(position).getMainText());
        EventBus.getDefault().post(animInTimeEvent.setEvent(true, true));
        EventBus.getDefault().post(animTypeEvent);
        selectedPosition = position;
        selectedHolder = holder;
        Log.i("FreehandAdmis", "clickAnim");
    }

    @Override
    public void onDetachedFromWindow() {
        // The static selection is reset here, so the next instance does not reuse a holder that
        // belonged to this detached view.
        super.onDetachedFromWindow();
        selectedPosition = 1;
        selectedHolder = null; // 退出时清空选中项
    }

    // 供匿名内部类清除关联位置
    public static void resetLinkedPositions(FreehandAdmissionAnimView view, String key) {
        view.clearLinkedPositions(key);
    }

    public static BaseViewHolder getSelectedHolder() {
        return selectedHolder;
    }

    /**
     * Both static setters return the value they store.
     */
    public static BaseViewHolder setSelectedHolder(BaseViewHolder selectedHolder) {
        FreehandAdmissionAnimView.selectedHolder = selectedHolder;
        return selectedHolder;
    }

    public static int getSelectedPosition() {
        return selectedPosition;
    }

    public static int setSelectedPosition(int selectedPosition) {
        FreehandAdmissionAnimView.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    @Override
    public void onItemSelected(BaseViewHolder holder) {
        int position = holder.getAdapterPosition();
        // The candidate count is checked as well, so a tap with an empty list falls through to the
        // plain branch.
        if ("AB变形".equals(animEntities.get(position).getMainText()) && formCandidates.size() >= 1) {
            deformationPopup = new AnimatedGesturesDeformationPopup(getContext());
            // 把候选数据传入弹窗
            deformationPopup.setSelectionData(formCandidates,currentMaterial, true, materialEntities,true,1,3);
            deformationPopup.setDeformationListener(new AnimatedGesturesDeformationPopup.SelectionListener() {
                @Override
                public void onSelectionChanged() {
                    // A change in the picker already writes the type and posts a timing event as a
                    // preview, before any confirm.
                    currentMaterial.setAdmissionAnimationType("AB变形");
                    EventBus.getDefault().post(animInTimeEvent.setEvent(true,true));
                }

                @Override
                public void onConfirm() {
                    currentMaterial.setStartCopyEntity(null);
                    // The tapped label is passed as the key, so AB变形 links survive and AB转换 links
                    // are cleared.
                    FreehandAdmissionAnimView.resetLinkedPositions(FreehandAdmissionAnimView.this, animEntities.get(position).getMainText());
                    setSelectedPosition(position);
                    setSelectedHolder(holder);
                    adapter.notifyItemChanged(position);
                    currentMaterial.setAdmissionAnimationType("AB变形");
                    animTypeEvent.isAdmission = true;
                    animTypeEvent.animType = currentMaterial.getAdmissionAnimationType();
                    EventBus.getDefault().post(animTypeEvent);
                }

                @Override
                public void dismiss() {
                    // If the type moved away from AB变形, the earlier highlight is restored. If the
                    // type is still AB变形 but no partner was recorded, the material falls back to
                    // the adapter's first option at index 0.
                    if (!"AB变形".equals(currentMaterial.getAdmissionAnimationType())) {
                        if (adapter.selectPosition(FreehandAdmissionAnimView.getSelectedPosition())) {
                            adapter.setSelectedHolder(getSelectedHolder());
                        }
                    }else {
                        if (currentMaterial.getFormMaterialEntityPosition().size() == 0) {
                            FreehandAdmissionAnimView.resetLinkedPositions(FreehandAdmissionAnimView.this, null);
                            currentMaterial.setStartCopyEntity(null);
                            currentMaterial.setAdmissionAnimationType(adapter.getData().get(0).getMainText());
                            animTypeEvent.isAdmission = true;
                            animTypeEvent.animType = currentMaterial.getAdmissionAnimationType();
                            EventBus.getDefault().post(animTypeEvent);
                            setSelectedPosition(0);
                            adapter.selectPosition(0);
                        }
                    }
                }
            });
        } else if ("AB转换".equals(animEntities.get(position).getMainText())) {
            deformationPopup = new AnimatedGesturesDeformationPopup(getContext());
            deformationPopup.setSelectionData(changeCandidates, currentMaterial, true, materialEntities,true,2,5);
            deformationPopup.setDeformationListener(new AnimatedGesturesDeformationPopup.SelectionListener() {
                @Override
                public void onSelectionChanged() {
                    currentMaterial.setAdmissionAnimationType("AB转换");
                    EventBus.getDefault().post(animInTimeEvent.setEvent(true, true));
                }

                @Override
                public void onConfirm() {
                    currentMaterial.setStartCopyEntity(null);
                    // The label key keeps the AB转换 links and clears the AB变形 ones.
                    FreehandAdmissionAnimView.resetLinkedPositions(FreehandAdmissionAnimView.this, animEntities.get(position).getMainText());
                    setSelectedPosition(position);
                    setSelectedHolder(holder);
                    adapter.notifyItemChanged(position);
                    currentMaterial.setAdmissionAnimationType("AB转换");
                    animTypeEvent.isAdmission = true;
                    animTypeEvent.animType = currentMaterial.getAdmissionAnimationType();
                    EventBus.getDefault().post(animTypeEvent);
                }

                @Override
                public void dismiss() {
                    if (!"AB转换".equals(currentMaterial.getAdmissionAnimationType())) {
                        if (adapter.selectPosition(FreehandAdmissionAnimView.getSelectedPosition())) {
                            adapter.setSelectedHolder(getSelectedHolder());
                        }
                    }else {
                        // With no AB转换 partner recorded after the preview, the material falls back
                        // to the first option, as in the AB变形 branch.
                        if (currentMaterial.getFromChangeMaterialEntityPosition().size() == 0) {
                            FreehandAdmissionAnimView.resetLinkedPositions(FreehandAdmissionAnimView.this, null);
                            currentMaterial.setStartCopyEntity(null);
                            currentMaterial.setAdmissionAnimationType(adapter.getData().get(0).getMainText());
                            animTypeEvent.isAdmission = true;
                            animTypeEvent.animType = currentMaterial.getAdmissionAnimationType();
                            EventBus.getDefault().post(animTypeEvent);
                            setSelectedPosition(0);
                            adapter.selectPosition(0);
                        }
                    }
                }
            });
        } else {
            // While the type is AB移动, tapping any other option only reopens that dialog. The
            // tapped option is neither applied nor remembered on this path.
            if ("AB移动".equals(currentMaterial.getAdmissionAnimationType())) {
                EditABTransDialog dialog = new EditABTransDialog(getContext());
                dialog.setData(scenesEntity, currentMaterial,true);
                dialog.setListener(new EditABTransDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        EventBus.getDefault().post(new RefreshCurrentSmartViewEvent());
                        animTypeEvent.isAdmission = true;
                        animTypeEvent.animType = currentMaterial.getAdmissionAnimationType();
                        // The type event is prepared here, but only the timing event and the
                        // refresh event are posted.
                        EventBus.getDefault().post(animInTimeEvent.setEvent(true, true));
                    }

                    @Override
                    public void back() {
                    }
                });
                // 显示对话框
                new XPopup.Builder(getContext())
                        .hasShadowBg(Boolean.FALSE)
                        .dismissOnTouchOutside(false)
                        .isDarkTheme(false)
                        .hasStatusBar(false)
                        .autoOpenSoftInput(true)
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .asCustom(dialog)
                        .show();
                return;
            }
            // Unlike the AB branches, the selection is remembered on tap, before any confirm.
            selectedPosition = position; // 点击动画项时更新选中位置
            selectedHolder = holder; // 保存选中的ViewHolder
            deformationPopup = new AnimatedGesturesDeformationPopup(getContext());
            // No candidate list is passed, and the listener does nothing. This popup only shows
            // settings and writes no type.
            deformationPopup.setSelectionData(null,currentMaterial, true, materialEntities,false,3,1);
            deformationPopup.setDeformationListener(new AnimatedGesturesDeformationPopup.SelectionListener() {
                @Override
                public void onSelectionChanged() {
                }

                @Override
                public void onConfirm() {
                }

                @Override
                public void dismiss() {
                }
            });
        }

        // Each branch that reaches this point has just assigned deformationPopup, so a popup from
        // an earlier tap is never shown again.
        new XPopup.Builder(getContext())
                .hasShadowBg(Boolean.FALSE)
                .dismissOnTouchOutside(false)
                .isDarkTheme(false)
                .hasStatusBar(false)
                .autoOpenSoftInput(true)
                .isDestroyOnDismiss(false)
                .popupAnimation(PopupAnimation.TranslateFromRight)
                .asCustom(deformationPopup)
                .show();
        Log.i("FreehandAdmis", "clickSubAnim");
    }
}
