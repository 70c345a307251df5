/*
 * Presents the same agreement choice as a centered popup view whose short sentence holds two
 * tappable links. The constructor captures the activity, and onCreate wires the buttons and spans
 * once the layout exists. Agree notifies the listener, records acceptance through AgreementHelper
 * and dismisses. Disagree notifies the listener and dismisses.
 */
package cn.galvevan.videomaker.basics.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.WebActivity;
import cn.galvevan.videomaker.view.MeiHuiLinkMovementMethod;

import com.lxj.xpopup.core.CenterPopupView;

import agreement.AgreementHelper;

/**
 * Popup form of the agreement prompt. setupViews runs from onCreate(), after super.onCreate().
 */
public class AgreementDialogTipsFragment extends CenterPopupView {

  //用户协议与隐私政策
  public TextView agreementTv;
  /**
   * Optional; both branches of onClick check it for null.
   */
  public AgreementTipsListener listener;
  public Activity activity;

  /**
   * context must be an Activity; any other Context fails the cast with ClassCastException.
   */
  public AgreementDialogTipsFragment(@NonNull Context context) {
    super(context);
    activity = (Activity) context;
  }

  @Override
  public int getImplLayoutId() {
    return R.layout.dialog_agreement_layout;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // A clickable view consumes the touches it receives, so taps on the popup body are not passed
    // to views behind it.
    setClickable(true);
    setupViews();
  }

  public final void setupViews() {
    agreementTv = findViewById(R.id.textView);
    findViewById(R.id.agreeBtn).setOnClickListener(this::onClick);
    findViewById(R.id.disagreeBtn).setOnClickListener(this::onClick);
    agreementTv.setMovementMethod(MeiHuiLinkMovementMethod.getInstance());

    SpannableString spannableString = new SpannableString("您同意并接受《用户协议》、《隐私政策》全部条款后方可使用悦剪全部功能。");

    // Offsets index the sentence above: 6 to 12 covers 《用户协议》 with its brackets. 13 to 19 covers
    // 《隐私政策》 after the 、 at index 12. Editing the sentence means recounting both ranges.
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
        WebActivity.start(activity, "用户协议","http://www.sample-host.example/userAgreement");
      }
    }, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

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
        WebActivity.start(activity, "隐私政策", "http://www.sample-host.example/purePrivacyPolicy");
      }
    }, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    agreementTv.setText(spannableString);
  }

  /**
   * The listener runs before AgreementHelper.setAgreed, so onAgree cannot rely on acceptance being
   * recorded yet.
   */
  public final void onClick(View v) {
    switch (v.getId()) {
      case R.id.agreeBtn:
        if (this.listener != null){
          this.listener.onAgree();
        }
        AgreementHelper.setAgreed();
        dismiss();
        break;
      case R.id.disagreeBtn:
        if (this.listener != null) {
          this.listener.onReject();
        }
        dismiss();
        break;
    }
  }

  /**
   * May stay null. Both buttons still run dismiss().
   */
  public void setListener(AgreementTipsListener listener) {
    this.listener = listener;
  }

  public interface AgreementTipsListener {
    void onAgree();

    void onReject();
  }
}
