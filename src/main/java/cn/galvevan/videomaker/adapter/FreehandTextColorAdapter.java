/*
 * Shows colour swatches built from ColorStyleEnum values and highlights the selected one.
 * Selection is stored in selectedMap, keyed by enum value, not on the items. selectItem sets the
 * old value to false and the new one to true, then notifies both rows. convert shows the border
 * only when the swatch's map entry is true.
 */
package cn.galvevan.videomaker.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.galvevan.videomaker.bean.ColorStyleEnum;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;

/**
 * 手绘视频编辑
 */
public class FreehandTextColorAdapter extends BaseQuickAdapter<ColorStyleEnum, BaseViewHolder> {

    public int selectedPosition = 0;

    /**
     * Because keys are enum values, a colour that appears twice in the data shares one entry, and
     * both rows show the same state.
     */
    public HashMap<ColorStyleEnum, Boolean> selectedMap = new HashMap<>();

    public FreehandTextColorAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, ColorStyleEnum item) {
        FrameLayout imgBorder = helper.getView(2131231090);

        Boolean isSelected = selectedMap.get(item);
        // A missing key (never selected) comes back null and counts as not selected, so a null
        // Boolean is never unboxed.
        if(isSelected!=null && isSelected){
            imgBorder.setVisibility(View.VISIBLE);
        }else {
            imgBorder.setVisibility(View.GONE);
        }

        ImageView img = helper.getView(2131231153);
        // The swatch is filled with the enum's colour as a plain background colour.
        img.setBackgroundColor(item.getColor());
    }

    /**
     * 样式选择
     */
    public void selectItem(int pos){
        // Positions outside the data list are ignored.
        if(pos>=getData().size() || pos<0){
            return;
        }

        //取消上一次选中
        if(selectedPosition < getData().size() && selectedPosition >= 0){
            ColorStyleEnum lastItem = getData().get(selectedPosition);
            selectedMap.put(lastItem, false);
            notifyItemChanged(selectedPosition);
        }

        ColorStyleEnum curItem = getData().get(pos);
        selectedMap.put(curItem, true);
        notifyItemChanged(pos);

        selectedPosition = pos;
    }
}
