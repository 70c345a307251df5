/*
 * Lets the user switch a stored safe-area flag on or off, showing one of two mutually exclusive
 * check images for the current state. onCreate reads the flag and shows the matching image.
 * onClick updates both images and writes the new value synchronously, so the shown state and the
 * stored state stay in step.
 */
package cn.galvevan.videomaker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;

import app.util.PrefsHelper;

public class SafeLimitOpenActivity extends AppCompatActivity {

    @BindView(R.id.open_select)
    public ImageView openSelect;

    @BindView(R.id.close_select)
    public ImageView closeSelect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_unlocking_area);
        ButterKnife.bind(this);
        TextView textView = findViewById(R.id.title);
        textView.setText("安全区域");

        // Defaults to false, so with no stored value the disabled image is shown.
        boolean enable = PrefsHelper.getBoolean(this, "safe_limit_enable", false);
        if (enable) {
            closeSelect.setVisibility(View.GONE);
            openSelect.setVisibility(View.VISIBLE);
        } else {
            openSelect.setVisibility(View.GONE);
            closeSelect.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.enable, R.id.disable, R.id.iv_back})
    public void onClick(View view) {
        // The back id only finishes the activity, and any other id is ignored.
        switch (view.getId()) {
            case R.id.disable:
                openSelect.setVisibility(View.GONE);
                closeSelect.setVisibility(View.VISIBLE);
                PrefsHelper.putBooleanSync(this, "safe_limit_enable", false);
                break;
            case R.id.enable:
                closeSelect.setVisibility(View.GONE);
                openSelect.setVisibility(View.VISIBLE);
                PrefsHelper.putBooleanSync(this, "safe_limit_enable", true);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
