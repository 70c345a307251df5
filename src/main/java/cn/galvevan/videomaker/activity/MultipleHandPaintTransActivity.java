package cn.galvevan.videomaker.activity;

import android.os.Bundle;

import cn.galvevan.videomaker.base.BaseActivity;

/**
 * Has no layout resource id (0), declines init and leaves initViews empty.
 */
public class MultipleHandPaintTransActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void initViews() {

    }
}
