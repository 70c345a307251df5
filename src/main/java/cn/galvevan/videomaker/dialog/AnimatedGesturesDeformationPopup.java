/*
 * Lets a bottom sheet edit the current scene material in one of two ways: choosing which scene
 * entities point at it as targets, or turning its gesture flag on or off. onCreate sizes the sheet
 * and shows the matching grid, then initSelectionViews fills it from the stored inputs and wires
 * the handlers. In multi-select object mode, each tap toggles a scene index in one of
 * currentEntity's position lists, chosen by selectMode, and sets or clears the matching target
 * index on the tapped entity. Gesture taps write a flag straight onto currentEntity through
 * onItemClicked, and confirm reports through SelectionListener before closing.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FreehandAnimFactory;
import app.util.StringUtils;
import app.util.ToastUtils;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.adapter.AnimDeformationAdapter;
import cn.galvevan.videomaker.adapter.FreehandAnimSubAdapter;
import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.BottomPopupView;

import ui.DisplayUtils;

import java.util.List;

/**
 * Bottom sheet with two modes. When materialList is non-empty, it shows a grid for choosing
 * deformation or conversion objects. When it is null or empty, it shows a two-item gesture on/off grid.
 * setSelectionData must be called before the view is built.
 */
public class AnimatedGesturesDeformationPopup extends BottomPopupView implements FreehandAnimSubAdapter.OnItemClickListener2 {

    public RecyclerView gestureRecyclerView, deformationRecyclerView;
    public ImageView confirmButton;
    public FreehandAnimSubAdapter gestureAdapter;
    public TextView titleText, countText;
    /**
     * Upper bound on selected indices; reaching it blocks further additions and shows a toast.
     */
    public int maxSelectCount;
    public FreehandAnimFactory dataSource = new FreehandAnimFactory();
    public List<ScenesMaterialEntity> materialList;
    public SelectionListener listener;
    public AnimDeformationAdapter deformationAdapter;
    public boolean isMultiSelect;
    /**
     * A value of 1 works on the deformation positions and targets; any other value works on the
     * change lists and change targets.
     */
    public int selectMode = 1;
    /**
     * Must be non-null before the view is built, since the gesture setup or the confirm handler
     * reads it on every path.
     */
    public ScenesMaterialEntity currentEntity;
    /**
     * The full scene list. Stored positions and target indices are indices into it, found with
     * equals() and indexOf().
     */
    public List<ScenesMaterialEntity> sceneEntities;
    /**
     * Chooses which currentEntity flag the gesture grid reads and writes: haveGestures when true,
     * appearanceHaveGestures when false.
     */
    public boolean isGestureMode;
    public TextView hintText;

    public AnimatedGesturesDeformationPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        View contentView = findViewById(2131231438);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Fixes the sheet body at half the screen height in pixels, for example 1200 px on a 2400
        // px tall display.
        params.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
        contentView.setLayoutParams(params);
        titleText = findViewById(2131231746);
        countText = findViewById(2131231355);
        gestureRecyclerView = findViewById(2131231460);
        deformationRecyclerView = findViewById(2131231463);
        confirmButton = findViewById(2131230873);
        // Uses the same null-or-empty test as initSelectionViews, so the visible grid is the one
        // that gets an adapter.
        if (materialList!=null){
            if (materialList.size() == 0) {
                deformationRecyclerView.setVisibility(GONE);
                gestureRecyclerView.setVisibility(VISIBLE);
            } else {
                deformationRecyclerView.setVisibility(VISIBLE);
                gestureRecyclerView.setVisibility(GONE);
            }
        }else {
            deformationRecyclerView.setVisibility(GONE);
            gestureRecyclerView.setVisibility(VISIBLE);
        }
        initSelectionViews();
    }

    /**
     * 接收需要初始化的数据
     */
    public void setSelectionData(List<ScenesMaterialEntity> entityList, ScenesMaterialEntity currentEntity, boolean isGesture, List<ScenesMaterialEntity> sceneList, boolean multiSelect, int mode, int maxSelection) {
        // Only stores references and builds nothing, so a call after onCreate does not change the
        // grids.
        this.currentEntity = currentEntity;
        this.sceneEntities = sceneList;
        this.isGestureMode = isGesture;
        this.materialList = entityList;
        this.isMultiSelect = multiSelect;
        this.selectMode = mode;
        this.maxSelectCount = maxSelection;
    }

    public final void initSelectionViews() {
        if (materialList != null && !materialList.isEmpty()) {
            if (isMultiSelect) {
                countText.setVisibility(VISIBLE);
                // The hint is created only for multi-select and is later attached as the adapter
                // footer. In single-select, hintText stays null and no footer is added.
                hintText = new TextView(getContext());
                if (selectMode == 1) {
                    // The counter shows the current count over the limit; for example, two stored
                    // positions with a limit of 3 gives 2/3.
                    countText.setText(currentEntity.getFormMaterialEntityPosition().size() + "/" + maxSelectCount);
                    StringUtils.setTextIfNotEmpty(titleText, "选择变形对象");
                    hintText.setText("最多可选择" + maxSelectCount + "个变形对象(文字暂不支持AB变形)");
                } else {
                    countText.setText(currentEntity.getFromChangeMaterialEntityPosition().size() + "/" + maxSelectCount);
                    StringUtils.setTextIfNotEmpty(titleText, "选择转换对象");
                    hintText.setText("最多可选择" + maxSelectCount + "个转换对象");
                }
                hintText.setTextSize(13);
                hintText.setTextColor(ContextCompat.getColor(getContext(), 2131034195));
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 70.0));
                hintText.setGravity(Gravity.CENTER);
                hintText.setLayoutParams(layoutParams);
            } else {
                StringUtils.setTextIfNotEmpty(titleText, "选择转换对象");
            }

            deformationRecyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.appContext, 4));
            deformationRecyclerView.addItemDecoration(new GridItemDecoration(DisplayUtils.dpToPx(BaseApplication.appContext, 19.0), DisplayUtils.dpToPx(BaseApplication.appContext, 19.0), 0));
            deformationAdapter = new AnimDeformationAdapter(2131427493, isMultiSelect, selectMode);
            if (hintText != null) {
                deformationAdapter.addFooterView(hintText);
            }
            deformationRecyclerView.setAdapter(deformationAdapter);
            deformationAdapter.setList(materialList);
            deformationAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    try {
                        // Selection is tracked here only when sceneEntities is set and
                        // multi-select is on; otherwise a tap just refreshes the grid.
                        if (sceneEntities != null && isMultiSelect) {
                            List<Integer> indices = 1 == selectMode ? currentEntity.getFormMaterialEntityPosition() : currentEntity.getFromChangeMaterialEntityPosition();
                            for (int i = 0; i < sceneEntities.size(); i++) {
                                // The tapped item is matched to a scene index with equals(). The
                                // break below stops at the first match, so only the earliest equal
                                // entity is toggled.
                                if (sceneEntities.get(i).equals(deformationAdapter.getData().get(position))) {
                                    if (indices.contains(i)) {
                                        // The Integer cast makes List.remove delete by value; with
                                        // a plain int it would remove by position.
                                        indices.remove((Integer) i);
                                        if (1 == selectMode) {
                                            sceneEntities.get(i).setDeformationTargetMaterialEntityIndex(-1);
                                        } else {
                                            sceneEntities.get(i).setTargetChangeMaterialEntityIndex(-1);
                                        }
                                    } else {
                                        // At the limit the tap is refused: the counter is pinned
                                        // to max/max, a toast shows for 1000 ms, and the return
                                        // also skips notifyDataSetChanged. For example, with a
                                        // limit of 2 and positions [0, 3], tapping the item at
                                        // scene index 5 changes nothing, while tapping index 3
                                        // removes it and shows 1/2.
                                        if (indices.size() >= maxSelectCount) {
                                            countText.setText(String.format("%d/%d", maxSelectCount, maxSelectCount));
                                            if (1 == selectMode) {
                                                ToastUtils.showRepeatingToast("最多可选择" + maxSelectCount + "个变形对象", 1000L);
                                            } else {
                                                ToastUtils.showRepeatingToast("最多可选择" + maxSelectCount + "个转换对象", 1000L);
                                            }
                                            return;
                                        }
                                        indices.add(i);
                                        if (1 == selectMode) {
                                            // The tapped entity records currentEntity's index in
                                            // sceneEntities as its target; indexOf gives -1 if
                                            // currentEntity is not in the list.
                                            sceneEntities.get(i).setDeformationTargetMaterialEntityIndex(sceneEntities.indexOf(currentEntity));
                                        } else {
                                            sceneEntities.get(i).setTargetChangeMaterialEntityIndex(sceneEntities.indexOf(currentEntity));
                                        }
                                    }
                                    countText.setText(indices.size() + "/" + maxSelectCount);
                                    break;
                                }
                            }
                            // The listener is told only while at least one index remains, so
                            // clearing the last selection sends no onSelectionChanged.
                            if (listener != null && indices.size() > 0) {
                                listener.onSelectionChanged();
                            }
                        }
                        deformationAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            StringUtils.setTextIfNotEmpty(titleText, "手势选择");
            gestureAdapter = new FreehandAnimSubAdapter(2131427502);
            gestureAdapter.setOnItemListener(this);
            gestureRecyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.appContext, 4));
            gestureRecyclerView.addItemDecoration(new GridItemDecoration(DisplayUtils.dpToPx(BaseApplication.appContext, 19.0), DisplayUtils.dpToPx(BaseApplication.appContext, 19.0), 0));
            gestureRecyclerView.setAdapter(gestureAdapter);
            // The gesture list must hold at least two entries: index 0 means no gesture and index
            // 1 means gesture, which matches onItemClicked.
            List<FreehandAdmissionAnimEntity> data = dataSource.getGestureAnimations();
            if (isGestureMode) {
                // The stored flag preselects one of the two items; for example, isHaveGestures
                // true selects item 1 and clears item 0.
                if (currentEntity.isHaveGestures()) {
                    data.get(0).setSelected(false);
                    data.get(1).setSelected(true);
                } else {
                    data.get(0).setSelected(true);
                    data.get(1).setSelected(false);
                }
            } else {
                if (currentEntity.isAppearanceHaveGestures()) {
                    data.get(0).setSelected(false);
                    data.get(1).setSelected(true);
                } else {
                    data.get(0).setSelected(true);
                    data.get(1).setSelected(false);
                }
            }
            gestureAdapter.setList(data);
        }
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both position lists are checked whatever selectMode is, and currentEntity is
                // read as soon as materialList is non-null, before isMultiSelect is tested. This
                // path expects listener to be set. A non-null empty materialList passes the first
                // test but fails the size check, so gesture mode never confirms here.
                if ((materialList != null && (currentEntity.getFormMaterialEntityPosition().size() > 0 || currentEntity.getFromChangeMaterialEntityPosition().size() > 0)) && isMultiSelect) {
                    if (materialList.size() >= 1) {
                        listener.onConfirm();
                    }
                }
                // Closing happens on every tap, confirmed or not. Any pending toast is cancelled,
                // and the listener, if set, gets dismiss().
                dismiss();
                ToastUtils.cancelToast();
                if (null!=listener){
                    listener.dismiss();
                }

            }
        });
    }

    @Override
    public int getImplLayoutId() {
        return 2131427610;
    }


    @Override
    public void onItemClicked(int position) {
        // Position 0 turns the chosen flag off; every other position turns it on.
        if (position == 0) {
            if (isGestureMode) {
                currentEntity.setHaveGestures(false);
            } else {
                currentEntity.setAppearanceHaveGestures(false);
            }
        } else {
            if (isGestureMode) {
                currentEntity.setHaveGestures(true);
            } else {
                currentEntity.setAppearanceHaveGestures(true);
            }
        }
    }


    /**
     * onSelectionChanged follows a toggle that leaves at least one index, onConfirm follows a
     * multi-select confirm with a non-empty position list, and dismiss follows every confirm tap.
     */
    public interface SelectionListener {
        void onSelectionChanged();

        void onConfirm();

        void dismiss();

    }

    public void setDeformationListener(SelectionListener deformationListener) {
        this.listener = deformationListener;
    }

}
