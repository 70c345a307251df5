/*
 * Shows the launch screen and decides when to move on to HomeActivity. If the agreement has not
 * been accepted, an agreement dialog appears, and accepting enables analytics and push. Declining
 * opens a second, non-cancellable tips popup: its agree path does the same setup, its disagree
 * path continues without that setup, and its exit path finishes this activity. Every path that
 * continues goes through handleAgreementResult and continueLaunch to a delayed start of
 * HomeActivity, after which this activity finishes without a transition animation.
 */
package cn.galvevan.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import app.core.SdkManager;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.basics.dialog.AgreementDialogTipsFragmentV1;
import cn.galvevan.videomaker.dialog.AgreementDialogFragment;
import cn.nt.lib.analytics.NTAnalytics;

import com.gyf.immersionbar.ImmersionBar;

import agreement.AgreementHelper;

import app.activitystack.ConfigManager;

import dialog.DialogBuilder;

import app.util.PrefsHelper;

public class LaunchActivity extends BaseActivity {
    /**
     * Created along with the activity on the main thread, so the runnables posted by goHomeDelayed
     * run on the main looper.
     */
    public Handler handler = new Handler();
    public FrameLayout splashContainer;

    @Override
    public void initViews() {
        Log.i("LaunchActivity","onViewCreated");
        splashContainer = findViewById(R.id.splash_container);
        ImmersionBar.with(this)
                .statusBarColor(R.color.bg_white)
                .statusBarDarkFont(false, 0.7f)
                .fitsSystemWindows(true)
                .navigationBarEnable(false)
                .init();
        if (!AgreementHelper.isAgreed()) {
            AgreementDialogFragment dialog = new AgreementDialogFragment();
            dialog.show(getSupportFragmentManager(), "agreement");
            dialog.setListener(new AgreementDialogFragment.AgreementListener() {
                @Override public void onAgree() {
                    // The privacy flag is set before analytics and push are initialised, in the
                    // same order as the tips popup's agree path.
                    NTAnalytics.setPrivacyAgree(true);
                    SdkManager.getInstance().initAnalytics(BaseApplication.instance);
                    SdkManager.getInstance().initPush();
                    handleAgreementResult(false);
                }

                @Override public void onDisagree() {
                    AgreementDialogTipsFragmentV1 tips = new AgreementDialogTipsFragmentV1(LaunchActivity.this);
                    tips.setListener(new AgreementDialogTipsFragmentV1.AgreementTipsListener() {
                        @Override public void onAgree() {
                            NTAnalytics.setPrivacyAgree(true);
                            SdkManager.getInstance().initAnalytics(BaseApplication.instance);
                            SdkManager.getInstance().initPush();
                            handleAgreementResult(false);
                        }
                        @Override public void onDisagree() {
                            // Declining a second time still continues the launch, only without the
                            // analytics and push setup.
                            handleAgreementResult(false);
                        }
                        @Override public void onExit() {
                            finish();
                        }
                    });

                    // The popup is built non-cancellable, with no close button or title, and hosts
                    // the tips fragment as its content.
                    new DialogBuilder.PopupBuilder(LaunchActivity.this)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setShowCloseButton(false)
                            .setShowTitle(false)
                            .setTransparent(true)
                            .setDismissOnAction(false)
                            .setContentView(tips)
                            .show();
                }
            });
        } else {
            // Already agreed: both dialogs and the SDK setup are skipped, and launch continues at
            // once with true.
            handleAgreementResult(true);
        }
    }

    private void handleAgreementResult(boolean agreedEarlier) {
        continueLaunch(agreedEarlier);
    }

    public final void continueLaunch(boolean agreedEarlier) {
        // The config fetch starts with a null callback, so its result is not awaited here.
        // denied_time defaults to 0, so with nothing stored the elapsed value is the whole current
        // epoch time, far past the 48-hour limit.
        ConfigManager.getInstance().fetchConfig(null);

        // 172800000 ms = 48 小时
        if (System.currentTimeMillis() - PrefsHelper.getLong(this, "denied_time", 0L) < 172800000L) {
            goHome();
            return;
        }
        goHome();
    }

    /**
     * showSplash true waits 800 ms and false waits 100 ms; goHome always passes true. Both paths
     * start HomeActivity, finish this activity and pass 0, 0 to overridePendingTransition to
     * suppress the switch animation.
     */
    public final void goHomeDelayed(boolean showSplash) {
        if (showSplash) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(LaunchActivity.this, HomeActivity.class));
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 800);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(LaunchActivity.this, HomeActivity.class));
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 100);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    public final void goHome() {
        goHomeDelayed(true);
    }

}
