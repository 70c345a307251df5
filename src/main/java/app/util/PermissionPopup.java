/*
 * Shows a PermissionDialog as an XPopup with no shadow and no outside-touch dismissal as soon as
 * it is constructed, and lets the caller close it later with dismiss.
 */
package app.util;

import android.content.Context;

import cn.galvevan.videomaker.dialog.PermissionDialog;

import com.lxj.xpopup.core.BasePopupView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class PermissionPopup {

	public PermissionDialog dialog = null;

	public PermissionPopup(Context context, String title, String content){
		try{
			dialog = new PermissionDialog(context);
			dialog.setTitleAndContent(title, content);

			// the previous value is restored once the popup is dismissed
			final int previousDuration = XPopup.getAnimationDuration();
			// XPopup's animation duration is set through a static call. It is zeroed before the
			// builder shows this popup, and onDismiss puts the saved value back.
			XPopup.setAnimationDuration(0);

			XPopup.Builder builder = new XPopup.Builder(context);
			builder.hasShadowBg(false)
					.dismissOnTouchOutside(false)
					.isDarkTheme(false)
					.hasStatusBar(false)
					.autoOpenSoftInput(true).isDestroyOnDismiss(true).setPopupCallback(new SimpleCallback() {
				@Override
				public void onDismiss(BasePopupView popupView) {
					XPopup.setAnimationDuration(previousDuration);
					super.onDismiss(popupView);
				}
			})
					.asCustom(dialog).show();
		}
		catch (Exception e){
			// Any failure while building or showing the popup is only logged, so the constructor
			// never throws.
			e.printStackTrace();
		}
	}

	public void dismiss(){
		// The dialog is null only when creating the PermissionDialog threw.
		if(null != dialog)
			dialog.dismiss();
	}
}
