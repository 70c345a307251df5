/*
 * Shows albums in a RecyclerView, where rows 0 and 1 use a system-style layout and every later row
 * uses the normal layout. Each row shows a title and a subtitle that falls back to the album's
 * picture count. The cover is a fixed drawable, a placeholder for empty albums, or the first
 * picture loaded with Glide. An edit-mode flag, toggled through setEditMode, shows the info
 * container on normal rows only and disables cover taps. Container taps and cover taps are
 * reported by adapter position to an optional OnAlbumActionListener.
 */
package cn.galvevan.videomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.view.RadiusSquareImageView;

import com.bumptech.glide.Glide;

import ui.DisplayUtils;

import java.util.List;

import app.util.StringUtils;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * When true, normal rows expose their info container and cover taps are ignored. It changes
     * only through setEditMode, so every row rebinds when it flips.
     */
    private boolean editMode;

    private static final int ALBUM_LIST_TYPE_SYSTEM = 0;
    private static final int ALBUM_LIST_TYPE_RECENT = 1;
    private static final int ALBUM_LIST_TYPE_NORMAL = 2;

    private Context context;
    /**
     * Held by reference; a null list reads as zero items.
     */
    private List<AlbumBean> albums;

    private OnAlbumActionListener listener;

    public AlbumAdapter(Context context, List<AlbumBean> albums) {
        this.context = context;
        this.albums = albums;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // System and recent rows share one layout, and any other view type falls back to the
        // normal layout.
        switch (viewType) {
            case ALBUM_LIST_TYPE_SYSTEM:
            case ALBUM_LIST_TYPE_RECENT:
                return new AlbumViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_album_system, parent, false));
            case ALBUM_LIST_TYPE_NORMAL:
            default:
                return new AlbumViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_album, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Types depend on position alone, so the first two albums in the list always get the
        // system layout whatever their content.
        if (position == 0) {
            return ALBUM_LIST_TYPE_SYSTEM;
        } else if (position == 1) {
            return ALBUM_LIST_TYPE_RECENT;
        } else {
            return ALBUM_LIST_TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        AlbumBean album = albums.get(position);
        holder.title.setText(album.getAlbumTitle());
        // An explicit subtitle wins. Otherwise the picture count is shown: 12 pictures give "12",
        // and a missing list gives "0".
        if (StringUtils.isStringEmpty(album.getAlbumSub())) {
            if (album.getPictureBeanList() != null) {
                holder.subtitle.setText(album.getPictureBeanList().size() + "");
            } else {
                holder.subtitle.setText(0 + "");
            }
        } else {
            holder.subtitle.setText(album.getAlbumSub());
        }
        // A nonzero drawable id takes priority over pictures. Every branch sets padding and scale
        // type because recycled holders keep the values from their previous album.
        if (album.getAlbumImageId() != 0) {
            holder.image.setPadding(0, 0, 0, 0);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.image.setImageDrawable(ContextCompat.getDrawable(context, album.getAlbumImageId()));
        } else {
            if (album.getPictureBeanList() == null || album.getPictureBeanList().size() == 0) {
                // Empty albums get the add-album placeholder, inset by 59 dp on both sides and
                // fitted to center, so it is not stretched across the cover.
                holder.image.setPadding(
                    DisplayUtils.dpToPx(context, 59.0), 0, DisplayUtils.dpToPx(context, 59.0), 0);
                holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.add_album_bg));
            } else {
                holder.image.setPadding(0, 0, 0, 0);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Only the first picture's path is used as the cover.
                Glide.with(context)
                        .load(album.getPictureBeanList().get(0).getChoosePicturePath())
                        .centerCrop()
                        .into(holder.image);
            }
        }
        if (editMode) {
            // 初始化选择框相关信息
            if (ALBUM_LIST_TYPE_NORMAL == getItemViewType(position)) {
                holder.container.setVisibility(View.VISIBLE);
            } else {
                holder.container.setVisibility(View.GONE);
            }
        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums != null ? albums.size() : 0;
    }

    public void setListener(OnAlbumActionListener listener) {
        this.listener = listener;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        /**
         * container is the flAlbumInfo view. The holder's listeners are set once and read the
         * current adapter position at tap time.
         */
        private View container;
        private TextView title;
        private TextView subtitle;
        private RadiusSquareImageView image;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.flAlbumInfo);
            title = itemView.findViewById(R.id.albumTitle);
            subtitle = itemView.findViewById(R.id.albumSub);
            image = itemView.findViewById(R.id.albumCover);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns -1 (NO_POSITION) while an item is removed or
                        // not yet laid out. The upper bound also guards against a list that has
                        // shrunk since binding.
                        if (getAdapterPosition() > -1 && getAdapterPosition() < albums.size()) {
                            listener.onAlbumClick(getAdapterPosition());
                        }
                    }
                }
            });

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cover taps report a selection only outside edit mode.
                    if (editMode) {
                        return;
                    }
                    if (listener != null) {
                        if (getAdapterPosition() > -1 && getAdapterPosition() < albums.size()) {
                            listener.onAlbumSelect(getAdapterPosition());
                        }
                    }
                }
            });
        }
    }

    /**
     * onAlbumClick comes from the info container and onAlbumSelect from the cover. Both receive
     * the adapter position, which matches the list index.
     */
    public interface OnAlbumActionListener {
        void onAlbumClick(int position);
        void onAlbumSelect(int position);
    }
}
