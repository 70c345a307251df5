/*
 * Runs a bottom dialog for entering and styling the text of one text material. A tab indicator and
 * a non-scrolling pager switch between the soft keyboard (page 0, an empty view) and the font and
 * style panels. KeyboardHelper ties the pager, the anchor and the EditText together and sizes the
 * panels to the last keyboard height. Every text change writes the trimmed text, or a placeholder
 * when blank, into material and redraws textSmartView. The yes button, or the keyboard closing
 * while page 0 is shown, ends editing through listener.onConfirm or listener.cancel.
 */
package cn.galvevan.videomaker.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.fragment.FreehandTextFontView;
import cn.galvevan.videomaker.fragment.FreehandTextStyleView;
import cn.galvevan.videomaker.view.NoScrollViewPager;
import cn.galvevan.videomaker.view.TextSmartView;

import cn.galvevan.videomaker.R;
import com.lxj.xpopup.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import app.util.EmojiInputFilter;
import app.util.MaterialApi;
import app.util.KeyboardHelper;

/**
 * Desc   : 底部-键盘文字样式编辑选中文字块后
 */
public class EditTextStyleDialog extends BaseBottomDialog {
    /**
     * Three pages: keyboard, font and style. Typed text is written live into material and the
     * target view is redrawn. setEditData or setEditDataWithoutOriginal must run before onCreate(), which
     * reads material, isEditing and textSmartView.
     */
    public View contentView;
    public MagicIndicator indicator;
    public FragmentContainerHelper tabHelper = new FragmentContainerHelper();
    public NoScrollViewPager viewPager;
    public List<View> pageViews;
    public EditText inputEditText;
    public ScenesMaterialEntity material;
    public ScenesMaterialEntity originalMaterial;
    public TextStyleListener listener;
    public FreehandTextFontView fontView;
    public KeyboardHelper styleController;
    public TextSmartView textSmartView;
    public boolean isEditing;
    public boolean hasEdit = true;

    public EditTextStyleDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        inputEditText = findViewById(R.id.edit_text);
        // Input is capped at 150 characters, and EmojiInputFilter also screens each edit.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150), new EmojiInputFilter()});
        contentView = findViewById(R.id.content);
        indicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        // The cast needs the dialog to be built with an Activity context; any other Context fails
        // here.
        styleController = KeyboardHelper.attach((Activity) getContext())
                .setContentPanel(viewPager)
                .setAnchorView(contentView)
                .bindEditText(inputEditText, viewPager, tabHelper)
                .build();
        setupListeners();

        List<String> titles = new ArrayList<>();
        titles.add("键盘");
        titles.add("字体");
        titles.add("样式");

