/*
 * Binds CutOutActivity's indicator, radio group, picture, hand-paint toggle, three cut-mode radio
 * buttons and message text. Clicks on the hand-paint toggle, the back button and the confirm
 * button all go to the activity's single onClick. Each view is required, so a missing id stops the
 * binding with an error. The three clickable views are also held in this class, so unbind can
 * remove their listeners after nulling the activity's fields; a second unbind throws because the
 * activity reference is cleared first.
 */
package cn.galvevan.videomaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvevan.videomaker.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.soulwolf.widget.ratiolayout.widget.RatioImageView;

public class CutOutActivity_ViewBinding implements Unbinder {
  public CutOutActivity activity;

  /**
   * Same view as activity.checkToHandPaint, held here so its listener can still be detached after
   * that field is nulled.
   */
  public View checkToHandPaintView;

  public View backButton;

  public View confirmButton;

  @UiThread
  public CutOutActivity_ViewBinding(final CutOutActivity activity, View source) {
    this.activity = activity;

    // Reused for each clickable lookup, and stored in a binding field before the next lookup
    // replaces it.
    View view;
    activity.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    activity.cutoutSelect = Utils.findRequiredViewAsType(source, R.id.cutout_select, "field 'cutoutSelect'", RadioGroup.class);
    activity.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RatioImageView.class);
    // Found once as a plain View and then cast, so one lookup serves both the ImageView field and
    // the click target; castView fails if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.check_to_hand_paint, "field 'checkToHandPaint' and method 'onClick'");
    activity.checkToHandPaint = Utils.castView(view, R.id.check_to_hand_paint, "field 'checkToHandPaint'", ImageView.class);
    checkToHandPaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
    activity.commonCut = Utils.findRequiredViewAsType(source, R.id.common_cut, "field 'commonCut'", RadioButton.class);
    activity.peopleCut = Utils.findRequiredViewAsType(source, R.id.people_cut, "field 'peopleCut'", RadioButton.class);
    activity.thingCut = Utils.findRequiredViewAsType(source, R.id.thing_cut, "field 'thingCut'", RadioButton.class);
    activity.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    // Back and confirm are bound only for clicks and get no field on the activity, so the
    // activity's onClick tells them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'onClick'");
    confirmButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CutOutActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.magicIndicator = null;
    target.cutoutSelect = null;
    target.picture = null;
    target.checkToHandPaint = null;
    target.commonCut = null;
    target.peopleCut = null;
    target.thingCut = null;
    target.message = null;

    checkToHandPaintView.setOnClickListener(null);
    checkToHandPaintView = null;
    backButton.setOnClickListener(null);
    backButton = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
