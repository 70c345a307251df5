/*
 * Confirms account cancellation. The button does nothing until the read checkbox or its label has
 * been tapped, which flips isChecked and restyles both the checkbox and the button. With isChecked
 * true, a tap calls UserSession.cancelUser. Once that reports onFinished, the listener handed to
 * ClickUtil.onViewClick posts a LogOffEvent on EventBus, shows a toast and finishes the activity.
 * Clicks are wired by LogOffActivity_ViewBinding, so initViews has nothing to set up.
 */
package cn.galvevan.videomaker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.core.UserSession;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.event.LogOffEvent;

import app.util.ToastUtils;
import app.util.ClickUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 注销页面
 *
 */
public class LogOffActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    public AppCompatImageView ivBack;

    @BindView(R.id.iv_notice)
    public ImageView ivNotice;

    @BindView(R.id.noticeContent)
    public TextView noticeContent;

    @BindView(R.id.check_read)
    public ImageView checkRead;

    @BindView(R.id.logoff)
    public TextView logoff;

    @BindView(R.id.readCheckContent)
    public TextView readCheckContent;

    /**
     * Starts false; only the checkbox and label taps change it, and the cancel button acts only
     * while it is true.
     */
    public boolean isChecked;

    @Override
    public void initViews() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logoff;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return false;
    }

    @OnClick({R.id.logoff, R.id.check_read, R.id.readCheckContent, R.id.iv_back})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.logoff:

                // A tap while the box is unticked falls through to break with no feedback.
                if (isChecked) {
                    // 后续流程
                    UserSession.cancelUser(new UserSession.SessionCallback() {
                        @Override
                        public void onFinished() {
                            ClickUtil.onViewClick(view, new ClickUtil.ClickListenerAdapter(){
                                @Override
                                public void onClick(View v) {
                                    // The event is posted before the toast and before finish.
                                    EventBus.getDefault().post(new LogOffEvent());

                                    ToastUtils.showSimpleToast("注销成功");

                                    finish();

                                    super.onClick(v);
                                }
                            });
                        }
                    });
                }

                break;
            case R.id.check_read:
            // Tapping the label text toggles the box exactly as tapping the box itself does.
            case R.id.readCheckContent:
                if (!isChecked) {
                    // 切换为勾
                    isChecked = true;
                    // Ticked look: checked icon and white text on the dark background. The else
                    // branch restores the unticked icon, grey text and white background.
                    checkRead.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_box_true));
                    logoff.setTextColor(ContextCompat.getColor(this, R.color.white));
                    logoff.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_blackbg_10r));
                } else {
                    // 切换为框
                    isChecked = false;
                    checkRead.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_box_false));
                    logoff.setTextColor(ContextCompat.getColor(this, R.color.textColor6));
                    logoff.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_whitebg_10r));
                }
                break;
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }
}
