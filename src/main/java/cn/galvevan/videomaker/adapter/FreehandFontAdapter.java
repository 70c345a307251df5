/*
 * Binds font entries into grid cells and keeps one of them marked as selected. convert picks the
 * preview source by whether the font is built in, sets the cell background from the item's
 * selected flag, and shows an extra icon only while the item is not downloaded. selectItem moves
 * the selected flag from the row at selectedPosition to the new row and redraws both, so the flags
 * in the data and selectedPosition have to stay in step.
 */
package cn.galvevan.videomaker.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.ImageLoader;

import cn.galvevan.videomaker.bean.FontMaterialEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 手绘视频编辑
 */
public class FreehandFontAdapter extends BaseQuickAdapter<FontMaterialEntity.ListBean, BaseViewHolder> {

    /**
     * Index of the row last passed to selectItem; it starts at 0 even though the constructor sets
     * no item's flag.
     */
    public int selectedPosition = 0;

    public FreehandFontAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, FontMaterialEntity.ListBean item) {
        ImageView imageView = helper.getView(2131231133);

        // Built-in fonts load from a local resource path; other fonts load their remote preview
        // image.
        if(item.isLocalFont()){//内置字体资源
            ImageLoader.setImageResourceSafe(imageView, item.getResPath());
        }else{
            ImageLoader.loadImage(getContext(), imageView, item.getPng());
        }

        FrameLayout contentView = helper.getView(2131231095);
        if (item.isSelected()) {
            contentView.setBackgroundResource(2131165659);
        } else {
            contentView.setBackgroundResource(2131165658);
        }
        ImageView imgEdit = helper.getView(2131231140);
        if(item.isDownload()){
            imgEdit.setVisibility(View.GONE);
        }else{
            imgEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 样式选择
     */
    public void selectItem(int pos){
        // Out-of-range positions, and any position while the data list is empty, leave the
        // selection unchanged.
        if(pos>=getData().size() || pos<0){
            return;
        }

        //取消上一次选中
        if(selectedPosition < getData().size() && selectedPosition >= 0){
            FontMaterialEntity.ListBean lastItem = getData().get(selectedPosition);
            lastItem.setSelected(false);
            notifyItemChanged(selectedPosition);
        }

        FontMaterialEntity.ListBean curItem = getData().get(pos);
        curItem.setSelected(true);
        notifyItemChanged(pos);

        selectedPosition = pos;
    }
}
