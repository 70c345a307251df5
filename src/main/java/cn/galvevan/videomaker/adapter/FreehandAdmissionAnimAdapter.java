/*
 * Binds animation entries to AffectsModuleView cells and keeps at most one entry selected.
 * selectPosition moves the selected flag and notifies the old row and the new one. The rebind then
 * calls bindState, which draws the border and module state from the entry's field type and
 * selected flag, using the currentMaterial fields that startMode picks. Each cell gets an
 * OtherEventHandler, which selects the row and reports to OnItemSelectListener.
 */
package cn.galvevan.videomaker.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.view.AffectsModuleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 自由画入出场动画界面（动作分类区）
 */
public class FreehandAdmissionAnimAdapter extends BaseQuickAdapter<FreehandAdmissionAnimEntity, BaseViewHolder> {
    /**
     * Set by selectHolder only when the selection actually moves, or directly through
     * setSelectedHolder.
     */
    public BaseViewHolder selectedHolder;
    /**
     * Overwritten on every bind, so it refers to the most recently bound cell, which need not be
     * the selected one. OtherEventHandler passes it to ClickUtil.onViewClick.
     */
    public AffectsModuleView affectsView;
    /**
     * The starting value of -1 means nothing is selected, so the first selectPosition has no
     * earlier row to clear.
     */
    public int selectedPosition = -1;        //选中动画位置
    public OnItemSelectListener listener;
    /**
     * Picks the start or end variants of currentMaterial's fields: the copy entity and the gesture flag.
     */
    public boolean startMode;
    /**
     * The position lists of currentMaterial index into this list to build the bottom strip of the
     * two AB entries.
     */
    public ArrayList<ScenesMaterialEntity> materials;
    public ScenesMaterialEntity currentMaterial;
    public boolean initialized = false;

    public FreehandAdmissionAnimAdapter(int layoutResId, boolean startMode, ArrayList<ScenesMaterialEntity> scenesMaterialEntities, ScenesMaterialEntity currentMaterial) {
        super(layoutResId);
        this.startMode = startMode;
        this.materials = scenesMaterialEntities;
        this.currentMaterial = currentMaterial;
    }

    @Override
    public void convert(final BaseViewHolder holder, FreehandAdmissionAnimEntity item) {
        // Every bind points this shared field at this row's cell.
        affectsView = holder.getView(R.id.am_affects);
        affectsView.setNormalData(item.getMainText(), item.getMainIcon());
        if (holder.getAdapterPosition() == 1 && startMode && !initialized) {
            initialized = true;
        }
        if (holder.getAdapterPosition() == 0 && !startMode && !initialized) {
            initialized = true;
        }
        bindState(holder, item);
        // The handler keeps this holder and entity, so events report this row even after later
        // binds.
        affectsView.setOtherEventListener(new OtherEventHandler(this, holder, item));
    }

