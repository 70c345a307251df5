/*
 * Bottom dialog for tuning the freehand pen, with a horizontal list of pen images and a seek bar
 * for pen size. applyData must be called before the views are built, because initViews copies the
 * stored styles and size value into the adapter and seek bar only once. Seek bar moves made by the
 * user become a size scale sent to HandStyleListener. Tapping a pen image selects it and sends its
 * path.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.FreehandGlobalSettingAdapter;
import cn.galvevan.videomaker.bean.FreehandPenPicEntity;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class EditHandStyleDialog extends BaseBottomDialog {
    public RecyclerView styleRecycler;
    public FreehandGlobalSettingAdapter styleAdapter;
    public HandStyleListener listener;
    public SeekBar seekBar;
    public TextView valueText;

    public List<FreehandPenPicEntity> styles=new ArrayList<>();
    /**
     * Seek bar position derived from a scale by applyData. It stays 0 until applyData is called.
     */
    public int currentValue;

    public EditHandStyleDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        styleRecycler = findViewById(R.id.style_recycler);
        styleAdapter = new FreehandGlobalSettingAdapter(R.layout.item_freehand_global_setting);
        LinearLayoutManager styleLayoutManager = new LinearLayoutManager(getContext());
        styleLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        styleRecycler.setLayoutManager(styleLayoutManager);
        styleRecycler.setAdapter(styleAdapter);
        styleRecycler.addItemDecoration(new SpaceDividerItemDecoration(RecyclerView.HORIZONTAL,
                DisplayUtils.dpToPx(getContext(),16.0),
                DisplayUtils.dpToPx(getContext(),15.0),
                DisplayUtils.dpToPx(getContext(),15.0)
        ));

        seekBar = findViewById(R.id.seek_bar);
        valueText = findViewById(R.id.value);

        bindListeners();
        // Runs after bindListeners. Because setProgress from code reports fromUser as false, the
        // initial value is not echoed back as a size change.
        bindData();

    }

    public final void bindData() {
        styleAdapter.setList(styles);
        seekBar.setProgress(currentValue);
        valueText.setText(currentValue+"");
    }

    public final void bindListeners() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onClose();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser&&listener!=null) {
                    // Progress is clamped to at least 1 and mapped as (p + 70) / 100. For example,
                    // 1 gives 0.71, 30 gives 1.0 and 50 gives 1.2.
                    int currentProgress = progress < 1 ? 1 : progress;
                    float sizeScale = (currentProgress+70) / 100.0f;
                    listener.onSizeChanged(sizeScale);
                    // The highlight colour depends on the raw progress being exactly 50. The
                    // number shown is the clamped value, so 0 displays as 1.
                    valueText.setTextColor(Color.parseColor(progress == 50 ? "#DC3C50":"#FFFEFE"));
                    valueText.setText(currentProgress + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
        styleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                List<FreehandPenPicEntity> data = styleAdapter.getData();
                if (position>-1&&position<data.size()) {
                    // The row is highlighted before the listener check, so a tap shows as selected
                    // even with no listener set.
                    styleAdapter.selectItem(position);
                    if (listener!=null) {
                        listener.onPenPicSelected(data.get(position).penPicPath);
                    }
                }
            }
        });
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_edit_hand_style;
    }

    public void applyData(List<FreehandPenPicEntity> list,float scale) {
        styles.clear();
        styles.addAll(list);
        // Inverse of the seek bar mapping: scale 1.0 gives 100 - 70 = 30. The cast truncates
        // rather than rounds.
        this.currentValue=(int) (scale*100-70);
    }

    public void setListener(HandStyleListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks. onSizeChanged receives the scale computed from the seek bar, not the raw
     * progress.
     */
    public interface HandStyleListener {
        public void onClose();
        public void onSizeChanged(float scale);
        public void onPenPicSelected(String path);
    }

}
