/*
 * Shows a full-screen, non-cancelable agreement dialog whose text carries three clickable links
 * that open in-app web pages. onAttach stores the host Activity. onCreateDialog then uses it to
 * build the dialog, inflate the layout and run initContent, which wires the buttons and the spans.
 * The agree and disagree buttons are the only way out: onClick records agreement through
 * AgreementHelper for the first button, notifies the optional AgreementListener for either, and
 * dismisses. Touches outside the dialog and the back key are ignored.
 */
package cn.galvevan.videomaker.dialog;

import ui.DisplayUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import agreement.AgreementHelper;


import cn.galvevan.videomaker.activity.WebActivity;
import cn.galvevan.videomaker.view.MeiHuiLinkMovementMethod;

public class AgreementDialogFragment extends DialogFragment {

    public View contentView;
    public TextView agreementText;

    public AgreementListener listener;
    /**
     * Set in onAttach, which runs before onCreateDialog, so it is ready when the dialog and the
     * spans use it.
     */
    public Activity activity;


    public final void initContent() {

        // The root view and both buttons share onClick. Ids other than the two handled cases fall
        // through the switch and do nothing.
        contentView.setOnClickListener(this::onClick);


        agreementText = contentView.findViewById(2131230804);

        contentView.findViewById(2131230803).setOnClickListener(this::onClick);
        contentView.findViewById(2131231026).setOnClickListener(this::onClick);

        // Without a movement method on the TextView, the ClickableSpan handlers below would not
        // receive taps.
        agreementText.setMovementMethod(MeiHuiLinkMovementMethod.getInstance());

        String msg = "　　欢迎您使用乐剪，也感谢您对我们的信赖。我们特别提示您，您在使用乐剪服务之前，请仔细阅读并理解《乐剪用户协议》和《乐剪隐私政策》。如果您同意， " +
                "请点击“同意”开始接受我们的服务。\n" +
                "　　如果您是14周岁以下的未成年人，您需要和您的监护人一起仔细阅读《儿童隐私政策》，并在征得您的监护人同意后，使用我们的产品、服务或向我们提供信息。\n" +
                "为了给您提供更好的服务，我们将会向您申请以下权限和信息。\n" +
                "1.手机状态权限:\n" +
                "用于获取手机IMEI、IMSI、OAID、MAC地址权限，设备信息、日志信息，WLAN接入点(如SSID,BSSID)，蓝牙地址，以及安全风控。\n" +
                "2.存储权限:\n" +
                "用于下载及缓存相关文件。\n" +
                "3.上述权限以及麦克风、相册、存储空间等敏感权限均不会默认或者强制开启收集信息。\n" +
                "4.为了信息分享、第三方登录、参加活动、统计分析等目的所必需，会调用剪切板并使用与相关功能的最小必要信息（ 邀请口令、链接、统计参数等）。\n\n" +
                "您可以随时在系统中关闭授权，或进入APP内设置、修改、删除。";

        // Each span covers a fixed character range of msg, with the start inclusive and the end
        // exclusive. Any edit to the text before or inside a linked title shifts which characters
        // are clickable, so the offsets must be recounted.
        SpannableString span = new SpannableString(msg);

        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The color override, transparent background and disabled underline replace the
                // default link styling applied by super.
                super.updateDrawState(ds);
                //设置文字颜色
                ds.setColor(ContextCompat.getColor(activity, 2131034238));
                //设置下划线
                ds.bgColor = Color.TRANSPARENT;
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(activity, "乐剪用户协议", "http://app.example/userAgreement");
            }
        }, 48, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //设置文字颜色
                ds.setColor(ContextCompat.getColor(activity, 2131034238));
                //设置下划线
                ds.bgColor = Color.TRANSPARENT;
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(activity, "乐剪隐私政策", "http://app.example/purePrivacyPolicy");
            }
        }, 57, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //设置文字颜色
                ds.setColor(ContextCompat.getColor(getContext(), 2131034238));
                //设置下划线
                ds.bgColor = Color.TRANSPARENT;
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(getContext(), "儿童隐私政策", "http://app.example/childrenPrivacyPolicy");
            }
        }, 124, 132, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        agreementText.setText(span);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; any other Context throws ClassCastException
        // here.
        activity = (Activity) context;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public final void onClick(View view) {

        switch (view.getId()) {
            case 2131230803: {
                // Agreement is persisted before the listener runs, so the listener can already
                // rely on it. Disagreeing stores nothing.
                AgreementHelper.setAgreed();
                if (null != this.listener) {
                    this.listener.onAgree();
                }
                dismiss();
                break;
            }

            case 2131231026: {

                if (null != this.listener) {
                    this.listener.onDisagree();
                }
                dismiss();
                break;
            }
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Built with the stored activity and a theme resource, so onAttach must have run first.
        Dialog dialog = new Dialog(activity, 2131821228);

        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(2131427432, null);

        dialog.setContentView(contentView);

        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // Sizes the window to the full screen width and height reported by DisplayUtils, so
            // the dialog covers the screen.
            params.width = DisplayUtils.getScreenWidth(activity);
            params.height = DisplayUtils.getScreenHeight(activity);
            window.setAttributes(params);
        }

        // Must follow the inflate above, because initContent dereferences contentView and looks up
        // every view through it.
        initContent();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

                // Consuming BACK, together with setCanceledOnTouchOutside(false), leaves the two
                // buttons as the only way to close the dialog. Other keys return false and get
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Empties whatever the bundle already holds before the superclass writes its own state
            // into it.
            outState.clear();
        }
        super.onSaveInstanceState(outState);
    }


    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    public interface AgreementListener {
        void onAgree();

        void onDisagree();
    }
}