    /**
     * 根据条目的选中状态恢复其视图状态
     */
    public final void bindState(final BaseViewHolder holder, FreehandAdmissionAnimEntity item) {
        // A null holder is ignored and nothing is redrawn.
        if (holder == null) {
            return;
        }
        final AffectsModuleView view = holder.getView(R.id.am_affects);
        // The cell is reset before each state is applied, so a recycled cell keeps nothing from
        // its previous entry.
        view.reset();
        if (item.getFieldType() == 0) {            //第一分类
            view.setUseAnimation(false);
            if (item.isSelected()) {
                holder.getView(R.id.view_transform_bordor).bringToFront();
                holder.getView(R.id.view_transform_bordor).setVisibility(View.VISIBLE);
                if ("AB变形".equals(item.getMainText())) {
                    // Each stored index picks an entry from materials. For example, the positions
                    // [2, 0] yield materials 2 and 0, in that order, as the bottom strip. An empty
                    // list, or no materials, selects the cell with setSelect(true, true) instead.
                    List<Integer> formMaterialEntityPosition = currentMaterial.getFormMaterialEntityPosition();
                    view.setUseAnimation(true);
                    if (formMaterialEntityPosition.size() > 0 && materials != null) {
                        List<ScenesMaterialEntity> animationList = new ArrayList<>();
                        for (int index : formMaterialEntityPosition) {
                            animationList.add(materials.get(index));
                        }
                        view.setSelect(true, false);
                        view.setSingleBottom(animationList);
                    } else {
                        view.setSelect(true, true);
                    }
                } else if ("AB转换".equals(item.getMainText())) {
                    List<Integer> fromChangeMaterialEntityPosition = currentMaterial.getFromChangeMaterialEntityPosition();
                    view.setUseAnimation(true);
                    if (fromChangeMaterialEntityPosition.size() > 0 && materials != null) {
                        List<ScenesMaterialEntity> animationList = new ArrayList<>();
                        for (int index : fromChangeMaterialEntityPosition) {
                            animationList.add(materials.get(index));
                        }
                        view.setSelect(true, false);
                        view.setSingleBottom(animationList);
                    } else {
                        view.setSelect(true, true);
                    }
                } else if ("AB移动".equals(item.getMainText())) {
                    // AB移动 shows a bottom only if the copy entity for the current mode exists: the
                    // start copy in start mode, the end copy otherwise.
                    if (startMode) {
                        setCopyBottom(view, currentMaterial.getStartCopyEntity());
                    } else {
                        setCopyBottom(view, currentMaterial.getEndCopyEntity());
                    }
                }
            } else {
                holder.getView(R.id.view_transform_bordor).setVisibility(View.GONE);
                // An unselected transformation entry keeps its animation on, while other
                // unselected first-type entries stay static.
                if (item.isTransformation()) {
                    view.setUseAnimation(true);
                }
                view.setSelect(false, false);
            }
        } else {        //第二分类
            // Second-type cells always animate. When selected, they end in setSelect(true, true)
            // in either mode and for either gesture flag.
            view.setUseAnimation(true);
            if (item.isSelected()) {            //选中
                //加边框
                holder.getView(R.id.view_transform_bordor).bringToFront();
                holder.getView(R.id.view_transform_bordor).setVisibility(View.VISIBLE);
                if (startMode) {
                    if (currentMaterial.isHaveGestures()) {
                        view.setSelect(true, true);
                    } else {
                        view.setSelect(true, true);
                    }
                } else {
                    if (currentMaterial.isAppearanceHaveGestures()) {
                        view.setSelect(true, true);
                    } else {
                        view.setSelect(true, true);
                    }
                }
            } else {                //未选中
                holder.getView(R.id.view_transform_bordor).setVisibility(View.GONE);
                view.setSelect(false, false);
            }
        }
    }

    public final void selectHolder(BaseViewHolder holder) {
        // Selecting the row that is already selected returns false, so selectedHolder stays as it
        // was.
        if (selectPosition(holder.getAdapterPosition())) {
            selectedHolder = holder;
        }
    }

    public final void setCopyBottom(AffectsModuleView affectsModuleView, ScenesMaterialEntity copyEntity) {
        // Without a copy entity the cell is only marked selected. With one, it animates and shows
        // a bottom drawable labelled 设置.
        if (copyEntity == null) {
            affectsModuleView.setSelect(true, false);
        } else {
            affectsModuleView.setUseAnimation(true);
            affectsModuleView.setBottom(ContextCompat.getDrawable(getContext(), 2131558608), "设置");
            affectsModuleView.setSelect(true, true);
        }
    }

    /**
     * 动作分类全局唯一选中， 子分类全局唯一选中
     *
     * @param position 选中位置
     * @return 是否刷新
     */
    public boolean selectPosition(int position) {
        if (position >= getData().size() || position < 0) {
            return false;
        }
        // Selecting the same row again returns false and triggers no redraw.
        if (position == selectedPosition) {
            return false;
        }

        // With selectedPosition 2 and position 5, entry 2 is cleared and notified, entry 5 is set
        // and notified, and 5 is stored. A stored value of -1 skips the clearing step.
        if (selectedPosition < getData().size() && selectedPosition >= 0) {
            getData().get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);   //重置上一个
        }
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        selectedPosition = position;
        return true;
    }

    public void setOnItemListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedHolder(BaseViewHolder holder) {
        this.selectedHolder = holder;
    }

    /**
     * onItemSelected comes from handleEvent, or from the delegated click on a transformation
     * entry. onItemConfirmed comes straight from a click on any other entry.
     */
    public interface OnItemSelectListener {
        public void onItemSelected(BaseViewHolder holder);

        public void onItemConfirmed(BaseViewHolder holder);
    }
}
