/*
 * Builds the panel for styling one text item of a hand-painted scene. The font tab holds six
 * alignment buttons, a transparency slider and a text-colour list. The colour tab holds a
 * stroke-colour list and a stroke-width slider, and it is shown only for subtitles. The
 * constructor inflates the layout, wires every listener and starts loading the shared colour list.
 * bind then attaches a TextSmartView and the ScenesMaterialEntity being edited, and pulls their
 * current values into the controls. Each user change is written to that entity; if the view draws
 * a different entity, the value is copied there too and a RefreshSubViewEvent is posted, otherwise
 * the view is just invalidated.
 */
package cn.galvevan.videomaker.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.FreehandTextColorAdapter;
import cn.galvevan.videomaker.bean.ColorStyleEnum;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.bean.event.RefreshSubViewEvent;
import cn.galvevan.videomaker.view.TextSmartView;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.activitystack.FontManager;
import org.greenrobot.eventbus.EventBus;
import ui.DisplayUtils;
import app.util.StringUtils;

import java.util.List;

/**
 * 类说明：手绘视频文字样式编辑界面，包括 对齐 透明度 文字颜色 字幕描边等
 */
public class FreehandTextStyleView extends LinearLayout {

    public View rootView;
    public View contentContainer;  // 内容容器，用于动态调整高度

    // 顶部Tab
    public TextView fontTab;
    public TextView colorTab;

    // 字体样式面板
    public View fontPanel;

    public RecyclerView textColorList;// 文字颜色

    // 透明度
    public SeekBar transparencySeekBar;
    public TextView transparencyValue;

    // 对齐
    //文本工具栏
    public ImageView textAlignButton1;// 居左
    public ImageView textAlignButton2;// 水平居中
    public ImageView textAlignButton3;// 居右
    public ImageView textAlignButton4;// 上边对齐
    public ImageView textAlignButton5;// 下边对齐
    public ImageView textAlignButton6;// 垂直居中

    // 颜色样式面板
    public View colorPanel;


    public RecyclerView strokeColorList;// 文字描边颜色
    // 粗细
    public SeekBar strokeWidthSeekBar;
    public TextView strokeWidthValue;



    // 数据管理相关字段
    public FontManager styleManager;
    /**
     * Two separate adapters over the same colour list, so the text and stroke selections are
     * tracked independently of each other.
     */
    public FreehandTextColorAdapter textColorAdapter;// 文字颜色
    public FreehandTextColorAdapter strokeColorAdapter;// 描边颜色
    // FontManager keeps its callbacks only weakly; this field keeps the colour-list callback alive until it answers.
    public FontManager.Callback2 colorStylesCallback;

    /**
     * Both colours start at COLORENUM_1 in initViews. A value of 0 is treated as no colour chosen
     * and is replaced with that default in bind.
     */
    public int textColor; // 当前选中的文字颜色
    public int strokeColor; // 当前选中的描边颜色

    // 透明度值
    @IntRange(from = 0, to = 255)
    public int textTransparency = 255;

    // 描边粗细值
    @FloatRange(from = 0.0f, to = 4.0f)
    public float strokeWidth = 4.0f;

    // 当前选中的标签索引
    public int currentTab = 0; // 0-字体，1-颜色

    /**
     * The entity being edited. It is null until bind, and every listener checks it before writing,
     * so earlier changes only update the controls and the fields of this view.
     */
    public ScenesMaterialEntity entity;
    /**
     * Set together with entity in bind. The listeners call its getEntity as soon as entity is
     * non-null.
     */
    public TextSmartView smartTextView;



    public FreehandTextStyleView(Context context) {
        this(context, null);
    }

    public FreehandTextStyleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here, so the controls are built and wired both when the view is
     * created in code and when it is inflated from XML.
     */
    public FreehandTextStyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // 获取数据管理器实例
        styleManager = FontManager.getInstance();

