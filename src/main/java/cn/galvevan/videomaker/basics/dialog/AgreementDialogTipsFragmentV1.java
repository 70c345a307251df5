/*
 * Centre popup that shows a consent reminder with two in-text links and three buttons. onCreate
 * wires all three buttons to onClick and builds the linked text. onClick records consent for the
 * agree button, passes the choice to the optional listener, and then dismisses. The context must
 * be an Activity, because the constructor casts it and LinkSpan uses that Activity to pick its
 * colour and open WebActivity.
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
 * Popup shown on the first launch after the consent dialog is refused: agree (consent is stored),
 * go on without consent, or leave the app.
 */
public class AgreementDialogTipsFragmentV1 extends CenterPopupView {

    public TextView contentTv;
    public AgreementTipsListener listener;
    public Activity activity;

    public AgreementDialogTipsFragmentV1(@NonNull Context context) {
        super(context);
        // A context that is not an Activity fails here with ClassCastException, before the popup
        // is ever shown.
        activity = (Activity) context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_agreement_tips_v1;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        contentTv = findViewById(R.id.tv_tips_content);
        findViewById(R.id.tv_tips_agree).setOnClickListener(this::onClick);
        findViewById(R.id.tv_tips_disagree).setOnClickListener(this::onClick);
        findViewById(R.id.tv_tips_exit).setOnClickListener(this::onClick);
        // ClickableSpans only get taps when the TextView has a movement method that dispatches
        // them, so without this line the two links would be inert text.
        contentTv.setMovementMethod(MeiHuiLinkMovementMethod.getInstance());

        // 《用户协议》 is chars 5-11 and 《隐私政策》 chars 12-18 of the text.
        SpannableString text = new SpannableString(getContext().getString(R.string.home_agreement_tips_v1));
        // setSpan ends are exclusive, so 5..11 covers six characters. If the string resource is
        // edited, these fixed offsets mark the wrong text, and an end past the text's length makes
        // setSpan throw.
        text.setSpan(new LinkSpan("用户协议", "http://www.sample-host.example/userAgreement"), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new LinkSpan("隐私政策", "http://www.sample-host.example/purePrivacyPolicy"), 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(text);
    }

    /**
     * Every view id, even one that matches no branch, ends in dismiss(). A null listener only
     * means the choice is not reported.
     */
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tips_agree) {
            // Stored before the listener runs, as the consent dialog does.
            AgreementHelper.setAgreed();
            if (listener != null) {
                listener.onAgree();
            }
        } else if (id == R.id.tv_tips_disagree) {
            if (listener != null) {
                listener.onDisagree();
            }
        } else if (id == R.id.tv_tips_exit) {
            if (listener != null) {
                listener.onExit();
            }
        }
        // Runs after the callback, so each listener method is called while the popup is still on
        // screen.
        dismiss();
    }

    public void setListener(AgreementTipsListener listener) {
        this.listener = listener;
    }

    public interface AgreementTipsListener {
        void onAgree();

        void onDisagree();

        void onExit();
    }

    /** A highlighted link that opens its page in WebActivity. */
    public class LinkSpan extends ClickableSpan {
        public final String title;
        public final String url;

        public LinkSpan(String title, String url) {
            this.title = title;
            this.url = url;
        }

        /**
         * Called after super so that its link colour and underline are replaced: the highlight
         * colour comes from resources, with no underline and no background.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ContextCompat.getColor(activity, R.color.topBarTextColorHighlight));
            ds.bgColor = Color.TRANSPARENT;
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Passes the span's own title and url, so each of the two links opens its own page.
            WebActivity.start(activity, title, url);
        }
    }
}
