/*
 * Shows color-effect swatches and draws a ring around the selected one. Selection is tracked by
 * color id rather than by position. setSelectedColorId finds the rows holding the old and new ids
 * and rebinds them with payload 1, which refreshes only the ring.
 */
package cn.galvevan.videomaker.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.SceneColorFilterBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ColorFilterAdapter extends BaseQuickAdapter<SceneColorFilterBean, BaseViewHolder> {

  private int selectedColorId;

  public ColorFilterAdapter(int layoutResId, List<SceneColorFilterBean> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, SceneColorFilterBean item) {
    ImageView imageView = helper.getView(R.id.imvEffect);
    // Color id 0 is the no-effect entry and gets its own drawable. Every other item's color string
    // goes through Color.parseColor, which throws IllegalArgumentException for a string it can't
    // parse.
    if (item.getColor_id() == 0) {
      imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.no_color_effects));
    } else {
      imageView.setImageDrawable(new ColorDrawable(Color.parseColor(item.getColor())));
    }
    updateCheckState(helper, item);
  }

  private void updateCheckState(BaseViewHolder helper, SceneColorFilterBean item) {
    View outerCircle = helper.getView(R.id.outerCircle);
    // An id of 0 never shows the ring, so selecting the no-effect entry leaves no ring visible.
    if (item.getColor_id() == selectedColorId && selectedColorId != 0) {
      outerCircle.setVisibility(View.VISIBLE);
    } else {
      outerCircle.setVisibility(View.GONE);
    }
  }

  public void setSelectedColorId(int selectedColorId) {
    if (this.selectedColorId != selectedColorId) {
      int previousColorId = this.selectedColorId;
      this.selectedColorId = selectedColorId;
      notifyColorChanged(previousColorId);
      notifyColorChanged(selectedColorId);
    }
  }

  private void notifyColorChanged(int colorId) {
    List<SceneColorFilterBean> data = getData();
    // Only the first item with the id is notified. Header views shift adapter positions; with one
    // header, data index 2 becomes position 3.
    for (int i = 0; i < data.size(); i++) {
      if (data.get(i).getColor_id() == colorId) {
        notifyItemChanged(i + getHeaderLayoutCount(), 1);
        return;
      }
    }
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
    if (payloads.size() > 0 && payloads.get(0).equals(1)) {
      // Converts the adapter position back to a data index before reading the item, so position 3
      // with one header reads index 2.
      position -= getHeaderLayoutCount();
      updateCheckState(holder, getData().get(position));
    } else {
      super.onBindViewHolder(holder, position, payloads);
    }
  }
}
