package cn.galvevan.videomaker.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.CommentatorProfessionEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import app.util.ImageLoader;

/**
 * Single-choice list of commentator professions. selectedPosition follows the item whose isSelect
 * is true, and it is also updated as a side effect of binding.
 */
public class CommentatorProfessionAdapter extends BaseQuickAdapter<CommentatorProfessionEntity, BaseViewHolder> {

    /**
     * 选中item的索引
     */
    public int selectedPosition = 0;

    public CommentatorProfessionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, CommentatorProfessionEntity item) {

        int adapterPosition = helper.getAdapterPosition();
        FrameLayout frameLayout = helper.getView(R.id.fl_check);
        applySelection(item, frameLayout, adapterPosition);

        ImageLoader.loadImage(getContext(), (ImageView) helper.getView(R.id.img_head), item.getPng());
        helper.setText(R.id.tv_name, item.getName());
    }

    /**
     * 设置选中位置
     */
    public void setSelectedPosition(int position) {

        // Positions outside the data are ignored, so neither the flags nor selectedPosition
        // change.
        if (position >= getData().size() || position < 0) {
            return;
        }
        // The old index can be past the end after the list shrank, so it is cleared only while it
        // is still valid.
        if (selectedPosition < getData().size() && selectedPosition >= 0) {
            getData().get(selectedPosition).isSelect = false;
            // Payload 1 goes to the partial bind below, which toggles fl_check without reloading
            // the head image.
            notifyItemChanged(selectedPosition, 1);
        }
        getData().get(position).isSelect = true;
        notifyItemChanged(position, 1);
        selectedPosition = position;
    }

    public final void applySelection(CommentatorProfessionEntity item, FrameLayout checkFrame, int position) {

        // Binding a selected item moves selectedPosition to its index, so a full rebind resyncs
        // the field from the data.
        if (item.isSelect) {
            selectedPosition = position;
            checkFrame.setSelected(true);
        } else {
            checkFrame.setSelected(false);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {

        // 局部刷新：只更新选中状态
        if (payloads.size() > 0 && payloads.get(0).equals(1)) {

            // Only the first payload is checked. Any other payload, or an empty list, falls
            // through to a full convert.
            FrameLayout frameLayout = holder.getView(R.id.fl_check);
            applySelection(getData().get(position), frameLayout, position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }
}
