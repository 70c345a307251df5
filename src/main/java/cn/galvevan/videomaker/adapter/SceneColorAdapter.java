/*
 * Shows a palette of background colours with one selected colour, tracked by its colour string
 * rather than by its position. The constructor builds colorIndexMap from each colour string to its
 * index. setSelectedColor uses that map to find the old and new rows and refreshes only those two
 * with selectPayload. The payload-aware onBindViewHolder then redraws just the selection
 * indicator. An entry with an empty colour string stands for no background and is drawn
 * transparent with the delete marker shown.
 */
package cn.galvevan.videomaker.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ColorBGEnum;
import cn.galvevan.videomaker.view.CircleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import app.util.StringUtils;

public class SceneColorAdapter extends BaseQuickAdapter<ColorBGEnum, BaseViewHolder> {

    public String selectedColor; // 当前选中的颜色
    /**
     * This field is static, so every instance shares it. It is matched with equals against the
     * boxed payload, so it has to stay the same Integer value that is passed to notifyItemChanged.
     */
    public static int selectPayload = 1; // 支持局部刷新（只刷新选择发生变化的两个 item，而不是整个列表）

    /**
     * The map is filled only in the constructor, from the list given then. If two entries share a
     * colour string, the later index wins because put overwrites the earlier one.
     */
    public HashMap<String, Integer> colorIndexMap = new HashMap<>();

    public SceneColorAdapter(int layoutResId, List<ColorBGEnum> colorList, String selectedColor) {
        super(layoutResId, colorList);
        this.selectedColor = selectedColor; // 初始化当前选中的颜色
        // 初始化颜色索引映射
        if (colorList != null) {
            for (int i = 0; i < colorList.size(); i++) {
                colorIndexMap.put(colorList.get(i).getColorStr(), i); //根据颜色字符串
            }
        }
    }

    @Override
    public void convert(BaseViewHolder helper, ColorBGEnum item) {
        // 设置颜色
        CircleView colorView = helper.getView(R.id.color_view);
        if(StringUtils.isStringEmpty(item.getColorStr())){
            //空表示无背景
            colorView.setColor(ContextCompat.getColor(getContext(), R.color.transparent));
            helper.getView(R.id.deleteView).setVisibility(View.VISIBLE);
        }else{
            colorView.setColor(item.getColor());
            helper.getView(R.id.deleteView).setVisibility(View.GONE);
        }


        // 检查当前颜色是否为选中颜色
        View selectedIndicator = helper.getView(R.id.selected_indicator);
        updateSelectedState(item, selectedIndicator);
    }

    /**
     * 通过颜色字符串更新选中状态
     */
    public final void updateSelectedState(ColorBGEnum item, View selectedIndicator) {
        // A null selection matches no row, so nothing is shown as selected.
        if (selectedColor != null && selectedColor.equals(item.getColorStr())) {
            selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            selectedIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选中的颜色
     */
    public void setSelectedColor(String newColor) {
        // newColor must not be null, because equals is called on it. A null selectedColor is
        // accepted here and simply counts as different.
        if (newColor.equals(selectedColor)) {
            return; // 没有变化，直接返回
        }

        String oldColor = selectedColor;
        selectedColor = newColor;

        // 获取新旧颜色的位置
        Integer oldIndex = colorIndexMap.get(oldColor);
        Integer newIndex = colorIndexMap.get(newColor);

        // 只刷新发生变化的 item
        if (oldIndex != null && oldIndex != RecyclerView.NO_POSITION) {
            notifyItemChanged(oldIndex, selectPayload);
        }

        if (newIndex != null && newIndex != RecyclerView.NO_POSITION) {
            notifyItemChanged(newIndex, selectPayload);
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is checked. An empty list or any other payload leads to the full
        // convert.
        if (payloads.size() > 0 && payloads.get(0).equals(selectPayload)) {
            // 只刷新选中状态
            ColorBGEnum item = getData().get(position);
            View selectedIndicator = holder.getView(R.id.selected_indicator);
            updateSelectedState(item, selectedIndicator);
        } else {
            // 默认绑定
            super.onBindViewHolder(holder, position, payloads);
        }
    }

}
