/*
 * Shows pen picture choices with one selected entry and updates the selection through partial
 * rebinds. selectItem flips the isSelect flags on the old and new items and notifies both rows
 * with payload 1. The payload-aware onBindViewHolder catches that payload and rebinds only the
 * selection frame, so the picture is not reloaded. bindSelection also writes selectedPosition back
 * whenever it binds a selected item, so a full bind resyncs the index with the data flags.
 */
package cn.galvevan.videomaker.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.ImageLoader;

import cn.galvevan.videomaker.bean.FreehandPenPicEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 手绘视频编辑
 */
public class FreehandGlobalSettingAdapter extends BaseQuickAdapter<FreehandPenPicEntity, BaseViewHolder> {

    /**
     * Index of the selected row, kept in step with the isSelect flags by both selectItem and
     * bindSelection.
     */
    public int selectedPosition = 0;

    public FreehandGlobalSettingAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, FreehandPenPicEntity item) {
        FrameLayout btnGlobalTemplate = helper.getView(2131231100);
        bindSelection(item, btnGlobalTemplate, helper.getAdapterPosition());

        ImageView imgSecond = helper.getView(2131231141);
        ImageLoader.loadImage(getContext(), imgSecond, item.penPicPath);
    }

    /**
     * 样式选择
     */
    public void selectItem(int pos){
        if(pos>=getData().size() || pos<0){
            return;
        }

        //取消上一次选中
        if(selectedPosition < getData().size() && selectedPosition >= 0){
            FreehandPenPicEntity lastItem = getData().get(selectedPosition);
            lastItem.isSelect = false;
            // Payload 1 tells the payload-aware bind to refresh only the selection frame of this
            // row.
            notifyItemChanged(selectedPosition, 1);
        }

        FreehandPenPicEntity curItem = getData().get(pos);
        curItem.isSelect = true;
        notifyItemChanged(pos, 1);

        selectedPosition = pos;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Any other payload, or none, falls through to the full bind via convert, which also
        // reloads the picture.
        if(payloads.size()>0 && payloads.get(0).equals(1)){
            FrameLayout btnGlobalTemplate = holder.getView(2131231100);
            FreehandPenPicEntity item = getData().get(position);
            bindSelection(item, btnGlobalTemplate, position);
        }else{
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Highlights the frame through the view's selected state; for a selected item it also records
     * position as selectedPosition, so a later selectItem clears the right row.
     */
    public final void bindSelection(FreehandPenPicEntity item, FrameLayout btnGlobalTemplate, int position) {
        if(item.isSelect){
            selectedPosition = position;

            btnGlobalTemplate.setSelected(true);
        }else{
            btnGlobalTemplate.setSelected(false);
        }
    }
}
