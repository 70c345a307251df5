package app.util;

import android.content.Context;

import cn.galvevan.videomaker.dialog.PermissionDialog;

import com.lxj.xpopup.core.BasePopupView;

import s7.a_2;
import w7.h;

public class PermissionPopup {

	public PermissionDialog dialog = null;

	/**
	 * Shows the popup straight from the constructor. Any exception is only logged, so dialog may
	 * be set without ever being shown.
	 */
	public PermissionPopup(Context context, String title, String content){
		try{
			dialog = new PermissionDialog(context);
			dialog.setTitleAndContent(title, content);

			// the previous value is restored once the popup is dismissed
			final int state = a_2.a();
			a_2.d(0);

			a_2.a_3 builder = new a_2.a_3(context);
			builder.q(false)
					.n(false)
					.m(false)
					.l(false)
					.p(true).o(true).u(new h() {
				@Override
				public void f(BasePopupView popupView) {
					a_2.d(state);
					super.f(popupView);
				}
			})
					.i(dialog).E();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing if construction failed before the dialog was created.
	 */
	public void dismiss(){
		if(null != dialog)
			dialog.p();
	}
}
