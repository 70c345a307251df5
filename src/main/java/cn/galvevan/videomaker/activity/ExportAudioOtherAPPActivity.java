/*
 * Shows the export layout with one bound action, a close button that finishes the activity.
 * Binding happens after setContentView in onCreate, because the views must exist to be found, and
 * it is released in onDestroy.
 */
package cn.galvevan.videomaker.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galvevan.videomaker.R;

/**
 *  导出音频到其他APP
 */
public class ExportAudioOtherAPPActivity extends AppCompatActivity {

    public Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_audio_other_app);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.close)
    public void onClick() {
        finish();
    }
}
