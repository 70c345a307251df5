package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.galvevan.videomaker.R;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centre popup with a single confirm button. That button only calls dismiss(), and this class reports no
 * callback.
 */
public class PaySuccessDialog extends CenterPopupView {
    public PaySuccessDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_pay_success;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
