/*
 * Shows a project's scenes as a strip of ratio-shaped cards followed by one add card, so the item
 * count is the scene count plus one. Each scene card binds its preview, 1-based index,
 * current-scene highlight, duration and transition label; later changes arrive as partial binds
 * with integer payloads 17 to 21 that redraw only part of a card. Card taps, long presses and
 * delete taps go to a SceneActionListener, while the add card posts an EditSceneEvent on the
 * EventBus instead. The last scene card, and every card in edit mode, keeps its controls hidden.
 */
package cn.galvevan.videomaker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.event.EditSceneEvent;
import cn.galvevan.videomaker.bean.sceneanim.SceneAnimBean;
import cn.galvevan.videomaker.view.ClickGestureRatioCardView;

import cn.galvevan.videomaker.R;

import app.util.ClickUtil;

import render.ScenePreviewDrawable;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import net.soulwolf.widget.ratiolayout.widget.RatioCardView;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;

import ui.DisplayUtils;

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<ScenesEntity> scenes;
    /**
     * Card size in pixels for 80dp on this device, passed as both size arguments to every card's
     * ratio layout.
     */
    public final int thumbWidth;
    /**
     * Selects the card shape in both holder types; values 1 to 6 are handled and any other leaves
     * the layout defaults.
     */
    public int ratioType;
    public SceneActionListener listener;
    public HashMap<ScenesEntity, Drawable> drawableCache = new HashMap<>();
    /**
     * Position of the scene last found to be current during a highlight bind; starts at -1, is
     * written only when a current scene is bound and is not reset when that scene stops being
     * current.
     */
    public int currentPosition = -1;
    public boolean editMode;

    public SceneAdapter(Context context, int ratioType, List<ScenesEntity> scenes) {
        this.context = context;
        this.ratioType = ratioType;
        this.scenes = scenes;
        thumbWidth = DisplayUtils.dpToPx(context, 80.0);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Sends payload 17 to every item, add card included, so scene cards only recompute control
     * visibility; the add card has no payload case and falls through to a full bind, which binds
     * nothing for it.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i, 17);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Uses payload 18, which besides control visibility also rebinds the index, highlight and
     * animation label of each scene card.
     */
    public void exitEditMode() {
        editMode = false;
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i, 18);
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add card, present even when scenes is null or empty.
        return (scenes != null ? scenes.size() : 0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the add card (type 3); every other position is a scene (type
        // 1), and onCreateViewHolder builds an AddViewHolder for any type other than 1.
        if (position == getItemCount() - 1)
            return 3;
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payload meanings: 17 control visibility; 18 index, controls, highlight and animation; 19
        // highlight only; 20 thumbnail only; 21 animation only. An unknown payload, or a known one
        // reaching the add card, falls through to the full bind.
        if (payloads.size() > 0) {
            if (payloads.get(0).equals(17)) {
                if (holder instanceof SceneViewHolder) {
                    updateControlVisibility(position, (SceneViewHolder) holder);
                    return;
                }
            } else if (payloads.get(0).equals(18)) {
                if (holder instanceof SceneViewHolder) {
                    SceneViewHolder sceneViewHolder = (SceneViewHolder) holder;
                    bindIndex(position, sceneViewHolder);
                    updateControlVisibility(position, sceneViewHolder);
                    highlightCurrent(sceneViewHolder, scenes.get(position));
                    bindAnimation(sceneViewHolder, scenes.get(position).getSceneAnimBean());
                    return;
                }
            } else if (payloads.get(0).equals(19)) {
                if (holder instanceof SceneViewHolder) {
                    highlightCurrent((SceneViewHolder) holder, scenes.get(position));
                    return;
                }
            } else if (payloads.get(0).equals(20)) {
                if (holder instanceof SceneViewHolder) {
                    bindThumbnail((SceneViewHolder) holder, scenes.get(position));
                    return;
                }
            } else if (payloads.get(0).equals(21)) {
                if (holder instanceof SceneViewHolder) {
                    bindAnimation((SceneViewHolder) holder, scenes.get(position).getSceneAnimBean());
                    return;
                }
            }

        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 1:
                // Both layouts are inflated without a parent; the holder constructors then size
                // the card from ratioType.
                viewHolder = new SceneViewHolder(LayoutInflater.from(context).inflate(2131427509, null), ratioType);
                break;
            default:
                viewHolder = new SceneAdapter.AddViewHolder(LayoutInflater.from(context).inflate(2131427518, null), ratioType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A scene card gets every part bound in one pass; the add card has nothing to bind per
        // position.
        if (getItemViewType(position) == 1) {
            if (holder instanceof SceneViewHolder) {
                SceneViewHolder viewHolder = (SceneViewHolder) holder;
                ScenesEntity scene = scenes.get(position);
                bindThumbnail(viewHolder, scene);
                bindIndex(position, viewHolder);
                highlightCurrent(viewHolder, scene);
                updateControlVisibility(position, viewHolder);
                long duration = scene.getDuration();
                // Duration is in milliseconds and printed with at most one decimal, e.g. 2500
                // becomes 2.5s and 3000 becomes 3s.
                viewHolder.durationText.setText((new DecimalFormat("0.#")).format(duration * 1.0f / 1000) + "s");
                bindAnimation(viewHolder, scene.getSceneAnimBean());
            }

        }
    }

    /**
     * Controls stay hidden on the last scene and on all scenes in edit mode; INVISIBLE keeps their
     * layout space, unlike GONE.
     */
    public final void updateControlVisibility(int position, SceneViewHolder holder) {
        if (position != scenes.size() - 1 && !editMode) {
            setControlsVisibility(holder, View.VISIBLE);
        } else {
            setControlsVisibility(holder, View.INVISIBLE);
        }
    }

    /**
     * A new preview drawable is built from the scene on each call.
     */
    public final void bindThumbnail(final SceneViewHolder holder, final ScenesEntity scene) {
        holder.thumbnail.setImageDrawable(new ScenePreviewDrawable(scene));
    }

    /**
     * For a type-1 animation whose parent type is the ordinary transition ("普通转场"), the time label
     * is hidden and the delete button gets one drawable. Otherwise, on a card that is not last and
     * outside edit mode, the time in milliseconds is shown (1500 as 1.5s) with a second drawable;
     * other cards keep what updateControlVisibility set. The name is prefixed by the value stored
     * under the direction key, or by an empty string when there is none.
     */
    public final void bindAnimation(SceneViewHolder viewHolder, SceneAnimBean sceneAnimBean) {
        if (1 == sceneAnimBean.getType() && sceneAnimBean.getParentType().equals("普通转场")) {
            viewHolder.timeText.setVisibility(View.INVISIBLE);
            viewHolder.deleteButton.setImageDrawable(ContextCompat.getDrawable(context, 2131558498));
        } else if (viewHolder.getAdapterPosition() != scenes.size() - 1 && !editMode) {
            viewHolder.timeText.setText((new DecimalFormat("0.#")).format(sceneAnimBean.getTime() / 1000.0f) + "s");
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setImageDrawable(ContextCompat.getDrawable(context, 2131558544));
        }
        String value = sceneAnimBean.getValues().get(sceneAnimBean.getDirection(), "");
        viewHolder.nameText.setText(value + sceneAnimBean.getName());
    }

    /**
     * Shown numbers are 1-based, so position 0 reads 1.
     */
    public final void bindIndex(int position, SceneViewHolder sceneViewHolder) {
        sceneViewHolder.indexText.setText(String.valueOf(position + 1));
    }

    /**
     * Besides switching the index background and the mask, records this holder's position as
     * currentPosition when its scene is the current one.
     */
    public final void highlightCurrent(SceneViewHolder holder, ScenesEntity scene) {
        if (scene.isCurrentScenesEntity()) {
            currentPosition = holder.getAdapterPosition();
            holder.indexText.setBackground(ContextCompat.getDrawable(context, 2131165619));
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.indexText.setBackground(ContextCompat.getDrawable(context, 2131165591));
            holder.maskView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one visibility to the name, time and delete views together.
     */
    public final void setControlsVisibility(SceneViewHolder viewHolder, int visibilityCode) {
        viewHolder.nameText.setVisibility(visibilityCode);
        viewHolder.timeText.setVisibility(visibilityCode);
        viewHolder.deleteButton.setVisibility(visibilityCode);
    }

    public void setListener(SceneActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the holder rather than the scene, so receivers read its position
     * themselves.
     */
    public interface SceneActionListener {
        void onItemClick(RecyclerView.ViewHolder holder);

        void onCurrentItemClick(RecyclerView.ViewHolder holder);

        void onItemLongPress(RecyclerView.ViewHolder holder);

        void onDeleteClick(RecyclerView.ViewHolder holder);
    }

    /**
     * Holds one scene card; the constructor sizes it from ratioType and wires tap, delete and
     * long-press handlers that look up the position when the event fires.
     */
    public class SceneViewHolder extends RecyclerView.ViewHolder {
        public ClickGestureRatioCardView cardView;
        public ImageView thumbnail;
        public TextView indexText;
        public View maskView;
        public TextView nameText;
        public ImageView deleteButton;
        public TextView timeText;
        public TextView durationText;

        public SceneViewHolder(@NonNull View itemView, int ratioType) {
            super(itemView);
            cardView = itemView.findViewById(R.id.item_card);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            // Shape per ratioType: 1 is 0.5625 (9/16) with width as datum, 2 the same with height
            // as datum, 3 square, 4 is 0.75 with height as datum, 5 the same with width, 6 is 6/7
            // with width; thumbWidth is passed for both sizes.
            switch (ratioType) {
                case 1:
                    cardView.setAspectRatio(0.5625f);
                    cardView.setRatio(RatioDatumMode.DATUM_WIDTH, thumbWidth, thumbWidth);
                    break;
                case 2:
                    cardView.setAspectRatio(0.5625f);
                    cardView.setRatio(RatioDatumMode.DATUM_HEIGHT, thumbWidth, thumbWidth);
                    break;
                case 3:
                    cardView.setSquare(true);
                    break;
                case 4:
                    cardView.setAspectRatio(0.75f);
                    cardView.setRatio(RatioDatumMode.DATUM_HEIGHT, thumbWidth, thumbWidth);
                    break;
                case 5:
                    cardView.setAspectRatio(0.75f);
                    cardView.setRatio(RatioDatumMode.DATUM_WIDTH, thumbWidth, thumbWidth);
                    break;
                case 6:
                    cardView.setAspectRatio(6f/7);
                    cardView.setRatio(RatioDatumMode.DATUM_WIDTH, thumbWidth, thumbWidth);
                    break;
            }
            indexText = itemView.findViewById(R.id.index);
            maskView = itemView.findViewById(R.id.mask);
            nameText = itemView.findViewById(R.id.name);
            deleteButton = itemView.findViewById(R.id.delete);
            timeText = itemView.findViewById(R.id.time);
            durationText = itemView.findViewById(R.id.duration);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps outside the scene range are ignored; a tap on the current scene reports
                    // onCurrentItemClick, and a tap on any other scene reports onItemClick.
                    if (getAdapterPosition() > -1 && getAdapterPosition() < scenes.size()) {
                        if (!scenes.get(getAdapterPosition()).isCurrentScenesEntity()) {
                            if (listener != null) {
                                listener.onItemClick(SceneViewHolder.this);
                            }
                        } else {
                            if (listener != null) {
                                listener.onCurrentItemClick(SceneViewHolder.this);
                            }
                        }

                    }
                }
            });
            // Delete taps skip the position check, so the receiver sees whatever position the
            // holder reports, possibly -1.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(SceneViewHolder.this);
                    }
                }
            });
            // Long presses come from the card's gesture listener and are checked against
            // getItemCount, which counts the add slot; click and doubleClick do nothing, because
            // taps go through the ordinary click listener above.
            cardView.setListener(new ClickGestureRatioCardView.GestureListener() {
                @Override
                public void longPress() {
                    if (listener != null && getAdapterPosition() > -1 && getAdapterPosition() < getItemCount()) {
                        listener.onItemLongPress(SceneViewHolder.this);
                    }
                }

                @Override
                public void click() {

                }

                @Override
                public void doubleClick() {

                }
            });
        }
    }

    /**
     * The add card uses the same ratioType table as scene cards, so it has the same size and
     * shape.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(@NonNull View itemView, int ratioType) {
            super(itemView);
            RatioCardView add = itemView.findViewById(R.id.add);
            switch (ratioType) {
                case 1:
                    add.setAspectRatio(0.5625f);
                    add.setRatio(RatioDatumMode.DATUM_WIDTH, thumbWidth, thumbWidth);
                    break;
                case 2:
                    add.setAspectRatio(0.5625f);
                    add.setRatio(RatioDatumMode.DATUM_HEIGHT, thumbWidth, thumbWidth);
                    break;
                case 3:
                    add.setSquare(true);
                    break;
                case 4:
                    add.setAspectRatio(0.75f);
                    add.setRatio(RatioDatumMode.DATUM_HEIGHT, thumbWidth, thumbWidth);
                    break;
                case 5:
                    add.setAspectRatio(0.75f);
                    add.setRatio(RatioDatumMode.DATUM_WIDTH, thumbWidth, thumbWidth);
                    break;
                case 6:
                    add.setAspectRatio(6f/7);
                    add.setRatio(RatioDatumMode.DATUM_WIDTH, thumbWidth, thumbWidth);
                    break;
            }
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns with no event when ClickUtil.isFastClick() is true.
                    if (ClickUtil.isFastClick()) return;
                    // Requests a new scene at index scenes.size(), right after the last existing
                    // one; the adapter itself changes nothing here.
                    EditSceneEvent event = new EditSceneEvent(1);
                    event.setIndex(scenes.size());
                    EventBus.getDefault().post(event);
                }
            });
        }
    }
}
