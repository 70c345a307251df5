/*
 * Shows material thumbnails, loading local entries from disk and the others from their remote
 * preview. In SVG mode an extra marker appears on items that have a local SVG file.
 */
package cn.galvevan.videomaker.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.util.ImageLoader;

import cn.galvevan.videomaker.bean.MaterialEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MaterialAdapter extends BaseQuickAdapter<MaterialEntity.ListBean, BaseViewHolder> {

    /**
     * Set through setSvgMode; the setter posts no refresh, so the change reaches rows only when
     * they are next bound.
     */
    public boolean svgMode;

    public MaterialAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, MaterialEntity.ListBean value) {
        ImageView img = helper.getView(2131231145);

        // An id of -1 switches the thumbnail source to the item's local path instead of the remote
        // png.
        if(value.getId()==-1){//本地资源回显
            ImageLoader.loadImage(getContext(), img, value.getLocalPath());
        }else{
            ImageLoader.loadImage(getContext(), img, value.getPng());
        }

        // The marker needs both svgMode and a local SVG path; TextUtils.isEmpty treats null as
        // empty, so items without one stay unmarked.
        if(svgMode && !TextUtils.isEmpty(value.getSvgLocalPath())){
            helper.getView(2131231119).setVisibility(View.VISIBLE);
        }else{
            helper.getView(2131231119).setVisibility(View.GONE);
        }
    }

    public void setSvgMode(boolean svgMode){
        this.svgMode = svgMode;
    }
}
