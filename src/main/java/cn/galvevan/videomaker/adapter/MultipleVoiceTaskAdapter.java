/*
 * Drives a RecyclerView list of WordTransInfo voice tasks, each row showing the edited text, voice
 * name, speed, a synthesis status and either a play animation or a check icon. Beside the item
 * list the adapter keeps shared state: a status per item, an item-to-index map, the checked items
 * for multi-select, and one selectedItem that is playing or being synthesized. Clicks change that
 * state, report to an ItemActionListener, then request partial rebinds with payload 33 (play
 * state), 34 (check state) or 35 (display mode), which the payload overload of onBindViewHolder
 * sends to the matching update method. When the item list changes, updateStatuses has to run again
 * so positions and statuses follow it.
 */
package cn.galvevan.videomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.WordTransInfo;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.MediaFileUtils;
import app.util.StringUtils;

public class MultipleVoiceTaskAdapter extends RecyclerView.Adapter<MultipleVoiceTaskAdapter.VoiceTaskViewHolder> {
    /**
     * The list is held by reference, so changes made to it elsewhere show up here, but positionMap
     * and statusMap only follow them after updateStatuses or rebuildPositions runs.
     */
    public List<WordTransInfo> items;

    // Status: 17-Pending, 18-Synthesized, 19-Failed, 20-Synthesizing, 21-Empty text
    public HashMap<WordTransInfo, Integer> statusMap = new HashMap<>();
    /**
     * Maps each item to its index in items so a row can be found from an item; getPosition falls
     * back to -1 for items not in the map, and if an item occurs twice the later index wins
     * because put overwrites.
     */
    public HashMap<WordTransInfo, Integer> positionMap = new HashMap<>();
    /**
     * Items ticked in multi-select mode, in the order they were ticked; membership is tested with
     * contains, which goes by equals.
     */
    public List<WordTransInfo> checkedItems = new ArrayList<>();
    /**
     * The one item whose play animation runs; it is compared by reference, not equals, in the
     * click handler and updatePlayState.
     */
    public WordTransInfo selectedItem;

    // Display mode: 1-Normal, 2-Multi-select, 4-Status and check icon hidden
    public int mode = 1;

    public Context context;
    public ItemActionListener listener;

    public int getMode() {
        return mode;
    }

    /**
     * Returns the live list, not a copy, so callers see later ticks and clears.
     */
    public List<WordTransInfo> getCheckedList() {
        return checkedItems;
    }

    public HashMap<WordTransInfo, Integer> getStatusMap() {
        return statusMap;
    }

    public MultipleVoiceTaskAdapter(Context ctx, List<WordTransInfo> items, ItemActionListener listener) {
        this.listener = listener;
        this.context = ctx;
        this.items = items;
        updateStatuses();
    }

    public int getPosition(WordTransInfo item) {
        Integer pos = positionMap.get(item);
        return (pos != null) ? pos : -1;
    }

    /**
     * These static accessors are what the anonymous listeners in onBindViewHolder call; each one
     * only reads or writes the field or method it names, and setSelectedItemOf returns the item it
     * stored.
     */
    public static WordTransInfo selectedItemOf(MultipleVoiceTaskAdapter adapter) {
        return adapter.selectedItem;
    }

    public static WordTransInfo setSelectedItemOf(MultipleVoiceTaskAdapter adapter, WordTransInfo item) {
        adapter.selectedItem = item;
        return item;
    }

    public static ItemActionListener listenerOf(MultipleVoiceTaskAdapter adapter) {
        return adapter.listener;
    }

    public static boolean isSynthesizedIn(MultipleVoiceTaskAdapter adapter, WordTransInfo item) {
        return adapter.isSynthesized(item);
    }

    public static int readMode(MultipleVoiceTaskAdapter adapter) {
        return adapter.mode;
    }

    public static List checkedListOf(MultipleVoiceTaskAdapter adapter) {
        return adapter.checkedItems;
    }

    public void clearSelection() {
        resetSelection(false);
    }

