/*
 * Wires the settings screen's views into a SettingFragment using Butter Knife. The constructor
 * looks up each required view in the inflated layout by id and stores typed references in the
 * fragment's fields. It also attaches a debouncing click listener to each clickable view, and
 * every listener forwards to the fragment's single onViewClicked(View) handler. The binding keeps
 * its own references to all 21 clicked views so that unbind can detach their listeners later.
 * unbind may succeed only once: it nulls the fragment's view fields, removes every listener and
 * drops the binding's own references.
 */
package cn.galvevan.videomaker.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and the clicks. It becomes null only in unbind, which uses
   * that null to detect a second call.
   */
  public SettingFragment target;

  /**
   * Clicked views are kept here, apart from the fragment's fields, because unbind nulls the
   * fragment's fields first and still needs these references to remove the listeners.
   */
  public View llNoLoginView;

  public View llLogoffView;

  public View tvLogonView;

  public View openVipLayoutView;

  public View tvUserIdView;

  public View llWechatView;

  /**
   * The fifteen numbered views are click targets with no matching field on the fragment. The
   * number follows the order in which the constructor binds them, from rl_user_head as 1 to
   * cl_enter_redact as 15.
   */
  public View settingItemView1;

  public View settingItemView2;

  public View settingItemView3;

  public View settingItemView4;

  public View settingItemView5;

  public View settingItemView6;

  public View settingItemView7;

  public View settingItemView8;

  public View settingItemView9;

  public View settingItemView10;

  public View settingItemView11;

  public View settingItemView12;

  public View settingItemView13;

  public View settingItemView14;

  public View settingItemView15;

  /**
   * Must run on the main thread, as the annotation states, because it registers click listeners.
   * source is the root of the inflated layout, and every id below must exist in it or the lookup
   * throws.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view by id and casts it to the given class in one step. The
    // quoted text only names the binding in the exception raised when the id is absent or the view
    // has another type.
    target.imAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'imAvatar'", RoundedImageView.class);
    target.vipIconIv = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIconIv'", ImageView.class);
    target.vipEndTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'vipEndTime'", TextView.class);
    target.tvEntryAnimationTime = Utils.findRequiredViewAsType(source, R.id.tv_entry_animation_time, "field 'tvEntryAnimationTime'", TextView.class);
    target.tvAppearanceAnimationTime = Utils.findRequiredViewAsType(source, R.id.tv_appearance_animation_time, "field 'tvAppearanceAnimationTime'", TextView.class);
    target.tvVersionNumber = Utils.findRequiredViewAsType(source, R.id.tv_version_number, "field 'tvVersionNumber'", TextView.class);
    // A view that is both stored and clicked is looked up once as a plain View and then cast for
    // the field. That way the same instance gets the field, the listener and the binding
    // reference.
    view = Utils.findRequiredView(source, R.id.ll_no_login, "field 'llNoLogin' and method 'onViewClicked'");
    // castView checks the view already found against LinearLayout and throws with the quoted
    // description if the layout holds another type under this id.
    target.llNoLogin = Utils.castView(view, R.id.ll_no_login, "field 'llNoLogin'", LinearLayout.class);
    // Kept so unbind can clear this view's listener after target.llNoLogin has already been
    // nulled.
    llNoLoginView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after an earlier one, so a fast double tap reaches onViewClicked once. The flag is
    // shared by every view bound this way, not kept per view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through unchanged. Every clickable view here shares this one
        // handler, so the view itself, for example its id, is what tells the 21 sources apart.
        target.onViewClicked(v);
      }
    });
    // llUserInfo is only stored, never clicked, so it needs no binding-side reference and no
    // listener cleanup.
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_logoff, "field 'llLogoff' and method 'onViewClicked'");
    target.llLogoff = Utils.castView(view, R.id.ll_logoff, "field 'llLogoff'", LinearLayout.class);
    llLogoffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_logon, "field 'tvLogon' and method 'onViewClicked'");
    target.tvLogon = Utils.castView(view, R.id.tv_logon, "field 'tvLogon'", TextView.class);
    tvLogonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSaveTime = Utils.findRequiredViewAsType(source, R.id.tv_saveTime, "field 'tvSaveTime'", TextView.class);
    target.tvOutName = Utils.findRequiredViewAsType(source, R.id.tv_out_name, "field 'tvOutName'", TextView.class);
    target.tvEnterName = Utils.findRequiredViewAsType(source, R.id.tv_enter_name, "field 'tvEnterName'", TextView.class);
    target.tvBroadsideScaleOpenType = Utils.findRequiredViewAsType(source, R.id.tv_broadside_scale_open_type, "field 'tvBroadsideScaleOpenType'", TextView.class);
    target.tvThumbType = Utils.findRequiredViewAsType(source, R.id.tv_thumb_type, "field 'tvThumbType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_open_vip, "field 'openVipLayout' and method 'onViewClicked'");
    target.openVipLayout = Utils.castView(view, R.id.iv_open_vip, "field 'openVipLayout'", ImageView.class);
    openVipLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.openVipIv = Utils.findRequiredViewAsType(source, R.id.iv_open_vip_icon, "field 'openVipIv'", ImageView.class);
    target.openVipTv = Utils.findRequiredViewAsType(source, R.id.iv_open_vip_text, "field 'openVipTv'", TextView.class);
    target.safeLimitOpenType = Utils.findRequiredViewAsType(source, R.id.tv_safe_limit_open_type, "field 'safeLimitOpenType'", TextView.class);
    target.sceneAnimTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_scene_anim_time, "field 'sceneAnimTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_userUUID, "field 'userUUIDTv' and method 'onViewClicked'");
    target.userUUIDTv = Utils.castView(view, R.id.tv_userUUID, "field 'userUUIDTv'", TextView.class);
    tvUserIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wechat, "field 'llWechat' and method 'onViewClicked'");
    target.llWechat = Utils.castView(view, R.id.ll_wechat, "field 'llWechat'", LinearLayout.class);
    llWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on the description names only the method. These views are never stored on the
    // fragment, so the numbered binding field is their only reference.
    view = Utils.findRequiredView(source, R.id.rl_user_head, "method 'onViewClicked'");
    // Without this reference unbind could not reach rl_user_head to remove its listener.
    settingItemView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_enter_anim_time, "method 'onViewClicked'");
    settingItemView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_appearance_anim_time, "method 'onViewClicked'");
    settingItemView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scene_animation_button, "method 'onViewClicked'");
    settingItemView4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_customer_service, "method 'onViewClicked'");
    settingItemView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_privacy, "method 'onViewClicked'");
    settingItemView6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_automatic_cleaning_button, "method 'onViewClicked'");
    settingItemView7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_us, "method 'onViewClicked'");
    settingItemView8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_auto_save, "method 'onViewClicked'");
    settingItemView9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_broadside_scale_type, "method 'onViewClicked'");
    settingItemView10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_thumb_type, "method 'onViewClicked'");
    settingItemView11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onViewClicked'");
    settingItemView12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_safe_limit, "method 'onViewClicked'");
    settingItemView13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_out_redact, "method 'onViewClicked'");
    settingItemView14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_enter_redact, "method 'onViewClicked'");
    settingItemView15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first, so the fields can still be cleared after this.target is set to
    // null.
    SettingFragment target = this.target;
    // A second call finds target already null and throws. This also stops the cleanup below from
    // dereferencing binding fields that the first call has already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeat call throws even if a later step fails part way.
    this.target = null;

    // Nulling these fields keeps the old views from staying reachable through the fragment after
    // its view hierarchy is gone.
    target.imAvatar = null;
    target.vipIconIv = null;
    target.vipEndTime = null;
    target.tvEntryAnimationTime = null;
    target.tvAppearanceAnimationTime = null;
    target.tvVersionNumber = null;
    target.llNoLogin = null;
    target.llUserInfo = null;
    target.llLogoff = null;
    target.tvName = null;
    target.tvLogon = null;
    target.tvSaveTime = null;
    target.tvOutName = null;
    target.tvEnterName = null;
    target.tvBroadsideScaleOpenType = null;
    target.tvThumbType = null;
    target.openVipLayout = null;
    target.openVipIv = null;
    target.openVipTv = null;
    target.safeLimitOpenType = null;
    target.sceneAnimTimeTv = null;
    target.userUUIDTv = null;
    target.llWechat = null;

    // Each anonymous listener captures target. Removing them means a view that outlives the
    // binding cannot keep the fragment reachable.
    llNoLoginView.setOnClickListener(null);
    llNoLoginView = null;
    llLogoffView.setOnClickListener(null);
    llLogoffView = null;
    tvLogonView.setOnClickListener(null);
    tvLogonView = null;
    openVipLayoutView.setOnClickListener(null);
    openVipLayoutView = null;
    tvUserIdView.setOnClickListener(null);
    tvUserIdView = null;
    llWechatView.setOnClickListener(null);
    llWechatView = null;
    // The click-only views are cleared in the same numbered order in which the constructor bound
    // them.
    settingItemView1.setOnClickListener(null);
    settingItemView1 = null;
    settingItemView2.setOnClickListener(null);
    settingItemView2 = null;
    settingItemView3.setOnClickListener(null);
    settingItemView3 = null;
    settingItemView4.setOnClickListener(null);
    settingItemView4 = null;
    settingItemView5.setOnClickListener(null);
    settingItemView5 = null;
    settingItemView6.setOnClickListener(null);
    settingItemView6 = null;
    settingItemView7.setOnClickListener(null);
    settingItemView7 = null;
    settingItemView8.setOnClickListener(null);
    settingItemView8 = null;
    settingItemView9.setOnClickListener(null);
    settingItemView9 = null;
    settingItemView10.setOnClickListener(null);
    settingItemView10 = null;
    settingItemView11.setOnClickListener(null);
    settingItemView11 = null;
    settingItemView12.setOnClickListener(null);
    settingItemView12 = null;
    settingItemView13.setOnClickListener(null);
    settingItemView13 = null;
    settingItemView14.setOnClickListener(null);
    settingItemView14 = null;
    settingItemView15.setOnClickListener(null);
    settingItemView15 = null;
  }
}
