/*
 * Lists voice options through BaseQuickAdapter, with a play/stop toggle and a separate select
 * action on each row. selectedPosition marks the single row whose sample is playing. Tapping that
 * row's play icon stops it, while tapping another row's icon stops the old URL and plays the new
 * one. Every selection change refreshes the affected rows with selectionPayload so that only the
 * icon is redrawn. Tapping the select text sends the row's bean to onItemClick regardless of
 * playback, and clearSelection resets the icon state without calling the listener.
 */
package cn.galvevan.videomaker.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.VoicePeopleBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class VoicePeopleAdapter extends BaseQuickAdapter<VoicePeopleBean, VoicePeopleAdapter.VoicePeopleViewHolder> {

    public boolean showCheckBox;
    public OnVoiceActionListener listener;
    /**
     * -1 means no row is playing; any other value is the adapter position whose icon shows the
     * stop drawable.
     */
    public int selectedPosition = -1;
    /**
     * Payload sent with notifyItemChanged for icon-only refreshes. Because it is a static and not
     * final, reassigning it changes the payload for every instance.
     */
    public static int selectionPayload = 1;

    public VoicePeopleAdapter(int layoutResId, boolean showCheckBox, OnVoiceActionListener listener) {
        super(layoutResId);
        this.listener = listener;
        this.showCheckBox = showCheckBox;
    }

    @Override
    public void convert(VoicePeopleViewHolder helper, VoicePeopleBean item) {

        helper.typeView.setText(item.getType());
        helper.nameView.setText(item.getName());

        updateIcon(helper);

        // The constructor flag alone decides whether the check icon is visible; nothing here ties
        // it to a particular row.
        if (showCheckBox) {
            helper.checkIcon.setVisibility(View.VISIBLE);
        } else {
            helper.checkIcon.setVisibility(View.GONE);
        }

    }

    /**
     * A first payload that equals selectionPayload redraws only the play icon and returns, so
     * convert is skipped and the name and type text stay as they are.
     */
    @Override
    public void onBindViewHolder(VoicePeopleViewHolder holder, int position, List<Object> payloads) {
        // a selection payload only refreshes the play icon
        if (payloads.size() > 0 && payloads.get(0).equals(selectionPayload)) {
            updateIcon(holder);
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    public final void updateIcon(VoicePeopleViewHolder helper) {
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.playIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_voicestop));
        } else {
            helper.playIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_voiceplay));
        }
    }

    public class VoicePeopleViewHolder extends BaseViewHolder {
        public ImageView checkIcon;
        public ImageView playIcon;
        public TextView selectView;
        public TextView nameView;
        public TextView typeView;

        public VoicePeopleViewHolder(View view) {
            super(view);
            checkIcon = view.findViewById(R.id.icon_check);
            playIcon = view.findViewById(R.id.icon_play);
            selectView = view.findViewById(R.id.text_select);
            nameView = view.findViewById(R.id.text_name);
            typeView = view.findViewById(R.id.text_type);

            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked against -1 and the data size before getData() is
                    // indexed, which protects against holders whose row was removed or not yet
                    // laid out.
                    if (listener != null && getAdapterPosition() > -1 && getAdapterPosition() < getData().size()) {
                        VoicePeopleBean peopleBean = getData().get(getAdapterPosition());
                        listener.onItemClick(peopleBean);
                    }
                }
            });

            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is playing stops it. selectedPosition is cleared before
                    // the refresh so the row redraws with the play icon, and onStop then receives
                    // that row's audio URL.
                    if (selectedPosition == getAdapterPosition()) {
                        selectedPosition = -1;
                        notifyItemChanged(getAdapterPosition(), selectionPayload);
                        if (listener != null && getAdapterPosition() > -1 && getAdapterPosition() < getData().size()) {
                            VoicePeopleBean peopleBean = getData().get(getAdapterPosition());
                            listener.onStop(peopleBean.getAudioUrl());
                        }
                    } else {
                        // When nothing was playing, oldSelectPosition is -1 and the range check
                        // below skips onStop, so only onPlay fires. For example, with row 1
                        // playing, tapping row 3 calls onStop with row 1's URL and then onPlay
                        // with row 3's URL, in that order.
                        int oldSelectPosition = selectedPosition;
                        selectedPosition = getAdapterPosition();
                        notifyItemChanged(oldSelectPosition, selectionPayload);
                        notifyItemChanged(selectedPosition, selectionPayload);

                        if (listener != null) {
                            if (oldSelectPosition > -1 && oldSelectPosition < getData().size()) {
                                VoicePeopleBean oldSelectBean = getData().get(oldSelectPosition);
                                listener.onStop(oldSelectBean.getAudioUrl());
                            }
                            if (selectedPosition > -1 && selectedPosition < getData().size()) {
                                VoicePeopleBean newSelectBean = getData().get(selectedPosition);
                                listener.onPlay(newSelectBean.getAudioUrl());
                            }

                        }
                    }
                }
            });

        }
    }

    public interface OnVoiceActionListener {
        void onPlay(String url);

        void onStop(String url);

        void onItemClick(VoicePeopleBean bean);
    }

    /**
     * Only the icon state is reset; onStop is not called, so any playing audio has to be stopped
     * elsewhere. The method does nothing when no row is selected.
     */
    public void clearSelection() {
        int oldSelectPosition = selectedPosition;
        if (oldSelectPosition != -1) {
            selectedPosition = -1;
            notifyItemChanged(oldSelectPosition, selectionPayload);
        }
    }

}
