/*
 * Shows a full-screen modal dialog asking the user to accept the user agreement and privacy
 * policies, with three tappable links in the notice text. onAttach stores the host activity.
 * onCreateDialog builds the window from that activity, inflates the layout and calls setupViews,
 * which wires the buttons and link spans. Agree records acceptance through AgreementHelper,
 * notifies the optional listener and dismisses; reject only notifies and dismisses. Back presses
 * and outside touches are blocked, so the user leaves through the two buttons.
 */
package cn.galvevan.videomaker.basics.dialog;

import ui.DisplayUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.WebActivity;
import cn.galvevan.videomaker.view.MeiHuiLinkMovementMethod;

import agreement.AgreementHelper;


//协议弹框
public class AgreementDialogFragmentV2 extends DialogFragment {

  //用户协议与隐私政策
  public TextView agreementTextView;
  /**
   * Optional; assigned by callers, and onClick checks it for null before each callback.
   */
  public AgreementListener listener;
  /**
   * Set in both onAttach overloads and used by onCreateDialog and two of the spans, so the
   * fragment must be attached before the dialog is built.
   */
  public Activity activity;
  /**
   * Inflated in onCreateDialog; setupViews reads it, so setupViews must run after inflation.
   */
  public View rootView;

  public interface AgreementListener {
    void onAgree();

    void onReject();
  }

  public final void setupViews() {

    // The click listener makes the root consume taps on empty space. Its id matches no case in
    // onClick, so those taps do nothing.
    rootView.setOnClickListener(this::onClick);

    agreementTextView = rootView.findViewById(R.id.textView);
    rootView.findViewById(R.id.agreeBtn).setOnClickListener(this::onClick);
    rootView.findViewById(R.id.rejectBtn).setOnClickListener(this::onClick);
    this.agreementTextView.setMovementMethod(MeiHuiLinkMovementMethod.getInstance());

    SpannableString spannableString = new SpannableString(
        "　　欢迎您使用悦剪，也感谢您对我们的信赖。我们特别提示您，您在使用悦剪服务之前，请仔细阅读并理解《悦剪用户协议》和《悦剪隐私政策》。如果您同意， "
            + "请点击“同意”开始接受我们的服务。\n"
            + "　　如果您是14周岁以下的未成年人，您需要和您的监护人一起仔细阅读《儿童隐私政策》，并在征得您的监护人同意后，使用我们的产品、服务或向我们提供信息。\n"
            + "为了给您提供更好的服务，我们将会向您申请以下权限和信息。\n"
            + "1.手机状态权限:\n"
            + "用于获取手机IMEI、IMSI、OAID、MAC地址权限，设备信息、日志信息，WLAN接入点(如SSID,BSSID)，蓝牙地址，以及安全风控。\n"
            + "2.存储权限:\n"
            + "用于下载及缓存相关文件。\n"
            + "3.上述权限以及麦克风、相册、存储空间等敏感权限均不会默认或者强制开启收集信息。\n"
            + "4.为了信息分享、第三方登录、参加活动、统计分析等目的所必需，会调用剪切板并使用与相关功能的最小必要信息（ "
            + "邀请口令、链接、统计参数等）。\n\n" + "您可以随时在系统中关闭授权，或进入APP内设置、修改、删除。");

    // Span ranges are fixed character offsets into the text above and must be recounted if the
    // text changes. The two leading full-width spaces count, so 48 to 56 covers exactly the eight
    // characters of 《悦剪用户协议》, brackets included. 57 to 65 covers the privacy policy title after 和.
    spannableString.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        //设置文字颜色
        ds.setColor(ContextCompat.getColor(activity, R.color.topBarTextColorHighlight));
        // 设置背景透明
        ds.bgColor = Color.TRANSPARENT;
        // 设置去掉下划线
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(@NonNull View widget) {
        WebActivity.start(activity, "悦剪用户协议",
            "http://www.sample-host.example/userAgreement");
      }
    }, 48, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        //设置文字颜色
        ds.setColor(ContextCompat.getColor(activity, R.color.topBarTextColorHighlight));
        // 设置背景透明
        ds.bgColor = Color.TRANSPARENT;
        // 设置去掉下划线
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(@NonNull View widget) {
        WebActivity.start(activity, "悦剪隐私政策","http://www.sample-host.example/purePrivacyPolicy");
      }
    }, 57, 65, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Offsets 124 to 132 cover 《儿童隐私政策》 in the second paragraph. This span uses getContext() for
    // its colour and navigation, where the other two use activity.
    spannableString.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        //设置文字颜色
        ds.setColor(ContextCompat.getColor(getContext(), R.color.topBarTextColorHighlight));
        // 设置背景透明
        ds.bgColor = Color.TRANSPARENT;
        // 设置去掉下划线
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(@NonNull View widget) {
        WebActivity.start(getContext(), "儿童隐私政策",
            "http://www.sample-host.example/childrenPrivacyPolicy");
      }
    }, 124, 132, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    this.agreementTextView.setText(spannableString);
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.activity = (Activity) context;
  }

  /**
   * Agreement is persisted before the listener runs, so onAgree already sees the agreed state.
   */
  public final void onClick(View v) {
    switch (v.getId()) {
      case R.id.agreeBtn:
        AgreementHelper.setAgreed();
        if (this.listener != null) {
          this.listener.onAgree();
        }
        dismiss();
        break;
      case R.id.rejectBtn:
        if (this.listener != null) {
          this.listener.onReject();
        }
        dismiss();
        break;
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // activity must be non-null here, which holds once onAttach has run.
    Dialog dialog = new Dialog(activity, R.style.customDialogTheme);
    rootView = LayoutInflater.from(activity)
        .inflate(R.layout.fragment_agreement_dialog_layout, null);
    dialog.setContentView(rootView);
    dialog.setCanceledOnTouchOutside(false);

    Window window = dialog.getWindow();
    if (window != null) {
      WindowManager.LayoutParams wlp = window.getAttributes();
      wlp.gravity = Gravity.CENTER;
      // Width and height are set to the full screen size, so the dialog fills the display instead
      // of wrapping its content.
      wlp.width = DisplayUtils.getScreenWidth(activity);
      wlp.height = DisplayUtils.getScreenHeight(activity);
      window.setAttributes(wlp);
    }

    setupViews();

    // Returning true for KEYCODE_BACK consumes both the press and the release, so Back never
    // cancels the dialog. Other keys return false and get default handling.
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });

    return dialog;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Any entries already in outState are removed before the superclass writes its own state.
    if (outState != null) {
      outState.clear();
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    this.activity = activity;
  }
}
