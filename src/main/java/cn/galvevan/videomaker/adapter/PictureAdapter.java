/*
 * Adapts a list of album pictures to a RecyclerView grid with three modes: plain browsing, where a
 * tap passes the picture to the listener; multi-select, where taps toggle positions in
 * selectedPictures; and convert mode, where only pictures passing setConvertMode's filter are
 * shown and taps toggle positions in convertSelected. Both selection maps are keyed by position in
 * the list currently shown, so convertSelected indexes convertiblePictures, not pictures. Check
 * icons are redrawn through a partial bind with payload 1, which touches only the icon. Item type
 * 0 is a picture tile and type 1 an add tile whose tap calls onAddClick.
 */
package cn.galvevan.videomaker.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.bean.AlbumBean;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.MediaFileUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import net.soulwolf.widget.ratiolayout.widget.RatioImageView;

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public boolean multiSelect;
    /**
     * Positions into pictures marked in multi-select mode; deselecting deletes the entry rather
     * than storing false, so size() counts the marked items.
     */
    public SparseBooleanArray selectedPictures = new SparseBooleanArray();
    public boolean convertMode;
    public List<AlbumBean.PictureBean> pictures;
    /**
     * Positions into convertiblePictures marked in convert mode; cleared each time convert mode is
     * turned on.
     */
    public SparseBooleanArray convertSelected = new SparseBooleanArray();
    /**
     * Built by setConvertMode(true) and null until then; getItemCount and getItemViewType read it
     * instead of pictures while convertMode is set.
     */
    public List<AlbumBean.PictureBean> convertiblePictures;
    /**
     * Gates tap toggling only in convert mode; setConvertMode(true) sets it back to true.
     */
    public boolean selectable = true;

    public PictureActionListener listener;

    public PictureAdapter(Context context, List<AlbumBean.PictureBean> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    /**
     * Walks the stored keys and keeps those mapped to true, in ascending position order, e.g. keys
     * {4, 1} give [pictures[1], pictures[4]].
     */
    public List<AlbumBean.PictureBean> getSelectedPictures() {
        List<AlbumBean.PictureBean> selectedPictureList = new ArrayList<>();
        for (int i = 0; i < selectedPictures.size(); i++) {
            int key = selectedPictures.keyAt(i);
            if (selectedPictures.get(key)) {
                selectedPictureList.add(pictures.get(key));
            }
        }
        return selectedPictureList;
    }

    @Override
    public int getItemCount() {
        // In convert mode the list shrinks to the filtered pictures, so a position means something
        // else after the mode toggles; the mode setters rebind everything with
        // notifyDataSetChanged.
        if (convertMode) {
            return convertiblePictures.size();
        }
        return pictures != null ? pictures.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type is the view type: 1 builds an AddViewHolder in onCreateViewHolder,
        // and 0 or any other value builds a PictureViewHolder.
        return (convertMode ? convertiblePictures.get(position) : pictures.get(position)).getType();
    }

    /**
     * Picks the icon from the selection map of the active mode; multi-select is tested first, so
     * if both flags were set its map wins. Outside both modes the icon is hidden with GONE.
     */
    public final void updateCheckIcon(int position, PictureViewHolder holder) {
        if (multiSelect) {
            if (selectedPictures.get(position)) {
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, 2131558518));
            } else {
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, 2131558586));
            }
            holder.imageView.setVisibility(View.VISIBLE);
        } else if (convertMode) {
            if (convertSelected.get(position)) {
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, 2131558518));
            } else {
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, 2131558586));
            }
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, 2131558586));
            holder.imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the picture by equality in the active mode's list, removes its mark and redraws only
     * that icon via payload 1; no listener is told, unlike a tap. Outside both modes nothing
     * happens.
     */
    public void deselectPicture(AlbumBean.PictureBean picture) {
        if (convertMode) {
            int index = convertiblePictures.indexOf(picture);
            convertSelected.delete(index);
            notifyItemChanged(index, 1);
        } else if (multiSelect) {
            int index = pictures.indexOf(picture);
            selectedPictures.delete(index);
            notifyItemChanged(index, 1);
        }
    }

    /**
     * Leaves both selection maps as they are; setMultiSelect(true) and setConvertMode(true) clear
     * them when a mode is entered again.
     */
    public void cancelModes() {
        convertMode = false;
        multiSelect = false;
        notifyDataSetChanged();
    }

    /**
     * Returns early when the number of stored marks equals pictures.size() - 1, e.g. 6 pictures
     * with 5 marked; otherwise marks each position of view type 0, skipping add tiles, and redraws
     * each icon with payload 1.
     */
    public void selectAll() {
        if (selectedPictures.size() == pictures.size() - 1) {
            return;
        }
        for (int i = 0; i < pictures.size(); i++) {
            if (getItemViewType(i) == 0) {
                selectedPictures.put(i, true);
                notifyItemChanged(i, 1);
            }
        }
    }

    /**
     * Entering the mode clears old marks; leaving keeps them, and the full rebind hides the icons
     * because updateCheckIcon hides them outside both modes.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        if (multiSelect) {
            selectedPictures.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payload 1 means only the check icon changed, so picture tiles skip reloading the image;
        // any other payload, or none, goes to the superclass, which calls the two-argument
        // onBindViewHolder for a full bind.
        if (payloads.size() > 0) {
            if (payloads.get(0).equals(1)) {
                if (getItemViewType(position) == 0) {
                    updateCheckIcon(position, (PictureViewHolder) holder);
                }
                return;
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 1:
                viewHolder = new AddViewHolder(LayoutInflater.from(context).inflate(2131427489, viewGroup, false));
                break;
            default:
                viewHolder = new PictureViewHolder(LayoutInflater.from(context).inflate(2131427515, viewGroup, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Turning the mode on keeps only type-0 pictures with an empty SVG path whose chosen file
     * exists, e.g. of [picture with SVG, picture without SVG, add tile] only the middle one stays.
     * If none remain the flag is reset and a toast says there are no convertible pictures,
     * returning before notifyDataSetChanged so the grid keeps its current content.
     */
    public void setConvertMode(boolean convertMode) {
        this.convertMode = convertMode;
        if (convertMode) {
            convertSelected.clear();
            convertiblePictures = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                AlbumBean.PictureBean pictureBean = pictures.get(i);
                if (pictureBean.getType() == 0 && StringUtils.isStringEmpty(pictureBean.getSVGPath()) && MediaFileUtils.pathExists(pictureBean.getChoosePicturePath())) {
                    convertiblePictures.add(pictureBean);
                }
            }
            if (convertiblePictures.size() == 0) {
                this.convertMode = false;
                ToastUtils.showToast("没有可转换的图片");
                return;
            }
            setSelectable(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only picture tiles get data; the add tile needs nothing beyond its click listener.
        if (getItemViewType(position) == 0) {
            PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
            AlbumBean.PictureBean pictureBean;
            // In convert mode the position indexes the filtered list and the mark overlay stays
            // hidden, since each picture there has an empty SVG path; otherwise the overlay shows
            // exactly when an SVG path is set.
            if (convertMode) {
                pictureBean = convertiblePictures.get(position);
                pictureViewHolder.checkMark.setVisibility(View.GONE);
            } else {
                pictureBean = pictures.get(position);
                if (!StringUtils.isStringEmpty(pictureBean.getSVGPath())) {
                    pictureViewHolder.checkMark.setVisibility(View.VISIBLE);
                } else {
                    pictureViewHolder.checkMark.setVisibility(View.GONE);
                }
            }
            // The file's MIME type decides whether Glide loads it as an animated GIF or as a still
            // image; both are center-cropped into the ratio view.
            if (MediaFileUtils.isGifMime(MediaFileUtils.getImageMime(new File(pictureBean.getChoosePicturePath())))) {
                Glide.with(context).asGif().load(pictureBean.getChoosePicturePath()).centerCrop().into(pictureViewHolder.ratioImage);
            } else {
                Glide.with(context).load(pictureBean.getChoosePicturePath()).centerCrop().into(pictureViewHolder.ratioImage);
            }
            updateCheckIcon(position, pictureViewHolder);
        }
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isConvertMode() {
        return convertMode;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setListener(PictureActionListener listener) {
        this.listener = listener;
    }

    public interface PictureActionListener {
        void onAddClick();

        void onItemClick(AlbumBean.PictureBean pictureBean);

        void onItemSelected(AlbumBean.PictureBean pictureBean);

        void onItemDeselected(AlbumBean.PictureBean pictureBean);
    }

    /**
     * Holds the views of one picture tile; its click listener reads the adapter's mode flags at
     * tap time, so one holder serves every mode.
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder {
        public View checkMark;
        public ImageView imageView;
        public RatioImageView ratioImage;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            checkMark = itemView.findViewById(2131231119);
            imageView = itemView.findViewById(2131230922);
            ratioImage = itemView.findViewById(2131231411);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multi-select taps toggle the full list; convert-mode taps toggle the
                    // filtered list only while selectable is set; otherwise the picture goes to
                    // onItemClick if the position is still valid, as getAdapterPosition() returns
                    // -1 for a removed item.
                    if (multiSelect) {
                        toggleSelection(pictures, selectedPictures);
                    } else if (convertMode) {
                        if (selectable) {
                            toggleSelection(convertiblePictures, convertSelected);
                        }
                    } else {
                        if (listener != null && getAdapterPosition() > -1 && getAdapterPosition() < pictures.size()) {
                            listener.onItemClick(pictures.get(getAdapterPosition()));
                        }
                    }
                }
            });
        }

        /**
         * Toggles the mark for this holder's current position after a bounds check. In convert
         * mode with a listener set, a new mark is refused with a toast once five are stored, and
         * the listener hears each select and deselect with the picture from convertiblePictures;
         * multi-select has no cap and calls no listener. Ends by redrawing this tile's icon with
         * payload 1.
         */
        public final void toggleSelection(List<AlbumBean.PictureBean> pictureList, SparseBooleanArray markArray) {
            if (getAdapterPosition() > -1 && getAdapterPosition() < pictureList.size()) {
                if (!markArray.get(getAdapterPosition())) {
                    if (convertMode && listener != null) {
                        if (markArray.size() == 5) {
                            ToastUtils.showRepeatingToast("最多可选五张照片", 1000L);
                            return;
                        } else {
                            listener.onItemSelected(convertiblePictures.get(getAdapterPosition()));
                        }
                    }
                    markArray.put(getAdapterPosition(), true);
                } else {
                    markArray.delete(getAdapterPosition());
                    if (convertMode && listener != null) {
                        listener.onItemDeselected(convertiblePictures.get(getAdapterPosition()));
                    }
                }
                notifyItemChanged(getAdapterPosition(), 1);
            }
        }
    }

    /**
     * The add tile ignores taps during multi-select and otherwise calls onAddClick.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiSelect) return;
                    if (listener != null) {
                        listener.onAddClick();
                    }

                }
            });
        }
    }
}
