/*
 * Lets the user switch the "thumb_enable" preference on or off with two option rows, showing a
 * marker image beside the chosen one. onCreate reads the stored value, defaulting to true, so
 * until a choice has been saved the "open" marker is shown. Each tap on an option writes the new
 * value at once, so nothing is left to save when the screen closes.
 */
package cn.galvevan.videomaker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;

import app.util.PrefsHelper;

public class SetThumbTypeActivity extends AppCompatActivity {

    @BindView(R.id.openSelect)
    public ImageView openSelect;
    @BindView(R.id.closeSelect)
    public ImageView closeSelect;

    /**
     * Each option hides the other marker before showing its own, so only one marker is visible at
     * a time.
     */
    @OnClick({R.id.setOpenView, R.id.setCloseView, R.id.ivBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setOpenView:
                closeSelect.setVisibility(View.GONE);
                openSelect.setVisibility(View.VISIBLE);
                PrefsHelper.putBooleanSync(this, "thumb_enable", true);
                break;
            case R.id.setCloseView:
                openSelect.setVisibility(View.GONE);
                closeSelect.setVisibility(View.VISIBLE);
                PrefsHelper.putBooleanSync(this, "thumb_enable", false);
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_thumb_type);
        ButterKnife.bind(this);
        // The same key and default used here must match the writes in onClick, or the screen would
        // show a state other than the stored one.
        boolean isOpenSetting = PrefsHelper.getBoolean(this, "thumb_enable", true);
        if (isOpenSetting) {
            closeSelect.setVisibility(View.GONE);
            openSelect.setVisibility(View.VISIBLE);
        } else {
            openSelect.setVisibility(View.GONE);
            closeSelect.setVisibility(View.VISIBLE);
        }
    }
}
