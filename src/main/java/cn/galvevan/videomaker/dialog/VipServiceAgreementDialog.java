/*
 * Shows a centered popup with an agreement text and a confirm button. Tapping the text opens the
 * member service agreement page in WebActivity with a fixed title and address. Tapping confirm
 * closes the popup and then calls the ConfirmListener passed to the constructor.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.WebActivity;

import com.lxj.xpopup.core.CenterPopupView;

public class VipServiceAgreementDialog extends CenterPopupView {


    public AppCompatTextView agreementText;
    public AppCompatTextView confirmButton;
    public ConfirmListener listener;

    public VipServiceAgreementDialog(@NonNull Context context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_vip_service_agreement;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        agreementText = findViewById(R.id.agreementText);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(getContext(), "《会员服务协议》", "http://www.app-vendor.example/memberService.html");
            }
        });
        confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
    }

    /**
     * With a null listener the tap does nothing and does not even close the popup, so callers that
     * want it to close must supply a listener. The popup is dismissed before onConfirm runs.
     */
    private void onConfirmClick(View v) {
        if (null != listener) {
            dismiss();
            listener.onConfirm();
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
