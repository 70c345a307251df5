/*
 * Shows each colour as a thumbnail filled with a solid ColorDrawable of that colour, with no
 * selection state.
 */
package cn.galvevan.videomaker.adapter;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ColorBGEnum;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SceneColorAnimAdapter extends BaseQuickAdapter<ColorBGEnum, BaseViewHolder> {


    public SceneColorAnimAdapter(int layoutResId, List<ColorBGEnum> colorList) {
        super(layoutResId, colorList);
    }

    @Override
    public void convert(BaseViewHolder helper, ColorBGEnum item) {
        // 设置颜色
        ImageView imv_thumb = helper.getView(R.id.imv_thumb);
        // A new drawable is set on every bind, so a recycled thumbnail always takes the current
        // item's colour.
        imv_thumb.setImageDrawable(new ColorDrawable(item.getColor()));
    }
}