        // setupListeners has already attached the TextWatcher, so this setText fires onTextChanged
        // and writes the trimmed text back into material. When isEditing is true the field is not
        // filled from material.
        if (!isEditing) {
            inputEditText.setText(material.getContent());
            inputEditText.setSelection(material.getContent().length());
        }
        // There are only three pages, so a limit of 3 keeps all of them alive and the font and
        // style views keep their state across tab switches.
        viewPager.setOffscreenPageLimit(3);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            //绘制底部指示器
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setYOffset(UIUtil.dip2px(context, 7));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(Color.parseColor("#DC3C50"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_grey_4));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text_grey_5));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The indicator and the pager are moved together without animation. Page 0
                        // reopens the soft keyboard, and the other pages ask KeyboardHelper to
                        // show the panel instead.
                        tabHelper.handlePageSelected(index);
                        viewPager.setCurrentItem(index, false);
                        if (index == 0) {
                            styleController.showKeyboard();
                        } else {
                            styleController.refreshPanel();
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        });
        indicator.setNavigator(commonNavigator);
        tabHelper.attachMagicIndicator(indicator);
        pageViews = new ArrayList<>();
        // Page 0 has no content of its own because the soft keyboard takes that space.
        View emptyView = new View(getContext());
        pageViews.add(emptyView);
        fontView = new FreehandTextFontView(getContext());
        FreehandTextStyleView textStyleView = new FreehandTextStyleView(getContext());
        // Font and style panels bind to originalMaterial when one was given, otherwise to the same
        // material that receives the typed text.
        if (originalMaterial != null) {
            fontView.setData(textSmartView, originalMaterial);
            textStyleView.bind(textSmartView, originalMaterial);
        } else {
            fontView.setData(textSmartView, material);
            textStyleView.bind(textSmartView, material);
        }
        pageViews.add(fontView);
        pageViews.add(textStyleView);
        // The adapter hands out the same three prebuilt views by position; isViewFromObject
        // compares by identity because instantiateItem returns the view itself.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        });

        // Height 0 means the soft keyboard has closed; any other value is the keyboard height in
        // pixels.
        KeyboardUtils.registerSoftInputChangedListener(dialog.getWindow(), this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height == 0) {
                    //内部退出编辑
                    if (viewPager.getCurrentItem() == 0 && viewPager.getHeight() > 1) {
                        if (listener != null) {
                            if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                                listener.cancel();
                            } else {
                                // Trimmed text is confirmed just as the yes button does, but no
                                // font use is reported on this path.
                                listener.onConfirm(inputEditText.getText().toString().trim());
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onEditingChanged(false);
                    }
                } else {
                    // The panel pages take the keyboard's height, so switching tabs keeps the
                    // bottom area the same size.
                    styleController.setPanelHeight(height);
                    if (listener != null) {
                        listener.onEditingChanged(true);
                    }
                }
            }
        });
    }

    public final void setupListeners() {
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text after trimming cancels. Otherwise the selected font id goes to
                // MaterialApi.reportFontUse before the trimmed text is confirmed.
                if (listener != null) {
                    if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                        listener.cancel();
                    } else {
                        if (fontView != null) {
                            //使用的字体
                            MaterialApi.reportFontUse(fontView.getSelectId(), 3);
                        }
                        listener.onConfirm(inputEditText.getText().toString().trim());
                    }
                }
            }
        });
        // Only onTextChanged does work; the other two callbacks are empty.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String previewText;
                // The text is read from inputEditText rather than from s, and it is trimmed, so
                // surrounding spaces never reach material.
                if (!TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                    previewText = inputEditText.getText().toString().trim();
                } else {
                    previewText = "输入文字";
                }
                // Without a textSmartView, material is not updated at all, not even its content.
                if (textSmartView != null) {
                    material.setContent(previewText);
                    // The local hasEdit stays false after material is marked, so while it is false
                    // every keystroke recomputes the duration. For example, "Hello" gives 5 × 250
                    // = 1250.
                    if (!hasEdit) {
                        material.setAnimDuration(previewText.length() * 250);
                        material.setHasEdit(true);
                    }
                    textSmartView.invalidate();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Must be called before the dialog's onCreate, which reads these fields. hasEdit is copied
     * from material at call time.
     */
    public void setEditData(TextSmartView textSmartView, ScenesMaterialEntity originalMaterial, ScenesMaterialEntity material, boolean isEditing) {
        this.textSmartView = textSmartView;
        this.material = material;
        this.originalMaterial = originalMaterial;
        this.isEditing = isEditing;
        hasEdit = material.getHasEdit();
    }

    /**
     * Leaves originalMaterial as it was, null unless setEditData ran earlier, so the panels bind
     * to material.
     */
    public void setEditDataWithoutOriginal(TextSmartView textSmartView, ScenesMaterialEntity material, boolean isEditing) {
        this.textSmartView = textSmartView;
        this.material = material;
        this.isEditing = isEditing;
        hasEdit = material.getHasEdit();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_bottom_edit_text_style;
    }

    /**
     * onEditingChanged follows the keyboard opening and closing. Exactly one of onConfirm or
     * cancel is called each time the editor is ended, and onConfirm always receives trimmed,
     * non-empty text.
     */
    public interface TextStyleListener {
        void onEditingChanged(boolean editing);

        void onConfirm(String content);

        void cancel();
    }

    public void setListener(TextStyleListener listener) {
        this.listener = listener;
    }
}