        // 加载布局
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_scenes_text_style, this);

        contentContainer = rootView.findViewById(R.id.content_container);
        // 字体面板
        fontPanel = rootView.findViewById(R.id.scenes_text_style_panel_font);
        // 颜色面板
        colorPanel = rootView.findViewById(R.id.scenes_text_style_panel_color);
        // 动态调整内容容器高度为字体面板高度
        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener runs on each layout pass until the font panel has a real height. It
                // then copies that height to the container and removes itself, so the container
                // keeps the font panel's height even when the colour panel is shown instead.
                if (fontPanel.getMeasuredHeight() > 0) {
                    contentContainer.getLayoutParams().height = fontPanel.getMeasuredHeight();
                    contentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });


        // Tab
        fontTab = rootView.findViewById(R.id.scenes_text_style_font_tab);

        // 文字字体颜色
        textColorList = rootView.findViewById(R.id.scenes_text_style_color_list);

        transparencySeekBar = rootView.findViewById(R.id.scenes_text_style_transparency);
        transparencyValue = rootView.findViewById(R.id.scenes_text_style_transparency_value);

        //文本工具栏
        textAlignButton1 = rootView.findViewById(R.id.scenes_text_style_align1);
        textAlignButton2 = rootView.findViewById(R.id.scenes_text_style_align2);
        textAlignButton3 = rootView.findViewById(R.id.scenes_text_style_align3);
        textAlignButton4 = rootView.findViewById(R.id.scenes_text_style_align4);
        textAlignButton5 = rootView.findViewById(R.id.scenes_text_style_align5);
        textAlignButton6 = rootView.findViewById(R.id.scenes_text_style_align6);

        transparencySeekBar.setOnSeekBarChangeListener(transparencyListener);

        //文本工具栏
        //垂直居中
        textAlignButton6.setOnClickListener(this::onOptionClick);
        //水平居中
        textAlignButton2.setOnClickListener(this::onOptionClick);
        //居左
        textAlignButton1.setOnClickListener(this::onOptionClick);
        //居右
        textAlignButton3.setOnClickListener(this::onOptionClick);
        //上边对齐
        textAlignButton4.setOnClickListener(this::onOptionClick);
        //下边对齐
        textAlignButton5.setOnClickListener(this::onOptionClick);

        fontTab.setOnClickListener(this::onOptionClick);

        // Default selection used until bind supplies the entity's colour. The list is still empty
        // here, so the highlight is applied when the colours finish loading.
        textColor = ColorStyleEnum.COLORENUM_1.getColor();
        textColorAdapter = new FreehandTextColorAdapter(R.layout.layout_text_style_color_item);
        // 设置布局管理器
        LinearLayoutManager colorLinearLayoutManager = new LinearLayoutManager(BaseApplication.context);
        colorLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textColorList.setLayoutManager(colorLinearLayoutManager);
        textColorList.setAdapter(textColorAdapter);
        textColorList.addItemDecoration(new SpaceDividerItemDecoration(RecyclerView.HORIZONTAL, DisplayUtils.dpToPx(getContext(), 5), DisplayUtils.dpToPx(getContext(), 15), DisplayUtils.dpToPx(getContext(), 15)));

        textColorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Highlights the tapped item and keeps its colour in textColor, so a later list
                // reload re-highlights the same colour. It then pushes the colour to the bound
                // entity.
                textColorAdapter.selectItem(position);
                textColor = textColorAdapter.getData().get(position).getColor();
                if (null != entity) {
                    entity.setTextColor(textColor);
                    ScenesMaterialEntity viewEntity = smartTextView.getEntity();
                    // If the smart view draws an entity not equal to the one being edited, both
                    // are updated and a RefreshSubViewEvent is posted so subscribers redraw. If
                    // they are equal, invalidating the view is enough.
                    if (!entity.equals(viewEntity)) {
                        viewEntity.setTextColor(textColor);

                        EventBus.getDefault().post(new RefreshSubViewEvent());
                    } else {
                        smartTextView.invalidate();
                    }
                }
            }
        });

        // 颜色描边相关
        colorTab = rootView.findViewById(R.id.scenes_text_style_color_tab);
        strokeColorList = rootView.findViewById(R.id.scenes_text_style_stroke_list);
        strokeWidthSeekBar = rootView.findViewById(R.id.scenes_text_style_stroke_width);
        strokeWidthValue = rootView.findViewById(R.id.scenes_text_style_stroke_width_value);

        // 文字描边颜色
        strokeColor = ColorStyleEnum.COLORENUM_1.getColor();
        strokeColorAdapter = new FreehandTextColorAdapter(R.layout.layout_text_style_color_item);
        strokeColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        strokeColorList.setAdapter(strokeColorAdapter);
        strokeColorList.addItemDecoration(new SpaceDividerItemDecoration(RecyclerView.HORIZONTAL, DisplayUtils.dpToPx(getContext(), 5), DisplayUtils.dpToPx(getContext(), 15), DisplayUtils.dpToPx(getContext(), 15)));

        strokeColorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                strokeColorAdapter.selectItem(position);
                // Same flow as the text-colour listener above, applied to strokeColor and the
                // entities' stroke colour.
                strokeColor = strokeColorAdapter.getData().get(position).getColor();
                if (null != entity) {
                    entity.setStrokeColor(strokeColor);
                    ScenesMaterialEntity viewEntity = smartTextView.getEntity();
                    if (!entity.equals(viewEntity)) {
                        viewEntity.setStrokeColor(strokeColor);

                        EventBus.getDefault().post(new RefreshSubViewEvent());
                    } else {
                        smartTextView.invalidate();
                    }
                }
            }
        });

        strokeWidthSeekBar.setOnSeekBarChangeListener(strokeWidthListener);

        colorTab.setOnClickListener(this::onOptionClick);

        // 加载数据
        styleManager.loadColorStyles(colorStylesCallback = new FontManager.Callback2() {
            @Override
            public void onSuccess() {
                // 更新适配器数据
                textColorAdapter.setList(styleManager.getColorStyles());
                if (textColor != 0) {
                    // 查找对应颜色值的位置并选中
                    selectColorInAdapter(textColorAdapter, textColor);

                }

                strokeColorAdapter.setList(styleManager.getColorStyles());
                if (strokeColor != 0) {
                    selectColorInAdapter(strokeColorAdapter, strokeColor);
                }

            }

            @Override
            public void onFailure() {

            }
        });
        // Puts the defaults onto the sliders before any entity is bound: transparency 255 and
        // stroke width 4. With a slider max of 100, both show 100.
        syncSeekBarsWithValues();
    }

    // 在适配器中选中指定颜色项
    public final void selectColorInAdapter(FreehandTextColorAdapter adapter, int colorValue) {
        // Picks the first item whose colour equals colorValue. If the list is empty or no item
        // matches, the current highlight is left as it was. Example: with colours [A, B, B],
        // asking for B selects index 1.
        if (adapter == null) return;
        List<ColorStyleEnum> list = adapter.getData();
        if (list.size() <= 0) return;
        for (int i = 0; i < list.size(); i++) {
            if (colorValue == list.get(i).getColor()) {
                adapter.selectItem(i);
                break;
            }
        }
    }

    /**
     * Shared click handler for the six alignment buttons and the two tabs. For the buttons, the
     * alignment code 1–6 follows the button number; the button highlight is updated first, then
     * the value is written to the entity.
     */
    public void onOptionClick(View view) {
        switch (view.getId()) {
            case R.id.scenes_text_style_align1:
                updateAlignSelection(1);
                setTextAlign(1);
                break;
            case R.id.scenes_text_style_align2:
                updateAlignSelection(2);
                setTextAlign(2);
                break;
            case R.id.scenes_text_style_align3:
                updateAlignSelection(3);
                setTextAlign(3);
                break;
            case R.id.scenes_text_style_align4:
                updateAlignSelection(4);
                setTextAlign(4);
                break;
            case R.id.scenes_text_style_align5:
                updateAlignSelection(5);
                setTextAlign(5);
                break;
            case R.id.scenes_text_style_align6:
                updateAlignSelection(6);
                setTextAlign(6);
                break;
            case R.id.scenes_text_style_font_tab:
                // 切换到字体标签
                if (currentTab != 0) {
                    currentTab = 0;
                    fontTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    colorTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    fontPanel.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.GONE);
                }
                break;
            case R.id.scenes_text_style_color_tab:
                // 切换到颜色
                if (currentTab != 1) {
                    currentTab = 1;
                    fontTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    colorTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /*
透明度换算：
255（255为100%）
最大值：255；
 */
    public SeekBar.OnSeekBarChangeListener transparencyListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are handled. setProgress in syncSeekBarsWithValues also fires this
            // callback, and those calls must not write back to the entity.
            if (fromUser) {
                // 将进度值映射到0-255范围
                textTransparency = (int) ((progress / 100f) * 255);
                // The label is recomputed from the 0–255 value instead of showing raw progress.
                // For example, progress 100 gives textTransparency 255, which maps back to the
                // slider max. The % 256 turns a value of 256 into 0.
                int transparencyProgress = (int) ((textTransparency % 256F) / 255F * transparencySeekBar.getMax());
                StringUtils.setTextIfNotEmpty(transparencyValue, transparencyProgress + "");
                if (null != entity) {
                    entity.setTextTransparency(textTransparency);
                    smartTextView.invalidate();
                    ScenesMaterialEntity viewEntity = smartTextView.getEntity();
                    if (!entity.equals(viewEntity)) {
                        viewEntity.setTextTransparency(textTransparency);
                        EventBus.getDefault().post(new RefreshSubViewEvent());
                    } else {
                        smartTextView.invalidate();
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    // 粗细监听器
    public SeekBar.OnSeekBarChangeListener strokeWidthListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // As with transparency, programmatic setProgress calls are ignored, so syncing the
            // slider never changes the entity.
            if (fromUser) {
                // 映射到0-4范围
                strokeWidth = (progress / 100f) * 4;
                // The label shows raw progress, while the entities receive the width in pixels.
                // For example, progress 50 gives strokeWidth 2.0 dp, which dpToPx converts using
                // the screen density.
                StringUtils.setTextIfNotEmpty(strokeWidthValue, progress + "");
                if (null != entity) {
                    entity.setStrokeWidth(DisplayUtils.dpToPx(getContext(), strokeWidth));
                    ScenesMaterialEntity viewEntity = smartTextView.getEntity();
                    if (!entity.equals(viewEntity)) {
                        viewEntity.setStrokeWidth(DisplayUtils.dpToPx(getContext(), strokeWidth));
                        EventBus.getDefault().post(new RefreshSubViewEvent());
                    } else {
                        smartTextView.invalidate();
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /*
1，居左 ； 2，居中；3，居右 4，上对齐； 5，下对齐； 6，垂直居中
 */
    private void setTextAlign(int align) {
        // Nothing is written before bind. If the view draws this same entity, the alignment is
        // also pushed to its start and end copy entities when present, so they stay in step. If it
        // draws another entity, only that entity is updated and a refresh event is posted.
        if (null != entity) {
            entity.setTextAlign(align);
            ScenesMaterialEntity viewEntity = smartTextView.getEntity();
            if (!entity.equals(viewEntity)) {
                viewEntity.setTextAlign(align);

                EventBus.getDefault().post(new RefreshSubViewEvent());
            } else {
                if (null != entity.getEndCopyEntity()) {
                    entity.getEndCopyEntity().setTextAlign(align);
                }
                if (null != entity.getStartCopyEntity()) {
                    entity.getStartCopyEntity().setTextAlign(align);
                }
                smartTextView.invalidate();
            }


        }

    }


    /**
     * Edits reach an entity only after this call. textSmartView must already hold an entity,
     * because its isSubtitle flag decides whether the colour tab is offered.
     */
    public void bind(TextSmartView textSmartView, ScenesMaterialEntity smartTextEntity) {
        this.smartTextView = textSmartView;
        this.entity = smartTextEntity;

        if (smartTextView.getEntity().isSubtitle()) {// 是字幕的话才显示描边相关内容
            colorTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            colorTab.setVisibility(View.VISIBLE);
            // The entity stores stroke width in pixels, so it is converted back to dp for the 0–4
            // slider scale. For non-subtitles, strokeWidth keeps its previous value.
            strokeWidth = DisplayUtils.px2dip(getContext(), smartTextEntity.getStrokeWidth());
            strokeColor = entity.getStrokeColor();
            if (strokeColor == 0) {
                strokeColor = ColorStyleEnum.COLORENUM_1.getColor();
            }
            selectColorInAdapter(strokeColorAdapter, strokeColor);
        } else {
            colorTab.setVisibility(View.GONE);
            // Hiding only the colour tab would leave the colour panel visible if it was active, so
            // the font tab is switched to explicitly.
            onOptionClick(fontTab);
        }

        updateAlignSelection(entity.getTextAlign());
        textTransparency = entity.getTextTransparency();
        // Runs after textTransparency and, for subtitles, strokeWidth have been read from the
        // entity, so the sliders show the bound item's values.
        syncSeekBarsWithValues();

        textColor = entity.getTextColor();
        // If the colour list has not loaded yet, nothing is highlighted here; onSuccess highlights
        // this colour later from textColor.
        if (textColor == 0) {
            textColor = ColorStyleEnum.COLORENUM_1.getColor();
        }
        selectColorInAdapter(textColorAdapter, textColor);
    }

    /**
     * Marks exactly one of the six buttons as selected for codes 1–6. Any other value leaves the
     * current marks untouched.
     */
    public final void updateAlignSelection(int align) {
        if (align == 1) {
            textAlignButton1.setSelected(true);
            textAlignButton2.setSelected(false);
            textAlignButton3.setSelected(false);
            textAlignButton4.setSelected(false);
            textAlignButton5.setSelected(false);
            textAlignButton6.setSelected(false);
        } else if (align == 2) {
            textAlignButton1.setSelected(false);
            textAlignButton2.setSelected(true);
            textAlignButton3.setSelected(false);
            textAlignButton4.setSelected(false);
            textAlignButton5.setSelected(false);
            textAlignButton6.setSelected(false);
        } else if (align == 3) {
            textAlignButton1.setSelected(false);
            textAlignButton2.setSelected(false);
            textAlignButton3.setSelected(true);
            textAlignButton4.setSelected(false);
            textAlignButton5.setSelected(false);
            textAlignButton6.setSelected(false);
        } else if (align == 4) {
            textAlignButton1.setSelected(false);
            textAlignButton2.setSelected(false);
            textAlignButton3.setSelected(false);
            textAlignButton4.setSelected(true);
            textAlignButton5.setSelected(false);
            textAlignButton6.setSelected(false);
        } else if (align == 5) {
            textAlignButton1.setSelected(false);
            textAlignButton2.setSelected(false);
            textAlignButton3.setSelected(false);
            textAlignButton4.setSelected(false);
            textAlignButton5.setSelected(true);
            textAlignButton6.setSelected(false);
        } else if (align == 6) {
            textAlignButton1.setSelected(false);
            textAlignButton2.setSelected(false);
            textAlignButton3.setSelected(false);
            textAlignButton4.setSelected(false);
            textAlignButton5.setSelected(false);
            textAlignButton6.setSelected(true);
        }

    }

    // 统一同步两个 SeekBar 的显示值
    public final void syncSeekBarsWithValues() {
        // 同步透明度
        int transparencyProgress = (int) ((textTransparency % 256F) / 255F * transparencySeekBar.getMax());
        // Inverse of the listener mapping: 0–255 is scaled to the slider max. For example, with
        // max 100, textTransparency 255 gives 100. The resulting listener call has fromUser false,
        // so nothing reaches the entity.
        transparencySeekBar.setProgress(transparencyProgress);
        StringUtils.setTextIfNotEmpty(transparencyValue, transparencyProgress + "");

        // 同步描边粗细（0-4 映射到 SeekBar 进度）
        int strokeProgress = (int) ((strokeWidth * 1.0f / 4f) * strokeWidthSeekBar.getMax());
        // The 0–4 dp width is scaled the same way. For example, strokeWidth 2 with max 100 gives
        // progress 50.
        strokeWidthSeekBar.setProgress(strokeProgress);
        StringUtils.setTextIfNotEmpty(strokeWidthValue, strokeProgress + "");
    }
}
