/*
 * Listens to the events of one AffectsModuleView cell for its FreehandAdmissionAnimAdapter row. A
 * click first selects the row. A plain entry is then confirmed straight away, while a
 * transformation entry hands adapter.affectsView and a ClickDelegate to ClickUtil.onViewClick, and
 * the delegate later reports the row as selected. handleEvent reports the row as selected
 * directly.
 */
package cn.galvevan.videomaker.adapter;

import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;
import cn.galvevan.videomaker.view.AffectsModuleView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.ClickUtil;

class OtherEventHandler implements AffectsModuleView.OtherEventListener {
    /**
     * These fields are package-private so that ClickDelegate can reach the adapter's listener and
     * this row's holder.
     */
    final FreehandAdmissionAnimAdapter adapter;
    final BaseViewHolder holder;
    private final FreehandAdmissionAnimEntity entity;

    OtherEventHandler(FreehandAdmissionAnimAdapter freehandAdmissionAnimAdapter, BaseViewHolder baseViewHolder, FreehandAdmissionAnimEntity freehandAdmissionAnimEntity) {
        this.adapter = freehandAdmissionAnimAdapter;
        this.holder = baseViewHolder;
        this.entity = freehandAdmissionAnimEntity;
    }

    @Override
    public void clickEvent() {      //点击动画
        adapter.selectHolder(holder);
        // Without a listener, a click only moves the selection.
        if (adapter.listener != null) {
            if (entity.isTransformation()) {
                ClickUtil.onViewClick(adapter.affectsView, new ClickDelegate(this));
            } else {
                adapter.listener.onItemConfirmed(holder);
            }
        }
    }

    @Override
    public void handleEvent() {
        if (adapter.listener != null) {
            adapter.listener.onItemSelected(holder);
        }
    }
}
