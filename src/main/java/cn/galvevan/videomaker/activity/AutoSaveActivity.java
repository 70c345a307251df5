/*
 * Settings screen that lists every AutoSaveTimeEnum value as a choice in a vertical RecyclerView
 * through AutoSaveTimeAdapter; the back icon closes it. The views come from getLayoutId's layout
 * and are bound before initViews uses them.
 */
package cn.galvevan.videomaker.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.AutoSaveTimeAdapter;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.AutoSaveTimeEnum;

public class AutoSaveActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    public AppCompatImageView ivBack;
    @BindView(R.id.auto_save_time_rv)
    public RecyclerView autoSaveTimeRv;
    public AutoSaveTimeEnum[] timeOptions;

    @Override
    public void initViews() {
        // values() returns the constants in declaration order, so the list shows the options in
        // the order the enum declares them.
        timeOptions = AutoSaveTimeEnum.values();
        // The adapter receives the activity as context together with the same option array.
        AutoSaveTimeAdapter mAdapter = new AutoSaveTimeAdapter(this, timeOptions);
        autoSaveTimeRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        autoSaveTimeRv.setAdapter(mAdapter);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply finishes; nothing is saved here.
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_auto_save;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

}
