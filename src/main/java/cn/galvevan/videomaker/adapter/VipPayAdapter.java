/*
 * Shows purchasable goods as selectable cards and tracks one selected index. A full bind fills in
 * the name, the price with a shrunken currency sign, a struck-through old price and a note, then
 * applies the selected or unselected background. A click moves the selection, rebinds only the old
 * and new rows with payload 1 so that only their backgrounds change, and then reports the new
 * position to an optional listener.
 */
package cn.galvevan.videomaker.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.GoodsBean;

import java.util.List;

public class VipPayAdapter extends RecyclerView.Adapter<VipPayAdapter.VipPayViewHolder> {

    public Context context;
    public List<GoodsBean> goods;
    /**
     * Index of the highlighted card. It starts as the constructor argument and afterwards changes
     * only through item clicks.
     */
    public int selectedPosition;

    public VipPayAdapter(Context context, List<GoodsBean> goods, int selectPosition) {
        this.context = context;
        this.goods = goods;
        this.selectedPosition = selectPosition;
    }

    @Override
    public int getItemCount() {
        return goods != null ? goods.size() : 0;
    }

    @NonNull
    @Override
    public VipPayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipPayViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_vip_pay, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VipPayViewHolder holder, int position) {
        bindItem(goods.get(position), holder.nameView, holder.priceView, holder.oldPriceView, holder.noteView);
        updateSelection(holder, position);
    }

    /**
     * Only the first payload is inspected. When it equals the Integer 1 sent by the click handler,
     * only the background is refreshed; with any other payload or none, the base method runs the
     * full two-argument bind.
     */
    @Override
    public void onBindViewHolder(@NonNull VipPayViewHolder holder, int position, @NonNull List<Object> payloads) {
        // payload 1: only the selection state changed
        if (payloads.size() > 0 && payloads.get(0).equals(1)) {
            updateSelection(holder, position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public final void updateSelection(@NonNull VipPayViewHolder holder, int position) {
        if (selectedPosition == position) {
            holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_vip_selected));
        } else {
            holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_vip_unselect));
        }
    }

    public final void bindItem(GoodsBean goodsBean, TextView nameView, TextView priceView, TextView oldPriceView, TextView noteView) {
        //设置特殊样式的price
        SpannableString priceSpan = new SpannableString("¥" + goodsBean.getPrice_total());
        // The span runs from index 0 to 1, so it covers just the ¥ sign and draws it at 40% of the
        // text size. For example, a price_total of 30 shows as a small ¥ followed by a full-size
        // 30.
        priceSpan.setSpan(new RelativeSizeSpan(0.4f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceView.setText(priceSpan);
        // The old price is hidden only when it is exactly the string "0". Any other value,
        // including null, is shown as 原价…元 with a strike through the whole text.
        if ("0".equals(goodsBean.getPrice_old())) {
            oldPriceView.setVisibility(View.GONE);
        } else {
            oldPriceView.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("原价" + goodsBean.getPrice_old() + "元");
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            oldPriceView.setText(spannableString);
        }
        // TextUtils.isEmpty treats both null and "" as empty, so the note row collapses in either
        // case.
        if (TextUtils.isEmpty(goodsBean.getNote())) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(goodsBean.getNote());
        }
        nameView.setText(goodsBean.getName());

    }

    public class VipPayViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView nameView;
        public TextView priceView;
        public TextView oldPriceView;
        public TextView noteView;

        public VipPayViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.layout_container);
            nameView = itemView.findViewById(R.id.text_name);
            priceView = itemView.findViewById(R.id.text_price);
            oldPriceView = itemView.findViewById(R.id.text_price_old);
            noteView = itemView.findViewById(R.id.text_note);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is ignored while the holder has no position (-1), when the
                    // position is outside the list, or when the card is already selected, so
                    // tapping the selected card again never notifies the listener.
                    if (getAdapterPosition() > -1 && getAdapterPosition() < goods.size() && getAdapterPosition() != selectedPosition) {
                        int oldSelectPosition = selectedPosition;
                        //先取消之前所选
                        selectedPosition = getAdapterPosition();
                        // Both rows are notified with payload 1, so they take the background-only
                        // branch. For example, moving the selection from 0 to 2 redraws the
                        // backgrounds of rows 0 and 2 and leaves their text untouched.
                        notifyItemChanged(oldSelectPosition,1);
                        //选中最新
                        notifyItemChanged(selectedPosition,1);
                        if (listener != null) {
                            listener.onClick(getAdapterPosition());
                        }
                    }
                }
            });


        }
    }

    /**
     * Optional; it is called only after selectedPosition has moved and both rows have been
     * notified.
     */
    public OnItemClickListener2 listener;

    public interface OnItemClickListener2 {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }
}