    /**
     * Always empties checkedItems and tells the listener, but only refreshes the check icons of
     * every row when resetFlag is true; clearSelection passes false, so visible icons stay as they
     * were until the rows are rebound.
     */
    public void resetSelection(boolean resetFlag) {
        checkedItems.clear();
        if (resetFlag) {
            for (int i = 0; i < this.items.size(); i++)
                notifyItemChanged(i, 34);
        }
        if (listener != null)
            listener.onSelectionChanged();
    }

    /**
     * Must run after any insert, removal or reorder in items, otherwise getPosition gives stale
     * indexes and notifyItemChanged updates the wrong rows.
     */
    public final void rebuildPositions() {
        positionMap.clear();
        for (int i = 0; i < items.size(); i++) {
            positionMap.put(items.get(i), i);
        }
    }

    /**
     * Decides a status in this order: synthesized (18) first, then empty text (21), then failed
     * (19) kept from the previous map, else pending (17). A status of 20 from the previous map is
     * not carried over, so an item mid-synthesis goes back to 17 here. Example: an item with text
     * whose old status was 19 and whose saved file no longer matches stays 19.
     */
    public void updateStatuses() {
        rebuildPositions();
        // The old map is kept only long enough to look up earlier failures; the field is then
        // replaced by a new map, so anyone holding the map returned by getStatusMap keeps the old
        // one.
        HashMap<WordTransInfo, Integer> oldStatusMap = statusMap;
        statusMap = new HashMap<>();
        for (WordTransInfo itemData : items) {
            if (isSynthesized(itemData)) {
                statusMap.put(itemData, 18);  // Synthesized
            }
            else {
                if (StringUtils.isStringEmpty(itemData.getEditTextString())) {
                    statusMap.put(itemData, 21);  // Empty text
                }
                else {
                    if (oldStatusMap.containsKey(itemData) && oldStatusMap.get(itemData).equals(19)) {
                        statusMap.put(itemData, oldStatusMap.get(itemData));  // Keep failed status
                    }
                    else {
                        statusMap.put(itemData, 17);  // Pending
                    }
                }
            }
        }
    }


    /**
     * All six checks have to pass; if the text, voice or speed changed after saving, the file on
     * disk is treated as out of date and the item counts as not synthesized.
     */
    public final boolean isSynthesized(WordTransInfo item) {
        //What constitutes a synthesis? Not just having a file.
        //The text, voice, and speed must ALSO match what was saved.
        return  item != null &&
                !StringUtils.isStringEmpty(item.getSavePath()) &&
                MediaFileUtils.pathExists(item.getSavePath()) &&
                item.getEditTextString().equals(item.getSaveString()) &&    //the text must match
                item.getPeopleVoice().equals(item.getSavePeopleVoice()) &&   //the voice must match
                item.getSpeedValue()==item.getSaveSpeedValue();     //the speed must match
    }

    /**
     * Sets label and colour from statusMap; an item with no entry is shown as pending. Status 21
     * clears the label but leaves whatever colour the recycled view had, and any other value
     * leaves the view untouched.
     */
    public final void updateStatusText(TextView stateView, WordTransInfo item) {
        Integer status = statusMap.get(item);
        if (status != null) {
            switch (status) {
                case 17:  // Pending
                    stateView.setText("待合成");
                    stateView.setTextColor(ContextCompat.getColor(context, 2131034235));
                    break;
                case 21:  // Empty
                    stateView.setText("");
                    break;
                case 18:  // Synthesized
                    stateView.setText("已合成");
                    stateView.setTextColor(ContextCompat.getColor(context, 2131034178));
                    break;
                case 19:  // Failed
                    stateView.setText("已失败");
                    stateView.setTextColor(ContextCompat.getColor(context, 2131034238));
                    break;
                case 20:  // Synthesizing
                    stateView.setText("合成中");
                    stateView.setTextColor(ContextCompat.getColor(context, 2131034236));
                    break;
            }
        } else {
            stateView.setText("待合成");
            stateView.setTextColor(ContextCompat.getColor(context, 2131034235));
        }
    }

