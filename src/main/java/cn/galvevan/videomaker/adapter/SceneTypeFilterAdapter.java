/*
 * Shows background category names as filter tabs with one highlighted position, which starts as
 * the first. setSelectedPosition records the new index and refreshes the old and new rows with
 * payload 1. The payload-aware onBindViewHolder then restyles just the text view instead of
 * rebinding the whole row.
 */
package cn.galvevan.videomaker.adapter;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.FreehandPicBgTypeEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SceneTypeFilterAdapter extends BaseQuickAdapter<FreehandPicBgTypeEntity, BaseViewHolder> {
    public int selectedPosition = 0; // 默认选中第一个

    public SceneTypeFilterAdapter(int layoutResId, List<FreehandPicBgTypeEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, FreehandPicBgTypeEntity item) {
        TextView tvFilter = helper.getView(R.id.tv_filter);
        tvFilter.setText(item.getName());
        // The style is chosen by comparing the holder's adapter position with selectedPosition.
        updateStyle(helper.getAdapterPosition(), tvFilter);
    }

    public final void updateStyle(int position, TextView tvFilter) {
        boolean isSelected = selectedPosition == position;
        // The selected tab gets white 15sp text on color_BC1BFF. Every other tab gets
        // color_ffb2b2b2 12sp text on color_262626.
        if (isSelected) {
            tvFilter.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tvFilter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvFilter.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_BC1BFF));
        } else {
            tvFilter.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffb2b2b2));
            tvFilter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvFilter.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_262626));
        }
    }

    /**
     * 设置选中项
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            int lastPosition = selectedPosition;
            selectedPosition = position;

            // Both rows are refreshed without a range check, so position has to be a valid row
            // index.
            notifyItemChanged(lastPosition, 1);
            notifyItemChanged(selectedPosition, 1);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Payload 1 restyles only the text; any other payload, or none, runs the full convert.
        if (payloads.size() > 0 && payloads.get(0).equals(1)) {
            updateStyle(position, (TextView)holder.getView(R.id.tv_filter));

        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }
}
