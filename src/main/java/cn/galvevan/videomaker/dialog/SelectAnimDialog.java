/*
 * A bottom popup that lets the user choose the transition animation of one scene and tune its
 * duration, direction and colors. setData must run before the popup is created, because onCreate
 * and every handler read and write the scene's current animation bean. Checking a category radio
 * button rebuilds animBeans through loadAnimList and createSceneAnimBean. Tapping an item makes it
 * selectedBean, stores it in the scene, and shows or hides the direction, color and duration
 * controls for that bean. The apply buttons post a RefreshSceneAnimEvent: code 1 for this scene,
 * after which the popup closes, or code 2 for all scenes, after which it stays open.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.ColorSelectAnimAdapter;
import cn.galvevan.videomaker.adapter.SceneAnimAdapter;
import cn.galvevan.videomaker.adapter.SceneColorAnimAdapter;
import cn.galvevan.videomaker.bean.ColorBGEnum;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.event.RefreshSceneAnimEvent;
import cn.galvevan.videomaker.bean.sceneanim.AnimConstant;
import cn.galvevan.videomaker.bean.sceneanim.BothSideFadeSceneAnimBean;
import cn.galvevan.videomaker.bean.sceneanim.ColorSceneAnimBean;
import cn.galvevan.videomaker.bean.sceneanim.FromAngelSceneAnimBean;
import cn.galvevan.videomaker.bean.sceneanim.RotationSceneAnimBean;
import cn.galvevan.videomaker.bean.sceneanim.SceneAnimBean;
import cn.galvevan.videomaker.bean.sceneanim.SlideSceneAnimBean;
import cn.galvevan.videomaker.bean.sceneanim.SpringSceneAnimBean;
import cn.galvevan.videomaker.view.CenterLayoutManager;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.BottomPopupView;

import ui.DisplayUtils;

import anim.AnimConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.FloatParser;
import app.util.StringUtils;
import app.util.ToastUtils;

import app.activitystack.BackgroundRepository;

import org.greenrobot.eventbus.EventBus;


public class SelectAnimDialog extends BottomPopupView implements View.OnClickListener{
    /**
     * Scene being edited; set by setData. Handlers change it through scene.getSceneAnimBean(), so
     * after an item click they act on the same object as selectedBean.
     */
    public ScenesEntity scene;
    public ColorSelectAnimAdapter colorAdapter;
    public RecyclerView colorRecycler;
    public RadioButton normalRadio;
    public RadioButton stripeRadio;
    public RadioButton circleRadio;
    public RadioButton mixRadio;
    public RecyclerView animRecycler;
    public TextView directionText;
    /**
     * Kept in a field so loadAnimList and the item click handler can scroll the animation strip.
     */
    public CenterLayoutManager layoutManager;
    /**
     * Backing list of animAdapter, cleared and refilled in place by loadAnimList so the adapter
     * keeps the same list reference.
     */
    public List<SceneAnimBean> animBeans = new ArrayList<>();
    public SceneAnimAdapter animAdapter;
    /**
     * Maps each direction value to its label for the current bean, with keys in ascending order;
     * set only in setDirectionValue and walked by index by the arrow buttons.
     */
    public SparseArray<String> directionValues;
    public View colorLayout;
    public RecyclerView sceneColorRecycler;
    /**
     * Last item the user tapped; stays null until a tap, even though loadAnimList marks an item as
     * selected.
     */
    public SceneAnimBean selectedBean;
    public View directionLayout;
    public View durationLayout;
    public TextView durationText;
    /**
     * Transition duration in milliseconds, shared by every bean in the list; divided by 1000 for
     * the seconds label, e.g. 1500 shows "1.5s".
     */
    public int time;
    /**
     * Index into the current bean's color list that a palette tap overwrites.
     */
    public int selectedColorIndex = 0;

    public SelectAnimDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.mh_win_customdialog_sceneanim;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The animation strip scrolls horizontally; its padding decoration is built from dp values
        // converted to pixels for the device.
        animRecycler = findViewById(R.id.select_sceneanim_recycler);
        animRecycler.setLayoutManager(layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        animRecycler.addItemDecoration(new SpaceDividerItemDecoration(
                0, DisplayUtils.dpToPx(getContext(), 7.0),
                DisplayUtils.dpToPx(getContext(), 15.0),
                DisplayUtils.dpToPx(getContext(), 15.0)));
        animAdapter = new SceneAnimAdapter(getContext(), animBeans);
        animRecycler.setAdapter(animAdapter);
        RadioGroup radioGroup = findViewById(R.id.select_sceneanim_radiogroup);
        normalRadio = findViewById(R.id.radio_anim_normal);
        stripeRadio = findViewById(R.id.radio_anim_stripe);
        circleRadio = findViewById(R.id.radio_anim_circle);
        mixRadio = findViewById(R.id.radio_anim_mix);
        // Each category radio button reloads the strip with that category's animations. Checking a
        // button from code also fires this listener, which is how the list first gets filled.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_anim_normal:
                        loadAnimList("普通转场");
                        break;
                    case R.id.radio_anim_stripe:
                        loadAnimList("条纹转场");
                        break;
                    case R.id.radio_anim_circle:
                        loadAnimList("圆形转场");
                        break;
                    case R.id.radio_anim_mix:
                        loadAnimList("混合转场");
                        break;
                }
            }

        });

        // All view setup runs before the radio button is checked below, because the checked-change
        // callback calls loadAnimList, which needs the adapter, the layout manager and the scene.
        initDirectionViews();

        initTimeViews();

        initColorViews();

        initActionListeners();

        // Opens on the category of the scene's current animation. If its parent type matches none
        // of the four, this code checks no button and the list stays empty.
        SceneAnimBean sceneAnimBean = scene.getSceneAnimBean();
        if ("普通转场".equals(sceneAnimBean.getParentType())) {
            normalRadio.setChecked(true);
        } else if ("条纹转场".equals(sceneAnimBean.getParentType())) {
            stripeRadio.setChecked(true);
        } else if ("圆形转场".equals(sceneAnimBean.getParentType())) {
            circleRadio.setChecked(true);
        } else if ("混合转场".equals(sceneAnimBean.getParentType())) {
            mixRadio.setChecked(true);
        }
    }

    /**
     * 创建场景动画类型
     */
    public final SceneAnimBean createSceneAnimBean(String parentType, int type){
        // Builds the bean subclass for a category and type, and this choice decides which controls
        // the dialog shows for it. For example, ("普通转场", 6) gives a RotationSceneAnimBean with
        // direction arrows, and ("条纹转场", 8) gives a ColorSceneAnimBean with four default colors.
        // Any type without a case, and any unknown category, falls through to a plain
        // SceneAnimBean at the end.
        if ("普通转场".equals(parentType)){
            switch (type) {
                case 1:
                case 2:
                case 4:
                case 10:
                    return new SceneAnimBean(parentType,type);
                case 3:
                    return new SlideSceneAnimBean(parentType,type);
                case 5:
                case 13:
                    return new BothSideFadeSceneAnimBean(parentType,type);
                case 6:
                case 7:
                    return new RotationSceneAnimBean(parentType,type);
                case 8:
                case 12:
                case 15:
                    return new SpringSceneAnimBean(parentType,type);
                case 9:
                case 11:
                case 14:
                    return new FromAngelSceneAnimBean(parentType,type);
            }
        } else if ("条纹转场".equals(parentType)){
            // Every type in this category and the two below is a ColorSceneAnimBean, so the color
            // section is shown for each of them; only the number of default colors varies.
            switch (type) {
                case 1:
                    return new ColorSceneAnimBean(parentType,type, Color.parseColor("#00CCB8"));
                case 2:
                    return new ColorSceneAnimBean(parentType,type, Color.parseColor("#9ADAFF"));
                case 3:
                    return new ColorSceneAnimBean(parentType,type, Color.parseColor("#5B84F4"));
                case 4:
                    return new ColorSceneAnimBean(parentType,type, Color.parseColor("#91D4FB"));
                case 5:
                    return new ColorSceneAnimBean(parentType,type, Color.parseColor("#A6A7F9"));
                case 6:
                    return new ColorSceneAnimBean(parentType,type, Color.parseColor("#71EAC5"));
                case 7:
                    return new ColorSceneAnimBean(parentType,type, Color.parseColor("#13C9AF"));
                case 8:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#109DD1"),
                            Color.parseColor("#14CBFA"),
                            Color.parseColor("#73F3FC"),
                            Color.parseColor("#10A5D0"));
            }
        } else if ("圆形转场".equals(parentType)){
            switch (type) {
                case 1:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#CCE6FD"),
                            Color.parseColor("#EAF5FE"),
                            Color.parseColor("#BEDFFC"));
                case 2:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#FFFBB6"),
                            Color.parseColor("#B7E4C3"),
                            Color.parseColor("#8FD5CD"),
                            Color.parseColor("#529D94"));
                case 3:
                    return new ColorSceneAnimBean(parentType,type, Color.parseColor("#FEB843"));
                case 4:
                    return new ColorSceneAnimBean(parentType,type, Color.parseColor("#91D4FB"));
                case 5:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#7A8EF8"),
                            Color.parseColor("#7158C8"),
                            Color.parseColor("#5D6EC8"),
                            Color.parseColor("#3348C9"),
                            Color.parseColor("#5C6ECA"),
                            Color.parseColor("#9FAFF6"));
                case 6:
                    return new ColorSceneAnimBean(parentType,type, Color.parseColor("#FE8436"));
                case 7:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#FEB48D"),
                            Color.parseColor("#E6DADE"),
                            Color.parseColor("#F8D9DE"),
                            Color.parseColor("#C7E4B3"),
                            Color.parseColor("#FFF27F"),
                            Color.parseColor("#8FD4AC"));
                case 8:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#66DAAD"),
                            Color.parseColor("#DEFDF1"),
                            Color.parseColor("#68DCAF"),
                            Color.parseColor("#E0FFF4"),
                            Color.parseColor("#69DCB1"));
            }
        } else if ("混合转场".equals(parentType)){
            switch (type) {
                case 1:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#D39BFF"),
                            Color.parseColor("#DDB1FF"),
                            Color.parseColor("#A3BFF6"),
                            Color.parseColor("#4CB9C9"));
                case 2:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#6DBBF6"),
                            Color.parseColor("#8AD7E2"),
                            Color.parseColor("#9FB4FF"),
                            Color.parseColor("#78B8FF"));
                case 3:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#EBF5FF"),
                            Color.parseColor("#D2E9FF"));
                case 4:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#DBEEFF"),
                            Color.parseColor("#E6F3FF"),
                            Color.parseColor("#BDDFFF"));
                case 5:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#DFE2FF"),
                            Color.parseColor("#E4C0FF"),
                            Color.parseColor("#AAD7FF"),
                            Color.parseColor("#98A4FF"));
                case 6:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#9BD9FF"),
                            Color.parseColor("#A69BFF"));
                case 7:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#92D1DD"),
                            Color.parseColor("#92B3DD"),
                            Color.parseColor("#9295DD"),
                            Color.parseColor("#92DDBE"));
                case 8:
                    return new ColorSceneAnimBean(parentType,type,
                            Color.parseColor("#58AADE"),
                            Color.parseColor("#E94D55"),
                            Color.parseColor("#13C9AF"));
            }
        }
        // Fallback for combinations with no case above; it shows neither the direction nor the
        // color section.
        return new SceneAnimBean(parentType, type);
    }

    /**
     * Refills the strip for one category, in the key order of the LinkedHashMap from AnimConstant,
     * and marks the entry that matches the scene's current animation.
     */
    public final void loadAnimList(String parentType) {
        animBeans.clear();
        // A zero duration becomes the default, and the scene's bean is updated too, so the new
        // value counts even if the user never taps an item.
        if (time == 0){
            time = (int) AnimConstants.DEFAULT_DURATION;
            scene.getSceneAnimBean().setTime(time);
        }

        LinkedHashMap<Integer, String> animMap = AnimConstant.getSceneAnim().get(parentType);
        int i = 0;
        int selectedAnimIndex = -1;
        // i tracks the item's position in animBeans, so selectedAnimIndex points at the item that
        // matches the scene's current parent type and type.
        for (Map.Entry<Integer, String> entry : animMap.entrySet()) {
            SceneAnimBean animBean = createSceneAnimBean(parentType, entry.getKey());
            // Every new bean takes the shared duration; only the reused bean below keeps its own
            // stored time.
            animBean.setTime(time);
            SceneAnimBean existAnimBean = scene.getSceneAnimBean();
            if (existAnimBean.getParentType().equals(animBean.getParentType())
                    && existAnimBean.getType() == animBean.getType()
            ) {
                selectedAnimIndex = i;
                // If the scene's bean is the same subclass, it takes this slot so its edited
                // direction and colors are kept. If the class differs, the new bean replaces it in
                // the scene.
                if (animBean.getClass().getSimpleName().equals(existAnimBean.getClass().getSimpleName())) {
                    animBean = existAnimBean;
                } else {
                    scene.setSceneAnimBean(animBean);
                }
            }
            animBeans.add(animBean);
            i++;
        }
        // selectedAnimIndex stays -1 when no entry matches, and that value is passed to both
        // selectItem and the scroll call.
        animAdapter.clearSelection();
        animAdapter.selectItem(selectedAnimIndex);
        // The offset is (screen width − 68dp) / 2. For example, on a 1080px screen at 3x density
        // this is (1080 − 204) / 2 = 438px from the left edge.
        layoutManager.scrollToPositionWithOffset(selectedAnimIndex, (int) ((DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 68.0)) * 1.0F / 2.0F));
    }

    /**
     * Sets up two color strips: colorAdapter shows the color slots of the chosen bean, and
     * sceneColorRecycler shows the palette they can be set from.
     */
    public final void initColorViews() {
        colorLayout = findViewById(R.id.select_sceneanim_color_layout);

        colorRecycler = findViewById(R.id.select_sceneanim_color_grid);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.addItemDecoration(new SpaceDividerItemDecoration(
                0, DisplayUtils.dpToPx(getContext(), 12.0),
                0, 0));
        colorAdapter = new ColorSelectAnimAdapter(R.layout.mh_holder_listitem_select_color2, new ArrayList<>());
        colorRecycler.setAdapter(colorAdapter);

        sceneColorRecycler = findViewById(R.id.select_customdialog_scenecolor_recycler);
        sceneColorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        sceneColorRecycler.addItemDecoration(new SpaceDividerItemDecoration(
                0, DisplayUtils.dpToPx(getContext(), 2.0),
                DisplayUtils.dpToPx(getContext(), 15.0),
                DisplayUtils.dpToPx(getContext(), 15.0)));

        // The palette arrives through a callback, and its adapter is attached only in onLoaded.
        // Until then, or if loading fails, the palette strip has no adapter and taps do nothing.
        BackgroundRepository.getInstance().loadColors(new BackgroundRepository.BackgroundLoadListener() {

            @Override
            public void onLoaded() {

                List<ColorBGEnum> colors = BackgroundRepository.getInstance().getColors();
                SceneColorAnimAdapter sceneColorAdapter = new SceneColorAnimAdapter(R.layout.mh_holder_listitem_grid_scenecolor, colors);
                sceneColorAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // Writes the tapped palette color into the slot picked in colorAdapter, on
                        // the scene's current bean. The size check skips beans with no color
                        // slots, and notifyItemChanged redraws only that slot.
                        SceneAnimBean sceneAnimBean = scene.getSceneAnimBean();
                        List<ColorBGEnum> colors = sceneAnimBean.getColors();
                        if (colors.size() > 0) {
                            colors.get(selectedColorIndex).setColor(sceneColorAdapter.getData().get(position).getColor());
                            colorAdapter.notifyItemChanged(selectedColorIndex);
                        }
                    }
                });
                sceneColorRecycler.setAdapter(sceneColorAdapter);
            }

            @Override
            public void onFailed() {

            }
        });

        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Picks which slot the next palette tap replaces; the adapter gets the position so
                // it can mark that slot.
                selectedColorIndex = position;
                colorAdapter.setSelectedPosition(selectedColorIndex);
            }
        });

        findViewById(R.id.select_customdialog_recover_bgcolor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the chosen bean's default colors. The list is cleared and refilled in
                // place, so the scene and colorAdapter, which hold the same list, both see the
                // defaults. Beans that are not ColorSceneAnimBean are left as they are.
                if (selectedBean instanceof ColorSceneAnimBean){
                    List<ColorBGEnum> colors = selectedBean.getColors();
                    colors.clear();
                    int[] defaultColors = selectedBean.getDefaultColors();
                    for (int i = 0; i < defaultColors.length; i++) {
                        colors.add(new ColorBGEnum(defaultColors[i]));
                    }
                    colorAdapter.setList(colors);
                }
            }
        });

    }

    /**
     * Only ColorSceneAnimBean items show the color section; any other bean hides it.
     */
    public final void refreshColorSection(SceneAnimBean animBean) {
        if (animBean instanceof ColorSceneAnimBean){
            setColorValue(animBean);
        } else {
            colorLayout.setVisibility(View.GONE);
        }
    }

    private void setColorValue(SceneAnimBean animBean) {
        colorLayout.setVisibility(View.VISIBLE);

        //默认去第一个
        selectedColorIndex = 0;
        // The adapter is given the bean's own color list, so palette and reset edits change the
        // bean directly. The palette target goes back to the first slot for each newly chosen
        // bean.
        colorAdapter.setList(animBean.getColors());
        colorAdapter.setSelectedPosition(selectedColorIndex);
    }

    public final void initDirectionViews() {
        directionLayout = findViewById(R.id.select_sceneanim_direction_layout);
        directionText = findViewById(R.id.select_sceneanim_direction_text);
        // The arrows step through the direction keys by index. For example, with keys {0, 1, 2, 3}
        // and direction 2 the index is 2, so left sets 1 and right sets 3.
        findViewById(R.id.select_sceneanim_direction_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneAnimBean sceneAnimBean = scene.getSceneAnimBean();
                int direction = sceneAnimBean.getDirection();
                //得到当前的索引位置
                int directionIndex = directionValues.indexOfKey(direction);
                // At index 0 the left arrow does nothing. indexOfKey returns a negative number
                // when the current direction is not a key, so that case also does nothing.
                if (directionIndex > 0) {
                    //得到上一个索引的值
                    directionIndex--;
                    int newDirection = directionValues.keyAt(directionIndex);
                    //设置发生变化后的值
                    sceneAnimBean.setDirection(newDirection);
                    directionText.setText(directionValues.get(newDirection));
                }
            }
        });

        findViewById(R.id.select_sceneanim_direction_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneAnimBean sceneAnimBean = scene.getSceneAnimBean();
                int direction = sceneAnimBean.getDirection();
                //得到当前的索引位置
                int directionIndex = directionValues.indexOfKey(direction);
                // At the last index the right arrow does nothing, so the value never goes past the
                // highest key.
                if (directionIndex < directionValues.size() - 1) {
                    //得到下一个索引的值
                    directionIndex++;
                    int newDirection = directionValues.keyAt(directionIndex);
                    //设置发生变化后的值
                    sceneAnimBean.setDirection(newDirection);
                    directionText.setText(directionValues.get(newDirection));
                }
            }
        });

    }

    public final void refreshDirectionSection(SceneAnimBean animBean) {
        // These five subclasses have a direction and show the arrows; plain and color beans hide
        // the section.
        if (animBean instanceof RotationSceneAnimBean ||
                animBean instanceof SlideSceneAnimBean ||
                animBean instanceof BothSideFadeSceneAnimBean ||
                animBean instanceof FromAngelSceneAnimBean ||
                animBean instanceof SpringSceneAnimBean
        ) {
            setDirectionValue(animBean);
        } else {
            directionLayout.setVisibility(View.GONE);
        }
    }

    private void setDirectionValue(SceneAnimBean animBean) {
        directionLayout.setVisibility(View.VISIBLE);
        // The labels come from the bean, so each subclass brings its own set of directions, and
        // the arrow handlers use the set from the last bean shown here.
        directionValues = animBean.getValues();
        directionText.setText(directionValues.get(animBean.getDirection()));
    }

    public final void initActionListeners() {

        findViewById(R.id.select_sceneanim_apply_all).setOnClickListener(this);
        findViewById(R.id.select_sceneanim_apply).setOnClickListener(this);

        // Handles a tap on an animation: it centers the item, updates the controls for it, and
        // stores it in the scene.
        animAdapter.setOnSceneClickListener(new SceneAnimAdapter.OnSceneClickListener() {
            @Override
            public void onClick(int position) {
                layoutManager.smoothScrollToPosition(animRecycler, new RecyclerView.State(), position);

                selectedBean = animBeans.get(position);

                refreshDirectionSection(selectedBean);

                refreshColorSection(selectedBean);

                // Gives the new bean the current shared duration, so switching animations keeps
                // the time the user set.
                selectedBean.setTime(time);
                // Type 1 of 普通转场 hides the duration control; every other item shows the time. The
                // "0.#" pattern drops a trailing zero, so 2000 shows "2s" and 1500 shows "1.5s".
                if (1 == selectedBean.getType() && "普通转场".equals(selectedBean.getParentType())) {
                    durationLayout.setVisibility(View.GONE);
                } else {
                    durationText.setText(new DecimalFormat("0.#").format(time / 1000f) + "s");
                    durationLayout.setVisibility(View.VISIBLE);
                }

                // Stores the bean in the scene now, so the arrow, duration and palette handlers,
                // which read scene.getSceneAnimBean(), change this bean even before apply is
                // pressed.
                scene.setSceneAnimBean(selectedBean);
            }
        });

    }

    /**
     * Duration arrows step by 500 ms within 100 to 10000 ms, and tapping the label opens an input
     * dialog for any value from 0.1 to 10 seconds.
     */
    public final void initTimeViews() {
        durationLayout = findViewById(R.id.select_scene_anim_duration_selector);
        durationText = findViewById(R.id.select_scene_anim_duration);

        findViewById(R.id.select_scene_anim_duration_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the next step would reach zero or less, the time becomes 100 ms. For example,
                // 500 becomes 100 ("0.1s") and 1200 becomes 700.
                if (time - 500 <= 0) {
                    time = 100;
                } else {
                    time -= 500;
                }
                durationText.setText(new DecimalFormat("0.#").format(time / 1000f) + "s");
                scene.getSceneAnimBean().setTime(time);
            }
        });

        findViewById(R.id.select_scene_anim_duration_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the 100 ms floor the right arrow goes to 500, not 600, which brings the
                // time back to the 500 ms grid. Any step that would reach 10000 or more stops at
                // 10000; for example, 9800 becomes 10000.
                if (time == 100) {
                    time = 500;
                } else if (time + 500 >= 10000) {
                    time = 10000;
                } else {
                    time += 500;
                }
                durationText.setText(new DecimalFormat("0.#").format(time / 1000f) + "s");
                scene.getSceneAnimBean().setTime(time);
            }
        });

        durationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a numeric input dialog filled with the current time in seconds and limited
                // to 0.1–10 s. The cast needs the popup's context to be an AppCompatActivity to
                // reach its fragment manager.
                CommonDialogFragment dialog = CommonDialogFragment.newInstance2(3);
                dialog.setEditTitle("转场动画");
                dialog.setEditText(new DecimalFormat("0.#").format(time / 1000f));
                dialog.setAutoShowKeyboard(true);
                dialog.setTimeLimitRange(10f, 0.1f);
                dialog.setTimeLimit(true, "转场");
                dialog.enableNumericInput()
                        .setEditConfirmListener(view -> onDurationConfirm(dialog, view))
                        .showDialog(((AppCompatActivity) getContext()).getSupportFragmentManager());

            }

            // Checks the typed seconds: empty text, text that does not parse, or a value outside
            // 0.1–10 shakes the limit label and leaves the dialog open. Otherwise the dialog
            // closes and the value is stored.
            private void onDurationConfirm(CommonDialogFragment dialog, View view) {
                String text = CommonDialogFragment.getEditText();
                if (StringUtils.isStringEmpty(text)) {
                    dialog.shakeTimeLimitLabel();
                } else {
                    try {
                        float duration = Float.parseFloat(text);
                        if (duration < 0.1 || duration > 10f) {
                            dialog.shakeTimeLimitLabel();
                            return;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        dialog.shakeTimeLimitLabel();
                        return;
                    }
                    dialog.dismiss();
                    // The value is clamped again and turned into milliseconds by truncation. For
                    // example, 1.25 gives time 1250, while the label shows "1.2" because "0.#"
                    // keeps one decimal place.
                    float durationF = Math.max(0.1f, Math.min(FloatParser.parseFloatOr(text, 0.1f), 10f));
                    time = (int) (durationF * 1000);
                    scene.getSceneAnimBean().setTime(time);
                    durationText.setText(new DecimalFormat("0.#").format(durationF) + "s");
                }
            }
        });
    }

    /**
     * Must be called before the popup is created; it seeds the shared duration from the scene's
     * current animation.
     */
    public void setData(ScenesEntity scene) {
        this.scene = scene;
        time = scene.getSceneAnimBean().getTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_sceneanim_apply:
                // With no tap, selectedBean is null, and the scene keeps whatever bean
                // loadAnimList left in it.
                if (selectedBean != null) {
                    scene.setSceneAnimBean(selectedBean);
                }
                // Code 1 asks listeners to refresh only this scene's animation.
                EventBus.getDefault().post(new RefreshSceneAnimEvent(1, scene));
                dismiss();
                break;
            // Code 2 is posted with this scene, whose animation the event listeners are meant to
            // apply to all scenes.
            case R.id.select_sceneanim_apply_all:
                if (selectedBean != null) {
                    scene.setSceneAnimBean(selectedBean);
                }
                // Unlike the single apply, this path shows a toast and does not call dismiss().
                EventBus.getDefault().post(new RefreshSceneAnimEvent(2, scene));
                ToastUtils.showToast("已应用到全部场景");
                break;
        }
    }
}
