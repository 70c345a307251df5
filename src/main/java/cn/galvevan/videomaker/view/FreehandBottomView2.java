/*
 * Keeps a bottom toolbar that shows one of three inflated panels at a time: the main menu, an
 * audio-edit menu and a subtitle panel. Each switch clears the children and adds the chosen panel;
 * panels are inflated once and kept in fields for reuse. Main-menu taps and audio-menu selections
 * are forwarded to the registered MenuOnClickListener. The photo and voice taps also start an
 * Activity for result from the hosting Activity. The back buttons of the sub-panels call
 * resetMainInterface, which re-adds the main menu and calls closeAudioEdit.
 */
package cn.galvevan.videomaker.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.util.AppHelper;
import app.util.ClickUtil;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.CopywritingDubbingActivity;
import cn.galvevan.videomaker.activity.MaterialActivity;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import app.listener.ChangeListener;

/**
 * 自由模式界面底部工具栏
 * 包括 贴图  花字  动画   声音  场景   解说
 * 主界面与音频编辑子界面之间切换
 */
public class FreehandBottomView2 extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Inflated once in initMainView and kept, so resetMainInterface can re-add the same instance
     * with its click listeners still bound.
     */
    private View mainView;
    /**
     * Inflated on the first addVoicesView call and reused afterwards.
     */
    private View voicesView;
    private View identifySubtitlesView;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Passed to startActivityForResult in the photo branch, so the host Activity's
     * onActivityResult must match this code to receive the picked material.
     */
    public static final int REQUESTCODE_MATERIAL_PIC = 10012;// 选择图片
    public static final int REQUESTCODE_MATERIAL_AUDIO = 10013;// 音频素材
    /**
     * Read only when the photo item is tapped, where it is sent as the "freehandResolutionType"
     * extra.
     */
    private int freehandResolution;//分辨率
    public ChangeListener fragmentListener;
    /**
     * Dereferenced without a null check in onClick and in the audio-menu handler, so it must be
     * set before the user can tap.
     */
    public MenuOnClickListener menuOnClickListener;

    /**
     * photoClick through sceneClick are called from the main menu and audioCut through
     * extractAudio from the audio-edit menu. closeAudioEdit is called on every resetMainInterface
     * and also by the audio back button.
     */
    public interface MenuOnClickListener {
        void photoClick();
        void textClick();
        void animClick();

        void voiceClick();
        void commentatorClick();
        void sceneClick();
        void previewClick();

        void closeAudioEdit();
        void audioCut();
        void deleteAudio();
        void reselectAudio();
        void localAudio();
        void extractAudio();
    }

    public FreehandBottomView2(Context context) {
        super(context);
        initView(context);
    }
    public FreehandBottomView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public FreehandBottomView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The context is kept because the photo and voice branches of onClick cast it to Activity, so
     * this view must be created with an Activity context.
     */
    private void initView(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        initMainView();
    }


    /**
     * 切换到音频编辑界面
     */
    public void addVoicesView() {
        // With a null root the inflater returns the layout's root view unattached, and the root's
        // layout_* attributes are not applied; onMeasure makes up for the width.
        if (voicesView == null) {
            voicesView = layoutInflater.inflate(R.layout.freehand_bottom_view_voices, null, true);
        }
        if (voicesView != null) {
            // Clearing first keeps a single panel visible, and it detaches voicesView if it is
            // already a child, so addView does not fail on a view that has a parent.
            removeAllViews();
            addView(voicesView);

            // A new holder rebinds the listeners on the reused views each time. Its back button
            // leads to resetMainInterface and then calls closeAudioEdit itself, so that callback
            // runs twice for one back tap.
            new VoicesViewHolder(voicesView, view -> {
                resetMainInterface();
            });

        }
    }

    /**
     * 初始化主界面 贴图  花字  动画   声音  场景   解说
     */
    private void initMainView() {
        // Called again only if mainView is null. Otherwise resetMainInterface re-adds the kept
        // instance.
        mainView = layoutInflater.inflate(R.layout.freehand_bottom_view, null, true);
        // All six menu items share this view's onClick, which tells them apart by id.
        addView(mainView);
        mainView.findViewById(R.id.actionmenu_item_freehand_photo).setOnClickListener(this);
        mainView.findViewById(R.id.actionmenu_item_freehand_text).setOnClickListener(this);
        mainView.findViewById(R.id.actionmenu_item_freehand_animation).setOnClickListener(this);
        mainView.findViewById(R.id.actionmenu_item_freehand_voice).setOnClickListener(this);
        mainView.findViewById(R.id.actionmenu_item_freehand_scene).setOnClickListener(this);
        mainView.findViewById(R.id.actionmenu_item_freehand_commentator).setOnClickListener(this);
    }

    /**
     * 切换到字幕识别界面
     */
    private void addIdentifyView() {
        // Inflated lazily and reused, the same way as voicesView.
        if (identifySubtitlesView == null) {
            identifySubtitlesView = layoutInflater.inflate(R.layout.freehand_bottom_view_identify_subtitles, null, true);
        }
        if (identifySubtitlesView != null) {
            removeAllViews();
            addView(identifySubtitlesView);
            new IdentifyViewHolder(identifySubtitlesView, view -> {
                resetMainInterface();
            });
        }
    }

    /**
     * 恢复主界面
     */
    public void resetMainInterface() {
        // Clearing removes whichever panel is showing. closeAudioEdit is then called even when the
        // subtitle panel, not the audio panel, was the one closed.
        removeAllViews();
        if (mainView != null) {
            addView(mainView);
        } else {
            initMainView();
        }
        if (menuOnClickListener != null) {
            menuOnClickListener.closeAudioEdit();
        }
    }

    /**
     * 子视图宽度填充
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children with their own specs first. Each child is then measured
        // again with an EXACTLY spec at this view's width and the height spec unchanged; for
        // example, an AT_MOST 1080 width spec becomes EXACTLY 1080, so the panel fills the
        // toolbar.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onClick(View v) {

        // The switch runs inside the callback handed to ClickUtil.onViewClick and reads the outer
        // v's id, not the callback's view.
        ClickUtil.onViewClick(v, new ClickUtil.ClickListenerAdapter() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                switch (v.getId()) {
                    case R.id.actionmenu_item_freehand_photo://贴图
                        // The listener is told first. MaterialActivity's result returns to the
                        // host Activity, not to this view.
                        menuOnClickListener.photoClick();
                        Activity activity = (Activity) context;
                        Intent intent = new Intent(context, MaterialActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("freehandResolutionType", freehandResolution);
                        activity.startActivityForResult(intent, REQUESTCODE_MATERIAL_PIC);
                        break;
                    case R.id.actionmenu_item_freehand_text://花字
                        menuOnClickListener.textClick();
                        break;
                    case R.id.actionmenu_item_freehand_voice://声音
                        menuOnClickListener.voiceClick();
                        // The dubbing screen's result goes to the host Activity's onActivityResult
                        // with request code 100.
                        CopywritingDubbingActivity.startForResult((Activity)context,100);
                        break;
                    case R.id.actionmenu_item_freehand_animation://动画
                        // When requireLogin returns false the tap ends here and animClick is not
                        // called.
                        if(!AppHelper.requireLogin(getContext()))return;
                        menuOnClickListener.animClick();
                        break;
                    case R.id.actionmenu_item_freehand_commentator://解说
                        menuOnClickListener.commentatorClick();
                        break;
                    case R.id.actionmenu_item_freehand_scene://场景
                        menuOnClickListener.sceneClick();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }


    public void setFragmentListener(ChangeListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }


    /**
     * Binds the audio panel's back button and bottom navigation to the outer view's listener.
     */
    public class VoicesViewHolder {
        public View rootView;
        public BottomNavigationViewEx mBnveFreehandBottomVoiceEdit;
        public FrameLayout mFlFreehandBottomVoiceBack;
        public RemoveListener removeListener;

        public VoicesViewHolder(View view, RemoveListener listener) {
            removeListener = listener;
            rootView = view;
            mFlFreehandBottomVoiceBack = rootView.findViewById(R.id.fl_freehand_bottom_voice_back);
            mFlFreehandBottomVoiceBack.setOnClickListener(v -> {
                // The back tap does nothing unless a remove listener was given.
                if (removeListener != null) {
                    removeListener.removedChildFinish(view);
                    menuOnClickListener.closeAudioEdit();
                }
            });

            mBnveFreehandBottomVoiceEdit = rootView.findViewById(R.id.bnv_freehand_bottom_voice_edit);
            // The library's animation and shifting are turned off so the items keep fixed
            // positions and sizes.
            mBnveFreehandBottomVoiceEdit.enableAnimation(false);
            mBnveFreehandBottomVoiceEdit.enableItemShiftingMode(false);
            mBnveFreehandBottomVoiceEdit.enableShiftingMode(false);
            mBnveFreehandBottomVoiceEdit.setOnNavigationItemSelectedListener(item -> {
                int menuId = item.getItemId();
                // The adapter returns true for every id, including ids not listed. The value
                // handleIdClick passes back decides whether the tapped item is shown as selected.
                return ClickUtil.handleIdClick(menuId, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public boolean onClick(int id) {
                        switch (menuId) {
                            case R.id.actionmenu_item_audio_cut:
                                menuOnClickListener.audioCut();
                                break;
                            case R.id.actionmenu_item_audio_extract:
                                menuOnClickListener.extractAudio();
                                break;
                            case R.id.actionmenu_item_audio_delete:
                                menuOnClickListener.deleteAudio();
                                break;
                            case R.id.actionmenu_item_audio_reselect:
                                menuOnClickListener.reselectAudio();
                                break;
                            case R.id.actionmenu_item_audio_local:
                                menuOnClickListener.localAudio();
                                break;
                        }
                        return true;
                    }
                });
            });
        }
    }


    /**
     * Unlike VoicesViewHolder, back here only calls the listener. closeAudioEdit is reached
     * through resetMainInterface.
     */
    public class IdentifyViewHolder {
        public View rootView;
        public LinearLayout mFlFreehandBottomIdentifySubtitles;
        public FrameLayout mFlFreehandBottomIdentifySubtitlesBack;
        public RemoveListener removeListener;

        public IdentifyViewHolder(View view, RemoveListener listener) {
            rootView = view;
            mFlFreehandBottomIdentifySubtitles = rootView.findViewById(R.id.fl_freehand_bottom_identify_subtitles);
            mFlFreehandBottomIdentifySubtitlesBack = rootView.findViewById(R.id.fl_freehand_bottom_identify_subtitles_back);
            mFlFreehandBottomIdentifySubtitlesBack.setOnClickListener(view1 -> {
                if (listener != null) {
                    listener.removedChildFinish(view);
                }
            });
        }
    }

    // view remove listener
    public interface RemoveListener {
        void removedChildFinish(View view);
    }

    public void setMenuOnClickListener(MenuOnClickListener menuOnClickListener) {
        this.menuOnClickListener = menuOnClickListener;
    }

    /**
     * The value is read when the photo item is tapped, so setting it at any point before that tap
     * is enough.
     */
    public void setResolution(int resolution) {
        freehandResolution = resolution;
    }

}
