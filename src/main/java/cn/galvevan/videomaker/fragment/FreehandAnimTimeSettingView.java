/*
 * Shows a scrollable panel for editing four millisecond values of one ScenesMaterialEntity: the
 * entry and exit animation durations and their pause durations. Each value has a minus button, a
 * plus button and a tappable value that opens a numeric dialog. setEntity copies the entity's four
 * values into the fields and labels, and every edit writes to both the field and the entity at
 * once, so the two stay in step. AnimTypeEvent messages from EventBus relabel the entry or exit
 * name, and they turn the six exit controls off when the exit type is "无动作". The entity is read
 * without a null check, so setEntity must run before any click or event arrives.
 */
package cn.galvevan.videomaker.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.bean.event.AnimTypeEvent;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;

import app.util.FloatParser;
import app.util.StringUtils;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class FreehandAnimTimeSettingView extends ScrollView {
    @BindView(R.id.bt_anim_duration)
    public TextView btAnimDuration;
    @BindView(R.id.bt_anim_pause_duration)
    public TextView btAnimPauseDuration;
    @BindView(R.id.tv_anim_name)
    public TextView tvAnimName;
    @BindView(R.id.bt_out_anim_duration)
    public TextView btOutAnimDuration;
    @BindView(R.id.bt_out_anim_pause_duration)
    public TextView btOutAnimPauseDuration;
    @BindView(R.id.tv_out_name)
    public TextView tvOutName;
    /**
     * The four durations are held in milliseconds and shown in seconds as value / 1000f followed
     * by "s", so 1500 shows as "1.5s". These starting values last only until setEntity calls
     * loadDurations, which replaces all four with the entity's values.
     */
    public long animDuration = 0;
    public long animPauseDuration = 100;
    public long outAnimDuration = 0;
    public long outAnimPauseDuration = 100;
    /**
     * Source and target of every duration, and supplier of the animation types and gesture flags
     * for the labels; null until setEntity is called.
     */
    public ScenesMaterialEntity entity;
    /**
     * Inflating with this view as the attached root returns the root itself, so this is this view;
     * ButterKnife binds and rebinds against it.
     */
    public View rootView;
    /**
     * Non-null while the view fields are bound; it is set to null on detach and rebuilt on the
     * next attach.
     */
    public Unbinder unbinder;
    @BindView(R.id.bt_anim_duration_less)
    public TextView btAnimDurationLess;
    @BindView(R.id.bt_anim_duration_add)
    public TextView btAnimDurationAdd;
    @BindView(R.id.bt_anim_pause_duration_less)
    public TextView btAnimPauseDurationLess;
    @BindView(R.id.bt_anim_pause_duration_add)
    public TextView btAnimPauseDurationAdd;
    /**
     * These four exit step buttons, with btOutAnimDuration and btOutAnimPauseDuration, form the
     * group of six that animType and refreshAnimLabels enable or disable together.
     */
    @BindView(R.id.bt_out_anim_duration_less)
    public TextView btOutAnimDurationLess;
    @BindView(R.id.bt_out_anim_duration_add)
    public TextView btOutAnimDurationAdd;
    @BindView(R.id.bt_out_anim_pause_duration_less)
    public TextView btOutAnimPauseDurationLess;
    @BindView(R.id.bt_out_anim_pause_duration_add)
    public TextView btOutAnimPauseDurationAdd;

    public FreehandAnimTimeSettingView(Context context) {
        this(context, null);
    }

    public FreehandAnimTimeSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so each instance inflates its layout and registers with
     * EventBus. It is unregistered on detach and registered and bound again on reattach.
     */
    public FreehandAnimTimeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Opens a numeric input dialog seeded with the current value in seconds. For example, 2500 ms
     * passed as 2.5f shows "2.5". It returns the dialog so the caller can attach a confirm
     * listener after it is already showing.
     */
    public final CommonDialogFragment createDurationDialog(float initialValue, String title, float maxVal, float minVal) {
        CommonDialogFragment dialog = new CommonDialogFragment(3);
        CommonDialogFragment configured = dialog.setEditText(initialValue + "")
                .setEditTitle("输入时长")
                .setEditConfirmText("确定")
                .enableNumericInput();
        // title goes to setTimeLimit with true, and maxVal and minVal reach setTimeLimitRange in
        // that order, max first.
        configured.setTimeLimit(true, title);
        configured.setAutoShowKeyboard(true);
        configured.setTimeLimitRange(maxVal, minVal);
        // The context must be an AppCompatActivity, or this cast throws ClassCastException and no
        // dialog is shown.
        configured.showDialog(((AppCompatActivity) getContext()).getSupportFragmentManager());
        return dialog;
    }

    /**
     * Runs on the main thread, so it may touch views directly. An entry event only relabels
     * tvAnimName. An exit event toggles the six exit controls by whether the type is "无动作", and
     * for any other type it reloads outAnimDuration from the entity and shows it;
     * outAnimPauseDuration and its label keep their current values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void animType(AnimTypeEvent animTypeEvent) {
        if (animTypeEvent.isAdmission) {
            // Example: type "手绘" with isHaveGestures true gives "入场 - 手绘(有手势)".
            StringUtils.setTextIfNotEmpty(tvAnimName, "入场 - " + animTypeEvent.animType
                    + gestureSuffix(entity.isHaveGestures(), animTypeEvent.animType, true));
        } else {
            if (TextUtils.equals("无动作", animTypeEvent.animType)) {
                btOutAnimDuration.setEnabled(false);
                btOutAnimDurationLess.setEnabled(false);
                btOutAnimDurationAdd.setEnabled(false);
                btOutAnimPauseDuration.setEnabled(false);
                btOutAnimPauseDurationLess.setEnabled(false);
                btOutAnimPauseDurationAdd.setEnabled(false);
            } else {
                btOutAnimDuration.setEnabled(true);
                btOutAnimDurationLess.setEnabled(true);
                btOutAnimDurationAdd.setEnabled(true);
                btOutAnimPauseDuration.setEnabled(true);
                btOutAnimPauseDurationLess.setEnabled(true);
                btOutAnimPauseDurationAdd.setEnabled(true);
                // Only the enabling branch reads the duration back from the entity; the disabled
                // branch leaves outAnimDuration and its label as they were.
                outAnimDuration = entity.getOutAnimDuration();
                StringUtils.setTextIfNotEmpty(btOutAnimDuration, outAnimDuration / 1000f + "s");
            }
            StringUtils.setTextIfNotEmpty(tvOutName, "出场 - " + animTypeEvent.animType
                    + gestureSuffix(entity.isAppearanceHaveGestures(), animTypeEvent.animType, false));
        }
    }

    /**
     * Entry types count six names as gesture types, exit types only the four starting with "向", so
     * "手绘" or "擦抹" gets a suffix on the entry label but never on the exit label. equals is called
     * on the literal, so a null animType simply returns false.
     */
    public final boolean isGestureAnimType(String animType, boolean isAdmission) {
        if (isAdmission) {
            return "手绘".equals(animType) || "擦抹".equals(animType)
                    || "向上".equals(animType) || "向左".equals(animType)
                    || "向下".equals(animType) || "向右".equals(animType);
        }
        return "向上".equals(animType) || "向左".equals(animType)
                || "向下".equals(animType) || "向右".equals(animType);
    }

    public final String gestureSuffix(boolean hasGestures, String animType, boolean isAdmission) {
        // Returns "(有手势)" or "(无手势)" for a gesture type, chosen by hasGestures, and an empty
        // string otherwise, so labels for other types end right after the type name.
        return isGestureAnimType(animType, isAdmission) ? "(" + (hasGestures ? "有" : "无") + "手势)" : "";
    }

    /**
     * Copies all four durations from the entity into the fields before writing the labels, so
     * later step clicks start from the entity's values. Example: getAnimDuration 2000 shows "2.0s"
     * because 2000 / 1000f is the float 2.0. It ends with refreshAnimLabels, which sets the names
     * and the exit controls' enabled state.
     */
    public final void loadDurations() {
        animDuration = entity.getAnimDuration();
        animPauseDuration = entity.getPauseDuration();
        outAnimDuration = entity.getOutAnimDuration();
        outAnimPauseDuration = entity.getOutPauseDuration();
        StringUtils.setTextIfNotEmpty(btAnimDuration, animDuration / 1000f + "s");
        StringUtils.setTextIfNotEmpty(btAnimPauseDuration, animPauseDuration / 1000f + "s");
        StringUtils.setTextIfNotEmpty(btOutAnimDuration, outAnimDuration / 1000f + "s");
        StringUtils.setTextIfNotEmpty(btOutAnimPauseDuration, outAnimPauseDuration / 1000f + "s");
        refreshAnimLabels();
    }

    /**
     * Rebuilds both name labels from the entity's current types and gesture flags, then sets the
     * exit controls' enabled state the way animType does, but it reloads no duration.
     */
    public final void refreshAnimLabels() {
        String admission = entity.getAdmissionAnimationType();
        StringUtils.setTextIfNotEmpty(tvAnimName, "入场 - " + admission
                + gestureSuffix(entity.isHaveGestures(), admission, true));
        String appearance = entity.getAppearanceAnimationType();
        StringUtils.setTextIfNotEmpty(tvOutName, "出场 - " + appearance
                + gestureSuffix(entity.isAppearanceHaveGestures(), appearance, false));
        if (TextUtils.equals("无动作", entity.getAppearanceAnimationType())) {
            btOutAnimDuration.setEnabled(false);
            btOutAnimDurationLess.setEnabled(false);
            btOutAnimDurationAdd.setEnabled(false);
            btOutAnimPauseDuration.setEnabled(false);
            btOutAnimPauseDurationLess.setEnabled(false);
            btOutAnimPauseDurationAdd.setEnabled(false);
        } else {
            btOutAnimDuration.setEnabled(true);
            btOutAnimDurationLess.setEnabled(true);
            btOutAnimDurationAdd.setEnabled(true);
            btOutAnimPauseDuration.setEnabled(true);
            btOutAnimPauseDurationLess.setEnabled(true);
            btOutAnimPauseDurationAdd.setEnabled(true);
        }
    }

    /**
     * The layout's root is attached as this ScrollView's content. Registration here means a view
     * is subscribed as soon as it is constructed, before it is attached or has an entity.
     */
    public void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_freehand_anim_time_setting, this);
        unbinder = ButterKnife.bind(rootView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already registered before the first attach, and EventBus throws if
        // the same subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // unbinder is null only after a detach, so the first attach keeps the binding made in
        // initViews and a reattach restores the fields that unbind cleared.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(rootView);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering comes before unbinding so that no later event reaches animType after its
        // view fields are set to null. unbind throws if it runs twice, so the unbinder is cleared
        // here and the binding is made again on reattach.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        unbinder = null;
    }

    @OnClick({R.id.bt_anim_duration_less, R.id.bt_anim_duration,
            R.id.bt_anim_duration_add, R.id.bt_anim_pause_duration_less,
            R.id.bt_anim_pause_duration, R.id.bt_anim_pause_duration_add,
            R.id.bt_out_anim_duration_less, R.id.bt_out_anim_duration,
            R.id.bt_out_anim_duration_add, R.id.bt_out_anim_pause_duration_less,
            R.id.bt_out_anim_pause_duration, R.id.bt_out_anim_pause_duration_add})
    public void onViewClicked(View view) {
        // Each plus or minus press moves its value by 500 ms and writes it to the entity straight
        // away. Entry and exit durations stay within 100–30000 ms and pauses within 0–30000 ms.
        // From 400, a minus press gives -100, which is clamped to 100; from 29800, a plus press
        // gives 30300, which is clamped to 30000.
        long step = 500;
        switch (view.getId()) {
            case R.id.bt_anim_duration_less:
                animDuration -= step;
                if (animDuration <= 100) {
                    animDuration = 100;
                }
                StringUtils.setTextIfNotEmpty(btAnimDuration, animDuration / 1000f + "s");
                entity.setAnimDuration(animDuration);
                break;
            case R.id.bt_anim_duration:
                // The dialog is seeded from the entity's stored value, not from the field, and
                // accepts 0.1 to 30 seconds; nothing changes until a valid confirm.
                final CommonDialogFragment animDialog = createDurationDialog(
                        entity.getAnimDuration() / 1000f, "入场", 30f, 0.1f);
                animDialog.setEditConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = CommonDialogFragment.getEditText();
                        // Empty input keeps the dialog open via shakeTimeLimitLabel and changes nothing.
                        if (StringUtils.isStringEmpty(text)) {
                            animDialog.shakeTimeLimitLabel();
                            return;
                        }
                        // Text that Float.parseFloat cannot read, or a value outside 0.1–30 s, is
                        // rejected here and leaves the dialog open.
                        try {
                            // Float.parseFloat is used here only to validate; its result serves
                            // the range check and is then discarded.
                            float val = Float.parseFloat(text);
                            if (val < 0.1f || val > 30f) {
                                animDialog.shakeTimeLimitLabel();
                                return;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            animDialog.shakeTimeLimitLabel();
                            return;
                        }
                        // Accepted text becomes milliseconds by multiplying and truncating, so
                        // "2.5" gives 2500 and "1.2345" gives 1234. The label, the entity and the
                        // field all take that value before the dialog closes.
                        long duration = (long) (FloatParser.parseFloatOr(text, 0.1f) * 1000);
                        // These clamps repeat the 100–30000 ms bounds and show a toast whenever
                        // they change the value.
                        if (duration > 30000) {
                            ToastUtils.showSimpleToast("入场时间最大为30s");
                            duration = 30000;
                        }
                        if (duration < 100) {
                            ToastUtils.showSimpleToast("入场时间最小为0.1s");
                            duration = 100;
                        }
                        StringUtils.setTextIfNotEmpty(btAnimDuration, duration / 1000f + "s");
                        entity.setAnimDuration(duration);
                        animDuration = duration;
                        animDialog.dismiss();
                    }
                });
                break;
            case R.id.bt_anim_duration_add:
                animDuration += step;
                if (animDuration > 30000) {
                    animDuration = 30000;
                }
                StringUtils.setTextIfNotEmpty(btAnimDuration, animDuration / 1000f + "s");
                entity.setAnimDuration(animDuration);
                break;
            case R.id.bt_anim_pause_duration_less:
                animPauseDuration -= step;
                if (animPauseDuration <= 0) {
                    animPauseDuration = 0;
                }
                StringUtils.setTextIfNotEmpty(btAnimPauseDuration, animPauseDuration / 1000f + "s");
                entity.setPauseDuration(animPauseDuration);
                break;
            case R.id.bt_anim_pause_duration:
                // Pause dialogs accept 0 to 30 seconds, so entering 0 is valid and stores a pause
                // of 0 ms.
                final CommonDialogFragment pauseDialog = createDurationDialog(
                        entity.getPauseDuration() / 1000f, "暂停", 30f, 0f);
                pauseDialog.setEditConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = CommonDialogFragment.getEditText();
                        if (StringUtils.isStringEmpty(text)) {
                            pauseDialog.shakeTimeLimitLabel();
                            return;
                        }
                        // As in the entry dialog, unreadable text or a value outside the range
                        // shakes the label and keeps the dialog open.
                        try {
                            float val = Float.parseFloat(text);
                            if (val < 0f || val > 30f) {
                                pauseDialog.shakeTimeLimitLabel();
                                return;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            pauseDialog.shakeTimeLimitLabel();
                            return;
                        }
                        // "0.75" becomes 750 ms, and that one value goes to the label, the entity
                        // and animPauseDuration.
                        long duration = (long) (FloatParser.parseFloatOr(text, 0f) * 1000);
                        if (duration > 30000) {
                            ToastUtils.showSimpleToast("暂停时间最大为30s");
                            duration = 30000;
                        }
                        if (duration < 0) {
                            ToastUtils.showSimpleToast("暂停时间最小为0s");
                            duration = 0;
                        }
                        StringUtils.setTextIfNotEmpty(btAnimPauseDuration, duration / 1000f + "s");
                        entity.setPauseDuration(duration);
                        animPauseDuration = duration;
                        pauseDialog.dismiss();
                    }
                });
                break;
            case R.id.bt_anim_pause_duration_add:
                animPauseDuration += step;
                if (animPauseDuration > 30000) {
                    animPauseDuration = 30000;
                }
                StringUtils.setTextIfNotEmpty(btAnimPauseDuration, animPauseDuration / 1000f + "s");
                entity.setPauseDuration(animPauseDuration);
                break;
            case R.id.bt_out_anim_duration_less:
                // Exit duration steps follow the entry rules, with the same 100 ms floor and 30000
                // ms cap.
                outAnimDuration -= step;
                if (outAnimDuration <= 100) {
                    outAnimDuration = 100;
                }
                StringUtils.setTextIfNotEmpty(btOutAnimDuration, outAnimDuration / 1000f + "s");
                entity.setOutAnimDuration(outAnimDuration);
                break;
            // Same flow as the entry dialog, but it reads and writes the exit duration. The button
            // that opens it is disabled while the exit type is "无动作", so it takes no clicks then.
            case R.id.bt_out_anim_duration:
                final CommonDialogFragment outAnimDialog = createDurationDialog(
                        entity.getOutAnimDuration() / 1000f, "出场", 30f, 0.1f);
                outAnimDialog.setEditConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = CommonDialogFragment.getEditText();
                        if (StringUtils.isStringEmpty(text)) {
                            outAnimDialog.shakeTimeLimitLabel();
                            return;
                        }
                        try {
                            float val = Float.parseFloat(text);
                            if (val < 0.1f || val > 30f) {
                                outAnimDialog.shakeTimeLimitLabel();
                                return;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            outAnimDialog.shakeTimeLimitLabel();
                            return;
                        }
                        long duration = (long) (FloatParser.parseFloatOr(text, 0.1f) * 1000);
                        if (duration > 30000) {
                            ToastUtils.showSimpleToast("出场时间最大为30s");
                            duration = 30000;
                        }
                        if (duration < 100) {
                            ToastUtils.showSimpleToast("出场时间最小为0.1s");
                            duration = 100;
                        }
                        StringUtils.setTextIfNotEmpty(btOutAnimDuration, duration / 1000f + "s");
                        entity.setOutAnimDuration(duration);
                        outAnimDuration = duration;
                        outAnimDialog.dismiss();
                    }
                });
                break;
            case R.id.bt_out_anim_duration_add:
                outAnimDuration += step;
                if (outAnimDuration > 30000) {
                    outAnimDuration = 30000;
                }
                StringUtils.setTextIfNotEmpty(btOutAnimDuration, outAnimDuration / 1000f + "s");
                entity.setOutAnimDuration(outAnimDuration);
                break;
            // Exit pause steps floor at 0, like the entry pause.
            case R.id.bt_out_anim_pause_duration_less:
                outAnimPauseDuration -= step;
                if (outAnimPauseDuration <= 0) {
                    outAnimPauseDuration = 0;
                }
                StringUtils.setTextIfNotEmpty(btOutAnimPauseDuration, outAnimPauseDuration / 1000f + "s");
                entity.setOutPauseDuration(outAnimPauseDuration);
                break;
            // Uses the same title "暂停" as the entry pause dialog, so the two pause dialogs look
            // alike; this one edits the exit pause.
            case R.id.bt_out_anim_pause_duration:
                final CommonDialogFragment outPauseDialog = createDurationDialog(
                        entity.getOutPauseDuration() / 1000f, "暂停", 30f, 0f);
                outPauseDialog.setEditConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = CommonDialogFragment.getEditText();
                        if (StringUtils.isStringEmpty(text)) {
                            outPauseDialog.shakeTimeLimitLabel();
                            return;
                        }
                        try {
                            float val = Float.parseFloat(text);
                            if (val < 0f || val > 30f) {
                                outPauseDialog.shakeTimeLimitLabel();
                                return;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            outPauseDialog.shakeTimeLimitLabel();
                            return;
                        }
                        long duration = (long) (FloatParser.parseFloatOr(text, 0f) * 1000);
                        if (duration > 30000) {
                            ToastUtils.showSimpleToast("暂停时间最大为30s");
                            duration = 30000;
                        }
                        if (duration < 0) {
                            ToastUtils.showSimpleToast("暂停时间最小为0s");
                            duration = 0;
                        }
                        StringUtils.setTextIfNotEmpty(btOutAnimPauseDuration, duration / 1000f + "s");
                        entity.setOutPauseDuration(duration);
                        outAnimPauseDuration = duration;
                        outPauseDialog.dismiss();
                    }
                });
                break;
            case R.id.bt_out_anim_pause_duration_add:
                outAnimPauseDuration += step;
                if (outAnimPauseDuration > 30000) {
                    outAnimPauseDuration = 30000;
                }
                StringUtils.setTextIfNotEmpty(btOutAnimPauseDuration, outAnimPauseDuration / 1000f + "s");
                entity.setOutPauseDuration(outAnimPauseDuration);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the edited entity and reloads every field and label from it. Field values are
     * overwritten, but every earlier edit was already written to the previous entity.
     */
    public void setEntity(ScenesMaterialEntity entity) {
        this.entity = entity;
        loadDurations();
    }
}
