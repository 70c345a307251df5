package cn.galvevan.videomaker.adapter;

import android.view.View;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class DefaultAnimAdapter extends BaseQuickAdapter<FreehandAdmissionAnimEntity, BaseViewHolder> {

    public DefaultAnimAdapter(int layoutResId, List<FreehandAdmissionAnimEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, FreehandAdmissionAnimEntity item) {
        helper.setText(R.id.tv_anim_name, item.getMainText());

        // Rows are recycled, so tv_vip is set explicitly both ways: fieldType 1 shows it and any
        // other value hides it.
        if (item.getFieldType() == 1) {
            helper.getView(R.id.tv_vip).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_vip).setVisibility(View.GONE);
        }
    }
}
