/*
 * Shows background color choices as circles, with a check icon on the selected position, which
 * starts at 0. setSelectedPosition rebinds the old and new rows with SELECTION_PAYLOAD so that
 * only the check icon's visibility changes.
 */
package cn.galvevan.videomaker.adapter;

import android.view.View;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ColorBGEnum;
import cn.galvevan.videomaker.view.CircleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ColorSelectAnimAdapter extends BaseQuickAdapter<ColorBGEnum, BaseViewHolder> {

    private static int SELECTION_PAYLOAD = 1;

    private int selectedPosition = 0;

    public ColorSelectAnimAdapter(int layoutResId, List<ColorBGEnum> colorBGEnums) {
        super(layoutResId, colorBGEnums);
    }

    @Override
    protected void convert(BaseViewHolder helper, ColorBGEnum item) {
        CircleView viewColor = helper.getView(R.id.viewColor);
        viewColor.setColor(item.getColor());
        View iconCheck = helper.getView(R.id.iconCheck);
        // Compares against the holder's adapter position, so the check follows the row position
        // rather than the ColorBGEnum value.
        updateCheckState(helper.getAdapterPosition(), iconCheck);
    }

    private void updateCheckState(int position, View iconCheck) {
        if (selectedPosition == position) {
            iconCheck.setVisibility(View.VISIBLE);
        } else {
            iconCheck.setVisibility(View.GONE);
        }
    }

    public void setSelectedPosition(int position) {
        // Reselecting the current position does nothing. Otherwise the old row loses the check and
        // the new row gains it.
        if (selectedPosition != position) {
            int previousPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(previousPosition, SELECTION_PAYLOAD);
            notifyItemChanged(this.selectedPosition, SELECTION_PAYLOAD);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // A partial bind with the selection payload skips setting the circle color again; any
        // other payload takes the full convert path.
        if (payloads.size() > 0 && payloads.get(0).equals(SELECTION_PAYLOAD)) {
            updateCheckState(position, holder.getView(R.id.iconCheck));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }
}
