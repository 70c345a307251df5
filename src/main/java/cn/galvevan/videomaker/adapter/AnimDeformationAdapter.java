/*
 * Binds ScenesMaterialEntity items into thumbnail cells. A non-empty path is drawn as an image:
 * GIFs as a still bitmap through Glide's asBitmap, other files through ImageLoader. Without a
 * path, non-empty text content is drawn as a text drawable instead. When indicators are on, a
 * select flag is shown, and an expand marker appears if the entity links to another material; the
 * mode chooses which link is checked.
 */
package cn.galvevan.videomaker.adapter;

import android.view.View;
import android.widget.FrameLayout;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.view.ThumbnailImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.MediaFileUtils;
import app.util.ImageLoader;
import app.util.StringUtils;

public class AnimDeformationAdapter extends BaseQuickAdapter<ScenesMaterialEntity, BaseViewHolder> {

    private boolean showIndicators;
    private int mode; // 1: deformation target, 2: change target

    public AnimDeformationAdapter(int layoutResId, boolean showIndicators, int mode) {
        super(layoutResId);
        this.showIndicators = showIndicators;
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScenesMaterialEntity item) {
        ((ThumbnailImageView) helper.getView(R.id.imvAnimationImage)).setTextDrawable(null);
        // The text drawable was cleared just above because holders are recycled. A cell that
        // previously showed text would otherwise keep it on top of a new image.
        if (!StringUtils.isStringEmpty(item.getPath())) {
            if (MediaFileUtils.isGifFile(item.getPath())) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(item.getPath())
                        .into((ThumbnailImageView) helper.getView(R.id.imvAnimationImage));
            } else {
                ImageLoader.loadImage(
                        getContext(), helper.getView(R.id.imvAnimationImage), item.getPath());
            }
        } else if (!StringUtils.isStringEmpty(item.getContent())) {
            // clear bitmap
            ((ThumbnailImageView) helper.getView(R.id.imvAnimationImage)).setImageDrawable(null);
            ((ThumbnailImageView) helper.getView(R.id.imvAnimationImage)).setTextDrawable(item.getContentDrawable());
        }
        FrameLayout layoutExpand = helper.getView(R.id.layoutExpand);
        if (showIndicators) {
            helper.getView(R.id.selectFlag).setVisibility(View.VISIBLE);
            if (1 == mode) {
                // An index of -1 means no linked material, so the expand marker is hidden. Mode 1
                // checks the deformation target index and mode 2 the change target index.
                if (item.getDeformationTargetMaterialEntityIndex() != -1) {
                    layoutExpand.setVisibility(View.VISIBLE);
                } else {
                    layoutExpand.setVisibility(View.GONE);
                }
            } else if (2 == mode) {
                if (item.getTargetChangeMaterialEntityIndex() != -1) {
                    layoutExpand.setVisibility(View.VISIBLE);
                } else {
                    layoutExpand.setVisibility(View.GONE);
                }
            }
        }
    }
}
