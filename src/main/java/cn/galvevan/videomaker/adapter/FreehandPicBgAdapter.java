/*
 * Shows picture backgrounds in two layouts, chosen by each item's type value. Type 0 rows are
 * shown as inflated, with nothing bound in convert. Type 1 rows load a thumbnail and show an extra
 * icon only while the item is not downloaded.
 */
package cn.galvevan.videomaker.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.util.ImageLoader;

import cn.galvevan.videomaker.bean.FreehandPicBgEntity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FreehandPicBgAdapter extends BaseMultiItemQuickAdapter<FreehandPicBgEntity.ListBean, BaseViewHolder> {

    public FreehandPicBgAdapter(List<FreehandPicBgEntity.ListBean> data) {
        super(data);
        // Registers one layout per item type; each item's own type value picks its row layout.
        addItemType(0, 2131427504);
        addItemType(1, 2131427507);
    }

    @Override
    public void convert(BaseViewHolder helper, FreehandPicBgEntity.ListBean item) {
        final int type = helper.getItemViewType();

        // Only type 1 rows have content to bind.
        if (type == 1) {
            ImageView imgBg = helper.getView(2131231147);
            // An empty or null name marks a local picture, loaded from its local path; named items
            // use the remote preview.
            if(TextUtils.isEmpty(item.getName())){//本地资源图片
                ImageLoader.loadImage(getContext(), imgBg, item.getLocalPicPath());
            }else{
                ImageLoader.loadImage(getContext(), imgBg, item.getPng());
            }
            ImageView imgEdit = helper.getView(2131231148);
            if(item.isDownload()){
                imgEdit.setVisibility(View.GONE);
            }else{
                imgEdit.setVisibility(View.VISIBLE);
            }
        }
    }
}
