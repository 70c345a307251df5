/*
 * Handles the export button of an ExtractAudioAdapter row. It first sends payload 1 so the row's
 * swipe menu closes without a full rebind. It then runs the VIP gate with a VipCheckCallback,
 * which reports the row position to the adapter's listener.
 */
package cn.galvevan.videomaker.adapter;

import android.app.Activity;
import android.view.View;

import app.util.VipUtil;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

class ExportClickListener implements View.OnClickListener {

    final ExtractAudioAdapter adapter;
    final BaseViewHolder holder;

    ExportClickListener(ExtractAudioAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        adapter.notifyItemChanged(holder.getAdapterPosition(), 1);
        VipUtil.startVipOrCallback((Activity) ExtractAudioAdapter.contextOfAdapter(adapter), new VipCheckCallback(this), "vip_exportaudio");
    }
}
