/*
 * Shows a list of speed labels and colours the selected one in the app colour and the others grey.
 * A click goes through selectPosition, which moves the highlight and fully rebinds the old and new
 * rows. The tapped label string is then passed to the optional OnSpeedSelectListener.
 */
package cn.galvevan.videomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;

import java.util.List;

import listener.OnSpeedSelectListener;

public class VoiceSpeedAdapter extends RecyclerView.Adapter<VoiceSpeedAdapter.VoiceSpeedViewHolder> {

    public List<String> speeds;
    public OnSpeedSelectListener listener;
    /**
     * The highlight starts at index 2, the third label, so a list with fewer than three entries
     * shows no highlight until a valid selection is made.
     */
    public int selectedPosition = 2;
    public Context context;

    public VoiceSpeedAdapter(Context context, List<String> speeds) {
        this.context = context;
        this.speeds = speeds;
    }

    @Override
    public int getItemCount() {
        return speeds != null ? speeds.size() : 0;
    }

    @NonNull
    @Override
    public VoiceSpeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VoiceSpeedViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_speed_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceSpeedViewHolder holder, int position) {
        // Every full bind sets the colour in both branches, so recycled rows never keep a stale
        // highlight.
        holder.speedView.setText(speeds.get(position));
        if (selectedPosition == position) {
            holder.speedView.setTextColor(ContextCompat.getColor(context, R.color.color_app));
        } else {
            holder.speedView.setTextColor(ContextCompat.getColor(context, R.color.color_gray));
        }
    }

    public class VoiceSpeedViewHolder extends RecyclerView.ViewHolder {
        public TextView speedView;

        public VoiceSpeedViewHolder(@NonNull View itemView) {
            super(itemView);
            speedView = itemView.findViewById(R.id.text_speed);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectPosition returns without effect on a repeat tap, but this handler
                    // still goes on, so tapping the already-selected speed calls the listener
                    // again. Out-of-range positions are filtered separately below.
                    selectPosition(getAdapterPosition());

                    if (speeds != null && getAdapterPosition() > -1 && getAdapterPosition() < speeds.size()) {
                        if (listener != null) {
                            listener.onSpeedSelected(speeds.get(getAdapterPosition()));
                        }
                    }

                }
            });
        }
    }

    public void setListener(OnSpeedSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Callable from outside the adapter to set the highlight. It does nothing when the list is
     * null, the position is already selected, or the position lies outside 0..size-1. The two rows
     * are notified without a payload, so they are fully rebound and recoloured, and the listener
     * is not called.
     */
    public void selectPosition(int position) {
        if (speeds != null && selectedPosition != position) {
            if (position > -1 && position < speeds.size()) {
                int oldPosition = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(oldPosition);
                notifyItemChanged(selectedPosition);
            }
        }

    }

}
