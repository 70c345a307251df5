/*
 * Asks the user whether to use a hand gesture, then reports the answer over EventBus and closes.
 * Confirm posts a GestureSelectEvent with true and cancel posts one with false. The back icon
 * posts nothing, so SetDefaultAnimActivity, which subscribes to this event, saves nothing in that
 * case.
 */
package cn.galvevan.videomaker.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.event.GestureSelectEvent;

import org.greenrobot.eventbus.EventBus;

public class SetHandGestureActivity extends AppCompatActivity {

    public Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_hand_gesture);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick({R.id.confirmView, R.id.cancelView, R.id.ivBack})
    public void onViewClicked(View view) {
        // All three ids fall through to finish(), so every click closes the screen whether or not
        // an event was posted.
        switch (view.getId()) {
            case R.id.confirmView:
                EventBus.getDefault().post(new GestureSelectEvent(true));
                break;
            case R.id.cancelView:
                EventBus.getDefault().post(new GestureSelectEvent(false));
                break;
        }
        finish();
    }
}
