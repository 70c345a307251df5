/*
 * Shows and edits one on/off setting stored under "broadside_scale_enable". onCreate reads it,
 * defaulting to false, and makes exactly one of two check images visible. Each option row writes
 * its value under the same key and flips the images to match, so the next visit shows the saved
 * choice.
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

import app.util.PrefsHelper;

import cn.galvevan.videomaker.R;

public class SetBroadsideScaleTypeActivity extends AppCompatActivity {

    @BindView(R.id.open_select)
    public ImageView openSelect;
    @BindView(R.id.close_select)
    public ImageView closeSelect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadside_scale_type);
        ButterKnife.bind(this);
        boolean scaleEnabled = PrefsHelper.getBoolean(this, "broadside_scale_enable", false);
        if (scaleEnabled) {
            closeSelect.setVisibility(View.GONE);
            openSelect.setVisibility(View.VISIBLE);
        } else {
            openSelect.setVisibility(View.GONE);
            closeSelect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The rows ending in _02 take the clicks, and the check images only show the state. Tapping
     * the option already chosen writes the same value again.
     */
    @OnClick({R.id.open_select_02, R.id.close_select_02, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.open_select_02:
                closeSelect.setVisibility(View.GONE);
                openSelect.setVisibility(View.VISIBLE);
                PrefsHelper.putBooleanSync(this, "broadside_scale_enable", true);
                break;
            case R.id.close_select_02:
                openSelect.setVisibility(View.GONE);
                closeSelect.setVisibility(View.VISIBLE);
                PrefsHelper.putBooleanSync(this, "broadside_scale_enable", false);
                break;
            default:
                break;
        }
    }
}
