/*
 * Binds sub-category animation entries and keeps a single selected entry. It redraws the affected
 * cells itself through bindState instead of notifying the adapter. convert records the index and
 * holder of the selected entry as that entry is bound. selectItem moves the selection on a click
 * before onItemClicked receives the position.
 */
package cn.galvevan.videomaker.adapter;

import android.view.View;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;
import cn.galvevan.videomaker.view.AffectsModuleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * @Description: 自由画入出场动画界面（动作分类区）子分类
 */
public class FreehandAnimSubAdapter extends BaseQuickAdapter<FreehandAdmissionAnimEntity, BaseViewHolder> {
    public BaseViewHolder selectedHolder;
    /**
     * Starts at 0, so a first click on another row clears entry 0's flag even if entry 0 was never
     * bound as selected. If selectedHolder is still null, bindState then returns early.
     */
    public int selectedPosition = 0;        //选中动画位置
    public OnItemClickListener2 listener;

    public FreehandAnimSubAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(final BaseViewHolder holder, FreehandAdmissionAnimEntity item) {
        final AffectsModuleView view = holder.getView(R.id.amv_affects);
        view.setNormalData(item.getMainText(), item.getMainIcon());
        if (item.isSelected()) {
            // indexOf returns the first equal entry, which is the index of this row unless the
            // list holds duplicates.
            selectedPosition = getData().indexOf(item);
            // Keeping the holder lets selectItem redraw the old selection directly.
            selectedHolder = holder;
        }
        bindState(holder, item);
        view.setOtherEventListener(new AffectsModuleView.OtherEventListener() {
            @Override
            public void clickEvent() {      //点击动画
                selectItem(holder);
                if (listener != null) {
                    listener.onItemClicked(holder.getAdapterPosition());
                }
            }

            @Override
            public void handleEvent() {

            }
        });
    }

    /**
     * 根据条目的选中状态恢复其视图状态
     */
    public final void bindState(final BaseViewHolder holder, FreehandAdmissionAnimEntity item) {
        if (holder == null) {
            return;
        }
        if (item.getFieldType() == 0) {            //第一分类
            if (item.isSelected()) {
                holder.getView(R.id.view_transform_bordor).bringToFront();
                holder.getView(R.id.view_transform_bordor).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.view_transform_bordor).setVisibility(View.GONE);
            }
            final AffectsModuleView view = holder.getView(R.id.amv_affects);
            view.setUseAnimation(false);
        } else {        //第二分类
            if (item.isSelected()) {            //选中
                //加边框
                holder.getView(R.id.view_transform_bordor).bringToFront();
                holder.getView(R.id.view_transform_bordor).setVisibility(View.VISIBLE);
            } else {                            //未选中
                holder.getView(R.id.view_transform_bordor).setVisibility(View.GONE);
                final AffectsModuleView view = holder.getView(R.id.amv_affects);
                // Unselected second-type cells are closed with an animation, while selected ones
                // keep their current open state.
                view.smoothClose();
            }
            final AffectsModuleView view = holder.getView(R.id.amv_affects);
            // Second-type cells animate whatever their selected state, and first-type cells never
            // do.
            view.setUseAnimation(true);
        }
    }

    /**
     * 动作分类全局唯一选中， 子分类全局唯一选中
     */
    public final void selectItem(BaseViewHolder holder) {
        // With entry 3 selected, clicking row 5 clears entry 3 and redraws it through
        // selectedHolder, then marks and redraws entry 5. Clicking row 3 again only redraws it.
        final int position = holder.getAdapterPosition();
        if (position >= getData().size() || position < 0) {
            return;
        }
        if (selectedPosition < getData().size() && selectedPosition >= 0) {
            if (position != selectedPosition) {
                getData().get(selectedPosition).setSelected(false);
                bindState(selectedHolder, getData().get(selectedPosition));
            }
        }
        getData().get(position).setSelected(true);
        bindState(holder, getData().get(position));
        // The position and holder are stored so the next click can clear this entry.
        selectedPosition = position;
        selectedHolder = holder;
    }

    public void setOnItemListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    /**
     * Called with the clicked position after the selection has moved to it.
     */
    public interface OnItemClickListener2 {
        void onItemClicked(int position);
    }
}
