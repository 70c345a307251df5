/*
 * Bottom popup that lets the user pick one of nine fixed voice speed labels and reports it through
 * OnSpeedSelectListener when the confirm view is tapped. setData and setListener store values
 * before the popup is built. onCreate reads selectedSpeed to highlight the matching row and scroll
 * to it. The adapter listener then updates selectedSpeed on each row tap, and the confirm handler
 * hands on the latest value.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.VoiceSpeedAdapter;

import com.lxj.xpopup.core.BottomPopupView;

import java.util.Arrays;
import java.util.List;

import app.util.StringUtils;

import listener.OnSpeedSelectListener;

public class VoiceSpeedDialog extends BottomPopupView {
    public RecyclerView speedList;
    public List<String> speeds;
    public LinearLayoutManager layoutManager;
    public OnSpeedSelectListener listener;


    public VoiceSpeedDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_voice_speed;
    }

    public VoiceSpeedAdapter adapter;
    /**
     * Holds the label that will be reported. It is read in onCreate for the highlight and in the
     * confirm handler for the result, so a value from setData affects the highlight only if it is
     * set before onCreate runs.
     */
    public String selectedSpeed;

    @Override
    public void onCreate() {
        super.onCreate();
        speedList = findViewById(R.id.speedList);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        speedList.setLayoutManager(layoutManager);
        // The labels are kept in speeds so that positions and labels can be mapped both ways with
        // get and indexOf; index 4 holds "1.0倍正常".
        adapter = new VoiceSpeedAdapter(getContext(), speeds = Arrays.asList("1.5倍慢速", "1.3倍慢速", "1.2倍慢速", "1.1倍慢速", "1.0倍正常", "1.1倍快速", "1.2倍快速", "1.3倍快速", "1.5倍快速"));
        speedList.setAdapter(adapter);
        // With nothing set through setData, index 4 of the list becomes the value reported,
        // and its row is highlighted. A value not in the list makes indexOf return -1.
        if (StringUtils.isStringEmpty(selectedSpeed)) {
            selectedSpeed = speeds.get(4);
            adapter.selectPosition(4);
        } else {
            adapter.selectPosition(speeds.indexOf(selectedSpeed));
            layoutManager.scrollToPosition(speeds.indexOf(selectedSpeed));
        }
        adapter.setListener(new OnSpeedSelectListener() {
            @Override
            public void onSpeedSelected(String speed) {
                selectedSpeed = speed;
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes even with no listener. The value reported is the last row
                // tapped, or the preset or default label if no row was tapped.
                dismiss();
                if (null != listener)
                    listener.onSpeedSelected(selectedSpeed);
            }
        });
    }

    /**
     * Call before the popup is created for the label to be highlighted. A later call only changes
     * what confirm reports.
     */
    public void setData(String speed) {

        selectedSpeed = speed;

    }

    public void setListener(OnSpeedSelectListener listener) {
        this.listener = listener;
    }
}
