/*
 * Receives the VIP check result for an export click. On a VIP result it passes the row's current
 * adapter position to onItemExportAllowed, if a listener is set. A non-VIP result does nothing.
 */
package cn.galvevan.videomaker.adapter;

import app.util.VipUtil;

class VipCheckCallback implements VipUtil.VipCallback {

    private final ExportClickListener exportListener;

    VipCheckCallback(ExportClickListener exportClickListener) {
        this.exportListener = exportClickListener;
    }

    @Override
    public void onVip() {
        if (exportListener.adapter.listener != null) {
            exportListener.adapter.listener.onItemExportAllowed(exportListener.holder.getAdapterPosition());
        }
    }

    @Override
    public void onNotVip() {
    }

}
