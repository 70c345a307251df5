/*
 * Supplies the fragment_input layout id to BaseFragment and leaves initViews empty, adding no
 * behaviour of its own.
 */
package cn.galvevan.videomaker.fragment;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseFragment;

public class InputFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_input;
    }

    @Override
    public void initViews() {


    }
}
