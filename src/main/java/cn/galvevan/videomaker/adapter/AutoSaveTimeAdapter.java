/*
 * Lists auto-save interval options followed by one hint row. It checks the option whose time value
 * matches the interval stored under auto_save_time, which defaults to 30000 when unset. Tapping an
 * option stores its value synchronously and refreshes only the previous and new rows with payload
 * 1001, which rebinds just the check icon. selectedIndex is learned as a side effect of binding:
 * updateItemView records whichever row matches savedTime, so it stays 0 until that row is bound.
 */
package cn.galvevan.videomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.AutoSaveTimeEnum;

import java.util.List;

import app.util.PrefsHelper;

public class AutoSaveTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int selectedIndex;
    private AutoSaveTimeEnum[] timeOptions;
    private int savedTime;

    public AutoSaveTimeAdapter(Context context, AutoSaveTimeEnum[] timeOptions) {
        this.context = context;
        this.timeOptions = timeOptions;
        // savedTime drives the check mark; rows compare their value against it rather than against
        // selectedIndex.
        this.savedTime = PrefsHelper.getInt(context, "auto_save_time", 30000);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new AutoSaveTimeHolder(LayoutInflater.from(context).inflate(R.layout.item_auto_save_time, parent, false));
            case 1:
                return new HintHolder(LayoutInflater.from(context).inflate(R.layout.item_auto_save_hint, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        // Payload 1001 from chooseItemAt only toggles the check icon and leaves the text as it is.
        // Any other payload, and the hint row, goes through a full bind.
        if (payloads != null && payloads.size() > 0 && payloads.get(0).equals(1001)
                && getItemViewType(position) == 0) {
            updateItemView(position, (AutoSaveTimeHolder) holder);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The hint row has nothing to bind.
        if (getItemViewType(position) == 0) {
            AutoSaveTimeHolder autoSaveTimeHolder = (AutoSaveTimeHolder) holder;
            updateItemView(position, autoSaveTimeHolder);
            autoSaveTimeHolder.getTimeText().setText(timeOptions[position].time);
        }
    }

    private void updateItemView(int position, AutoSaveTimeHolder autoSaveTimeHolder) {
        int time = timeOptions[position].timeValue;
        if (savedTime == time) {
            autoSaveTimeHolder.getCheckIcon().setVisibility(View.VISIBLE);
            // Records the matching row so the next selection knows which row to clear.
            selectedIndex = position;
        } else {
            autoSaveTimeHolder.getCheckIcon().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The extra last position is the hint. With 4 options, positions 0 to 3 are type 0 and
        // position 4 is type 1.
        if (position == timeOptions.length) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return timeOptions.length + 1;
    }

    public class AutoSaveTimeHolder extends RecyclerView.ViewHolder {

        private ImageView checkIcon;
        private TextView timeText;

        public AutoSaveTimeHolder(@NonNull View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.checkIcon);
            checkIcon.setVisibility(View.GONE);
            timeText = itemView.findViewById(R.id.autoSaveTimeText);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseItemAt(getAdapterPosition());
                }
            });
        }

        public TextView getTimeText() {
            return timeText;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }
    }

    public class HintHolder extends RecyclerView.ViewHolder {

        public HintHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private void chooseItemAt(int position) {
        // Ignores NO_POSITION, the hint row and taps on the current row. Both rows are notified
        // after savedTime changes, so the old row rebinds with its check hidden and the new one
        // with it shown.
        if (position > -1 && position < timeOptions.length && selectedIndex != position) {
            savedTime = timeOptions[position].timeValue;
            PrefsHelper.putIntSync(context, "auto_save_time", savedTime);
            notifyItemChanged(selectedIndex, 1001);
            notifyItemChanged(position, 1001);
        }
    }
}
