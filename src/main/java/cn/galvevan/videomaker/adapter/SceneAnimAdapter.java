/*
 * Shows scene animation samples where one item at a time can be selected. The selection lives in
 * selectedPosition and is redrawn through a partial refresh with payload 1 rather than a full
 * rebind. A tap on a thumbnail selects its position, notifies the optional OnSceneClickListener,
 * starts that thumbnail's animation and posts a TransitionsEvent carrying the item's bean on the
 * default EventBus. Whenever an unselected row's selection state is rebound, its animation is
 * stopped and its border hidden.
 */
package cn.galvevan.videomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.event.TransitionsEvent;
import cn.galvevan.videomaker.bean.sceneanim.SceneAnimBean;
import cn.galvevan.videomaker.render.view.TransitionsAnimationView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SceneAnimAdapter extends RecyclerView.Adapter<SceneAnimAdapter.SceneViewHolder> {
    public Context context;
    public List<SceneAnimBean> items;
    /**
     * -1 means nothing is selected, which is the same value selectItem compares against as
     * RecyclerView.NO_POSITION.
     */
    public int selectedPosition = -1; // 当前选中的item位置
    public OnSceneClickListener clickListener;

    public SceneAnimAdapter(Context context, List<SceneAnimBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_samples, parent, false);
        return new SceneViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull SceneViewHolder holder, int position) {
        SceneAnimBean item = items.get(position);
        // The full bind gives the view its bean before the selection pass, so a recycled view
        // never keeps the previous row's scene.
        holder.animationView.setSceneAnimBean(item);
        updateSelection(holder, position, item);
    }

    @Override
    public void onBindViewHolder(@NonNull SceneViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payload 1 comes from selectItem, and only the first payload is checked. Anything else,
        // including an empty payload list, falls back to the full bind.
        if (payloads.size() > 0 && payloads.get(0).equals(1)) {
            // 只更新选中状态
            SceneAnimBean item = items.get(position);
            updateSelection(holder, position, item);
        } else {
            // 默认刷新整个item
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * An unselected row has its animation stopped as well as its border hidden, so only the
     * selected row keeps playing. The item argument is not read.
     */
    public final void updateSelection(@NonNull SceneViewHolder holder, int position, SceneAnimBean item) {
        if (selectedPosition == position) {
            holder.borderView.setVisibility(View.VISIBLE);
        } else {
            holder.animationView.stop();
            holder.borderView.setVisibility(View.GONE);
        }
    }


    public void clearSelection(){
        selectedPosition = -1;
        // This is a full refresh rather than a payload refresh, so every visible row rebinds and,
        // being unselected, stops its animation.
        notifyDataSetChanged();
    }

    /**
     * Passing the current selection does nothing, so the listener fires only on a change. Example:
     * with 2 selected, selectItem(5) rebinds rows 2 and 5 with payload 1 and calls the listener
     * with 5. Passing -1 unselects the previous row without calling the listener.
     */
    public void selectItem(int position) {
        if (position != selectedPosition) {
            int previousSelected = selectedPosition;
            selectedPosition = position;

            if (previousSelected != RecyclerView.NO_POSITION) {
                notifyItemChanged(previousSelected, 1);
            }
            if (selectedPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(selectedPosition, 1);
                if(clickListener != null){
                    clickListener.onClick(position);
                }
            }
        }
    }

    public void setOnSceneClickListener(OnSceneClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnSceneClickListener {
        void onClick(int position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {
        public TransitionsAnimationView animationView;
        public View borderView;

        public SceneViewHolder(@NonNull View itemView) {
            super(itemView);
            animationView = itemView.findViewById(R.id.imv_thumb);
            borderView = itemView.findViewById(R.id.rl_border);

            animationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns -1 for a holder that is no longer bound, so the
                    // range check drops taps on stale rows.
                    if (position > -1 && position < items.size()) {
                        selectItem(position);
                        // The animation starts after selectItem, and the later payload rebind of
                        // this row leaves it running because the row is now the selected one.
                        animationView.start();
                        EventBus.getDefault().post(new TransitionsEvent(animationView.getSceneAnimBean(), 0));
                    }
                }
            });
        }
    }
}
