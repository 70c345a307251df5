/*
 * Fills each cell's CircleView with the color of its ColorBGEnum entry. The adapter keeps no
 * selection or click state of its own, so a recycled cell simply takes the color of its new entry.
 */
package cn.galvevan.videomaker.adapter;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ColorBGEnum;
import cn.galvevan.videomaker.view.CircleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * @Description: 自由画样式界面（底板颜色选择区）
 */
public class FreehandColorBgAdapter extends BaseQuickAdapter<ColorBGEnum, BaseViewHolder> {

    public FreehandColorBgAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder holder, ColorBGEnum item) {
        CircleView catalogItem = holder.getView(R.id.catalog_item);
        catalogItem.setColor(item.getColor());
    }
}
