/*
 * Feeds BannerEntity items into a banner carousel. Each page is a plain ImageView that fills the
 * page and is center-cropped, and binding loads the entity's image into it through ImageLoader.
 * The holder uses the ImageView itself as its item view, so no layout is inflated.
 */
package cn.galvevan.videomaker.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.bean.BannerEntity;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import app.util.ImageLoader;

public class BannerImageAdapter extends BannerAdapter<BannerEntity, BannerImageAdapter.BannerViewHolder> {

    public BannerImageAdapter(List<BannerEntity> list) {
        super(list);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerEntity data, int position, int size) {
        // Only the image is bound; position and size are not used.
        ImageLoader.loadImage(holder.imageView.getContext(), holder.imageView, data.getImage());
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder{

        public ImageView imageView;

        public BannerViewHolder(@NonNull ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
