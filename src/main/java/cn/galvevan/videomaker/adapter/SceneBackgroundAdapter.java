/*
 * Lists scene backgrounds in two row layouts, type 0 and type 1, and sizes each card's image
 * container from the ratioType the caller chooses. Only type 1 rows load an image, decoded as a
 * GIF by Glide from the first usable of the local file, the background path or the png field.
 * setRatioType replaces the ratio and rebinds every row, so all cards resize together.
 */
package cn.galvevan.videomaker.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.FreehandPicBgEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import app.util.MediaFileUtils;
import app.util.StringUtils;

import net.soulwolf.widget.ratiolayout.widget.RatioCardView;

public class SceneBackgroundAdapter extends BaseMultiItemQuickAdapter<FreehandPicBgEntity.ListBean, BaseViewHolder> {

    public int ratioType;
    public SceneBackgroundAdapter(List<FreehandPicBgEntity.ListBean> data, int ratioType) {
        super(data);
        this.ratioType = ratioType;
        addItemType(0, R.layout.item_scene_background_type);
        addItemType(1, R.layout.item_scene_background);
    }

    @Override
    public void convert(BaseViewHolder helper, FreehandPicBgEntity.ListBean item) {
        View imageContainer = helper.getView(R.id.imageContainer);

        if (imageContainer instanceof RatioCardView) {
            RatioCardView cardView = (RatioCardView) imageContainer;

            // 根据ratioType设置比例
            switch (ratioType) {
                case 1:
                    cardView.setSquare(false);
                    cardView.setAspectRatio(0.6666667f);
                    break;

                case 2:
                    cardView.setSquare(false);
                    cardView.setAspectRatio(1.5185186f);
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                    cardView.setSquare(true);
                    break;
            }
        }

        // If localPath is set but the file is gone, the background path is used. The png field is
        // used only when localPath is empty, never as a fallback for a missing file.
        if (helper.getItemViewType() == 1) {
            if(!StringUtils.isStringEmpty(item.getLocalPath())){
                if(MediaFileUtils.pathExists(item.getLocalPath())){
                    Glide.with(getContext())
                            .asGif()
                            .load(item.getLocalPath())
                            .into((ImageView) helper.getView(R.id.iv_image));
                }else {
                    Glide.with(getContext())
                            .asGif()
                            .load(item.getBackground_path())
                            .into((ImageView) helper.getView(R.id.iv_image));
                }
            }else{
                Glide.with(getContext())
                        .asGif()
                        .load(item.getPng())
                        .into((ImageView) helper.getView(R.id.iv_image));
            }
        }
    }

    public void setRatioType(int selectRatio){
        this.ratioType = selectRatio;
        notifyDataSetChanged();
    }
}