    @NonNull
    @Override
    public VoiceTaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches row views itself.
        View view = LayoutInflater.from(context).inflate(2131427528, parent, false);
        return new VoiceTaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceTaskViewHolder holder, int position) {
        // Full bind: it sets the text, attaches all three listeners and then lays the row out for
        // the current mode.
        WordTransInfo item = items.get(position);

        // Truncate text if longer than 100 characters
        String displayText = item.getEditTextString();
        // Example: a 150-character text shows its first 100 characters plus "...", 103 characters
        // in all.
        if (displayText.length() > 100) {
            displayText = displayText.substring(0, 100) + "...";
        }
        VoiceTaskViewHolder.getTitleView(holder).setText(displayText);

        // Play/stop button click listener
        VoiceTaskViewHolder.getAnimationView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the playing row stops it; a tap on another row first stops the
                // previous one and redraws its row, then selects this one.
                if (item == selectedItem) {
                    // Currently playing - stop playback
                    setSelectedItemOf(MultipleVoiceTaskAdapter.this, null);
                    if (listener != null) {
                        listener.onPlayStopped(item);
                    }
                } else {
                    // Not playing - start playback
                    WordTransInfo lastSelectedItem = selectedItemOf(MultipleVoiceTaskAdapter.this);
                    if (lastSelectedItem != null) {
                        int prevPosition = getPosition(lastSelectedItem);
                        if (listener != null) {
                            listener.onPlayStopped(lastSelectedItem);
                        }
                        if (prevPosition > -1) {
                            notifyItemChanged(prevPosition, 33);
                        }
                    }

                    // Start new item animation
                    setSelectedItemOf(MultipleVoiceTaskAdapter.this, item);
                    // The listener is asked to play when a matching synthesized file exists,
                    // otherwise to synthesize the item first.
                    if (listener != null) {
                        if (isSynthesizedIn(MultipleVoiceTaskAdapter.this, selectedItemOf(MultipleVoiceTaskAdapter.this))) {
                            listener.onPlay(selectedItemOf(MultipleVoiceTaskAdapter.this));
                        } else {
                            listener.onSynthesize(selectedItemOf(MultipleVoiceTaskAdapter.this));
                        }
                    }
                }
                // Runs in both branches, so the tapped row always redraws its animation and
                // background through the payload-33 path.
                notifyItemChanged(position, 33);
            }
        });

        // Long press listener
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && readMode(MultipleVoiceTaskAdapter.this) == 2) {
                    listener.onItemLongPress(holder);
                }
                // Returning false does not consume the long press.
                return false;
            }
        });

        // Item click listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 2 a tap toggles the item in checkedItems and redraws only its check
                // icon; in mode 1 it is passed to onItemClick; in any other mode, such as 4, the
                // tap does nothing.
                if (readMode(MultipleVoiceTaskAdapter.this) == 2) {
                    // Multi-select mode
                    if ((checkedListOf(MultipleVoiceTaskAdapter.this)).contains(item)) {
                        (checkedListOf(MultipleVoiceTaskAdapter.this)).remove(item);
                    } else {
                        (checkedListOf(MultipleVoiceTaskAdapter.this)).add(item);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                    notifyItemChanged(position, 34);  // Update this item's check state
                } else if (readMode(MultipleVoiceTaskAdapter.this) == 1 && listener != null) {
                    // Normal mode
                    listener.onItemClick(item);
                }
            }
        });

        // Normal mode shows voice, speed, status and play animation and hides the check icon;
        // other modes go through bindStateViews.
        if (mode == 1) {
            // Normal mode: show play button and state, hide checkbox
            VoiceTaskViewHolder.getPeopleNameView(holder).setVisibility(View.VISIBLE);
            VoiceTaskViewHolder.getPeopleNameView(holder).setText(item.getPeopleName());
            VoiceTaskViewHolder.getSpeedView(holder).setVisibility(View.VISIBLE);
            VoiceTaskViewHolder.getSpeedView(holder).setText(item.getSpeed());
            VoiceTaskViewHolder.getIconView(holder).setVisibility(View.INVISIBLE);
            VoiceTaskViewHolder.getAnimationView(holder).setVisibility(View.VISIBLE);
            VoiceTaskViewHolder.getStateView(holder).setVisibility(View.VISIBLE);

            updateStatusText(VoiceTaskViewHolder.getStateView(holder), item);
            updatePlayState(item, VoiceTaskViewHolder.getAnimationView(holder), VoiceTaskViewHolder.getItemContainer(holder));
        }
        else {
            bindStateViews(holder, item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceTaskViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is looked at. A recognised payload returns early even when the
        // mode does not match, leaving the row as it was; an empty list or an unknown first
        // payload falls through to super, which does the full bind.
        if (payloads.size()>0) {
            if (payloads.get(0).equals(33))
            {
                // Partial update: playback state changed (33)
                WordTransInfo item = items.get(position);
                if (mode == 1) {
                    updatePlayState(item, VoiceTaskViewHolder.getAnimationView(holder), VoiceTaskViewHolder.getItemContainer(holder));
                }
                return;
            }
            else if (payloads.get(0).equals(34))
            {
                // Partial update: selection state changed (34)
                WordTransInfo item = items.get(position);
                if (mode == 2) {
                    updateCheckIcon(item, VoiceTaskViewHolder.getIconView(holder));
                }
                return;
            }
            else if (payloads.get(0).equals(35))
            {
                // Partial update: display mode changed (35)
                WordTransInfo item = items.get(position);
                if (mode == 4) {
                    bindStateViews(holder, item);
                }
                return;
            }
        }

        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Used for every mode except 1. All modes here hide voice, speed and the play animation; mode
     * 4 also hides status and check icon, while other modes such as 2 show the check icon and the
     * status label.
     */
    public final void bindStateViews(@NonNull VoiceTaskViewHolder holder, WordTransInfo item) {
        VoiceTaskViewHolder.getPeopleNameView(holder).setVisibility(View.GONE);
        VoiceTaskViewHolder.getSpeedView(holder).setVisibility(View.GONE);
        VoiceTaskViewHolder.getAnimationView(holder).setVisibility(View.INVISIBLE);
        if (mode == 4) {
            VoiceTaskViewHolder.getStateView(holder).setVisibility(View.GONE);
            VoiceTaskViewHolder.getIconView(holder).setVisibility(View.INVISIBLE);
        }
        else {
            //Select mode
            VoiceTaskViewHolder.getIconView(holder).setVisibility(View.VISIBLE);
            updateCheckIcon(item, VoiceTaskViewHolder.getIconView(holder));
            VoiceTaskViewHolder.getStateView(holder).setVisibility(View.VISIBLE);

            updateStatusText(VoiceTaskViewHolder.getStateView(holder), item);
        }
    }

    /**
     * Returns the selected item's index, or -1 when none is selected or it is no longer in
     * positionMap, and clears the selection without redrawing any row or calling the listener.
     */
    public int takeSelectedPosition() {
        if (selectedItem != null) {
            int position = getPosition(selectedItem);
            selectedItem = null;  // Consume the selection
            return position;
        }
        return -1;
    }

    /**
     * Clearing first keeps checkedItems free of duplicates; every row gets a payload-34 refresh
     * and the listener is told once at the end.
     */
    public void selectAll() {
        checkedItems.clear();//Clear first (ensure logical consistency, prevent duplicates)
        for (int i = 0; i < items.size(); i++) {
            checkedItems.add(items.get(i));
            notifyItemChanged(i, 34);
        }
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * position must be a valid index into items, or items.get throws. Choosing the row already
     * selected does nothing; otherwise the old and new rows are redrawn but the listener is not
     * called, so no play or synthesis starts from here.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = -1;
        if (selectedItem != null) {
            oldPosition = getPosition(selectedItem);
        }
        if (oldPosition != position) {
            selectedItem = items.get(position);
            if (oldPosition != -1) {
                notifyItemChanged(oldPosition, 33);  // Update old selected item
            }
            notifyItemChanged(position, 33);  // Update new selected item
        }
    }

    /**
     * Switching to 1 only empties checkedItems and switching to 2 does nothing more, so neither
     * refreshes rows here; only mode 4 sends payload 35 to every row.
     */
    public void setMode(int newMode) {
        mode = newMode;
        if (mode == 1) {
            // Clear selection when entering normal mode
            checkedItems.clear();
        } else if (mode == 4) {
            for (int i = 0; i < items.size(); i++) {
                notifyItemChanged(i, 35);  // Update status display for all items
            }
        }
    }

    public final void updatePlayState(WordTransInfo item, LottieAnimationView animationView, View itemContainer) {
        // The selected row loops the playing.json animation back and forth without end and gets
        // the selected background; any other row stops its animation and shows a static image and
        // the plain background.
        if (item == selectedItem) {
            animationView.setAnimation("playing.json");
            animationView.setRepeatMode(Animation.REVERSE);
            animationView.setRepeatCount(Animation.INFINITE);
            animationView.playAnimation();
            itemContainer.setBackground(ContextCompat.getDrawable(context, 2131165666));
        } else {
            animationView.cancelAnimation();
            animationView.setImageDrawable(ContextCompat.getDrawable(context, 2131558521));
            itemContainer.setBackground(ContextCompat.getDrawable(context, 2131165600));
        }
    }

    /**
     * Shows one of two drawables depending on whether checkedItems contains the item.
     */
    public final void updateCheckIcon(WordTransInfo item, ImageView iconView) {
        if ((checkedItems).contains(item)) {
            iconView.setImageDrawable(ContextCompat.getDrawable(context, 2131558605));
        } else {
            iconView.setImageDrawable(ContextCompat.getDrawable(context, 2131558604));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public static class VoiceTaskViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public TextView titleView, peopleNameView, speedView, stateView;

        public LottieAnimationView animationView;

        public View itemContainer;

        /**
         * Each child view is looked up once here and reused on every bind of this holder.
         */
        public VoiceTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.itemContainer);
            titleView = itemView.findViewById(R.id.titleView);
            peopleNameView = itemView.findViewById(R.id.peopleNameView);
            speedView = itemView.findViewById(R.id.speedView);
            stateView = itemView.findViewById(R.id.stateView);
            animationView = itemView.findViewById(R.id.animationView);
            iconView = itemView.findViewById(R.id.iconView);
        }

        public static LottieAnimationView getAnimationView(VoiceTaskViewHolder holder) {
            return holder.animationView;
        }

        public static View getItemContainer(VoiceTaskViewHolder holder) {
            return holder.itemContainer;
        }

        public static TextView getSpeedView(VoiceTaskViewHolder holder) {
            return holder.speedView;
        }

        public static TextView getStateView(VoiceTaskViewHolder holder) {
            return holder.stateView;
        }

        public static ImageView getIconView(VoiceTaskViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getTitleView(VoiceTaskViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getPeopleNameView(VoiceTaskViewHolder holder) {
            return holder.peopleNameView;
        }
    }

    /**
     * Events the adapter reports; the adapter checks for a null listener before each call, so a
     * listener is optional.
     */
    public interface ItemActionListener {
        void onPlay(WordTransInfo item); // Start playback
        void onPlayStopped(WordTransInfo item); // Stop playback
        void onItemClick(WordTransInfo item);
        /**
         * Called on long press only while in mode 2.
         */
        void onItemLongPress(RecyclerView.ViewHolder holder);
        /**
         * Called after any change to checkedItems made by a tap, selectAll or resetSelection.
         */
        void onSelectionChanged();
        void onSynthesize(WordTransInfo item); //Trigger synthesis
    }
}
