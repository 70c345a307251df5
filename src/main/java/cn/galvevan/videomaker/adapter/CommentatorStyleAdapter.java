package cn.galvevan.videomaker.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.CommentatorStyleEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import app.util.ImageLoader;

/**
 * @Description: 解说员风格
 */
public class CommentatorStyleAdapter extends BaseQuickAdapter<CommentatorStyleEntity.ListBean, BaseViewHolder> {

    /**
     * 选中item的索引
     */
    public int selectedPosition = 0;

    /**
     * Selection works as in the profession adapter: isSelect is the source, and selectedPosition
     * is kept in step with it.
     */
    public CommentatorStyleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, CommentatorStyleEntity.ListBean item) {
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

        // An out-of-range position is a no-op. Nothing is cleared or marked.
        if (position >= getData().size() || position < 0) {
            return;
        }
        // A stale index after the data shrank is skipped rather than cleared.
        if (selectedPosition < getData().size() && selectedPosition >= 0) {
            getData().get(selectedPosition).isSelect = false;
            // Payload 1 limits the refresh to the check frame, leaving the image and name
            // untouched.
            notifyItemChanged(selectedPosition, 1);
        }
        getData().get(position).isSelect = true;
        notifyItemChanged(position, 1);
        selectedPosition = position;
    }

    public final void applySelection(CommentatorStyleEntity.ListBean item, FrameLayout checkFrame, int position) {

        // Binding a selected row also rewrites selectedPosition, so the field follows the data
        // after a full refresh.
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

            // Only payload 1 in the first slot triggers the partial path. Everything else is a
            // normal full bind.
            FrameLayout frameLayout = holder.getView(R.id.fl_check);
            applySelection(getData().get(position), frameLayout, position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }
}
