/*
 * Shows one picture, either a picture already in a local album or an outside file copied into the
 * local picture folder, and lets the user switch between the original and server-made cutouts
 * before optionally turning the chosen image into a hand-painted SVG. initViews picks the source
 * from the intent extras, builds the two-tab indicator and the cutout radio group, and
 * refreshPictureView syncs both to the bean's chosen path. Tab and radio clicks go through
 * applyCutMode, which reuses a cutout file that already exists or calls requestCutout to upload
 * and matte the original; updatePicture then records the new chosen path and saves the albums. The
 * confirm button either converts on the device (mode 3) or uploads and converts remotely, then
 * writes the result into the album list or adds the bean to the first album. pictureBean is the
 * state the handlers share, and initViews must fill it before any click handler can work.
 */
package cn.galvevan.videomaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;


import butterknife.BindView;
import butterknife.OnClick;

import callbacks.ConvertCallback;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.HandPaintLimitBean;
import cn.galvevan.videomaker.bean.event.AddMaterialEvent;
import cn.galvevan.videomaker.bean.event.RefreshAlbumEvent;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.dialog.LoadingDialog;

import com.bumptech.glide.Glide;
import cn.galvevan.videomaker.R;

import app.core.ProjectStorage;

import org.greenrobot.eventbus.EventBus;

import util.function.ThrowingConsumer;


import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;


import network.ApiManager;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.soulwolf.widget.ratiolayout.widget.RatioImageView;

import prefs.PreferenceStore;

import app.trace.ImageConverter;
import app.trace.SvgTracer;

import ui.DisplayUtils;

import app.util.HandPaintConverter;
import app.util.MattingApi;
import app.util.MediaFileUtils;
import app.util.NetworkUtils;
import app.util.OssUploader;
import app.util.PrefsHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.VipUtil;

public class CutOutActivity extends BaseActivity {

    /**
     * Index 0 is the original-picture tab and index 1 the cutout tab; the title click handler and
     * refreshPictureView both rely on index 1 meaning the cutout view, so reordering this array
     * changes behaviour, not just labels.
     */
    public static final String[] tabTitles = {"原图", "抠图"};

    @BindView(R.id.picture)
    public RatioImageView picture;
    @BindView(R.id.check_to_hand_paint)
    public ImageView checkToHandPaint;
    @BindView(R.id.message)
    public TextView message;
    @BindView(R.id.magic_indicator)
    public MagicIndicator magicIndicator;
    @BindView(R.id.cutout_select)
    public RadioGroup cutoutSelect;
    @BindView(R.id.common_cut)
    public RadioButton commonCut;
    @BindView(R.id.people_cut)
    public RadioButton peopleCut;
    @BindView(R.id.thing_cut)
    public RadioButton thingCut;

    /**
     * Only set for pictures that do not come from an album; after the copy in initViews it holds
     * the path of the copy, not the caller's file.
     */
    public String picturePath;
    /**
     * The picture being edited; its original, common, people, thing, chosen and SVG paths drive
     * every view update, cutout request and conversion in this class.
     */
    public AlbumBean.PictureBean pictureBean;
    /**
     * Loaded only when the picture comes from an album, and saved back after each change so the
     * edits to pictureBean (an element of one of these albums) persist.
     */
    public List<AlbumBean> albumList;
    /**
     * Read once in initViews and passed to every server call (saveMatting, startTrans,
     * saveTransResult).
     */
    public String accessToken;
    /**
     * Toggled by the hand-paint check icon; confirm only converts when this is true and the bean
     * has no SVG yet.
     */
    public boolean handPaintChecked;
    /**
     * Decides on exit whether the picture's files are temporary (deleted on back) or belong to an
     * album (kept), and whether confirm saves albumList or calls addToAlbum.
     */
    public boolean fromAlbum;
    public int pictureIndex;

    /**
     * Keeps the tab indicator's selected position; calling handlePageSelected here moves the
     * indicator without a ViewPager.
     */
    public FragmentContainerHelper indicatorHelper = new FragmentContainerHelper();

    @Override
    public int getLayoutId() {
        return R.layout.activity_cutout;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // -1 is the default when the extra is missing, and that value alone marks the picture as
        // coming from outside an album.
        int albumIndex = intent.getIntExtra("album_position", -1);
        pictureIndex = intent.getIntExtra("picture_position", 0);

        if (albumIndex == -1) {
            fromAlbum = false;
            picturePath = intent.getStringExtra("picture_path");
        } else {
            fromAlbum = true;
        }
        accessToken = PreferenceStore.getInstance(BaseApplication.context).getString("access_token");

        if (fromAlbum) {
            // The album index from the intent is used unchecked, while the picture index is
            // checked below; for an album with 3 pictures, index 2 passes (2 <= 3 - 1) and index 3
            // shows the not-found toast and closes.
            albumList = ProjectStorage.getInstance().loadLocalAlbums();
            AlbumBean album = albumList.get(albumIndex);
            if (album.getPictureBeanList().size() > 0 && pictureIndex <= album.getPictureBeanList().size() - 1) {
                pictureBean = album.getPictureBeanList().get(pictureIndex);
            } else {
                ToastUtils.showToast("未找到该图片");
                finish();
                return;
            }
            // Hidden here only as a starting state; refreshPictureView at the end of initViews
            // shows it again if the chosen path is one of the cutouts.
            cutoutSelect.setVisibility(View.GONE);
            // A picture that already has an SVG skips the tabs entirely: the check icon is shown
            // as checked, the chosen image is displayed and initViews returns before the navigator
            // or radio listener is set up, so the cutout controls stay inert for it.
            if (!StringUtils.isStringEmpty(pictureBean.getSVGPath())) {
                magicIndicator.setVisibility(View.GONE);
                checkToHandPaint.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.checkbox_normal_green));
                Glide.with(this).load(pictureBean.getChoosePicturePath()).into(picture);
                message.setText("该图片支持手绘");
                return;
            }
        } else {
            // An outside picture gets a fresh bean; it is only put into an album later by
            // addToAlbum on confirm.
            pictureBean = new AlbumBean.PictureBean();
            if (StringUtils.isStringEmpty(picturePath)) {
                ToastUtils.showRepeatingToast("找不到该图片", 1000);
                finish();
                return;
            }
            // 复制原始图片到自己的目录
            picturePath = MediaFileUtils.copyFileStamped(new File(picturePath), ProjectStorage.getInstance().getLocalPictureDir(), true);
            if (StringUtils.isStringEmpty(picturePath)) {
                ToastUtils.showRepeatingToast("找不到该图片", 1000);
                finish();
                return;
            }
            // Both paths point to the private copy, so refreshPictureView later matches the chosen
            // path to the original and selects tab 0.
            pictureBean.setOriginalPicturePath(picturePath);
            pictureBean.setChoosePicturePath(picturePath);
        }

        // 只有GIF才隐藏“抠图”
        String mimeType = MediaFileUtils.getImageMime(new File(pictureBean.getChoosePicturePath()));
        if (MediaFileUtils.isGifMime(mimeType)) {
            cutoutSelect.setVisibility(View.GONE);
            magicIndicator.setVisibility(View.GONE);
            // 动态展示gif
            Glide.with(this).asGif().load(pictureBean.getChoosePicturePath()).into(picture);
            return;
        }

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Two tabs come from tabTitles; the line indicator and the title views are rebuilt by the
        // navigator whenever it asks for them.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Sizes are given in dp and converted to pixels so the indicator looks the same on
                // screens of different density.
                indicator.setRoundRadius(DisplayUtils.dpToPx(context, 5.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 3.0));
                indicator.setLineWidth(DisplayUtils.dpToPx(context, 20.0));
                indicator.setMode(2);
                indicator.setColors(ContextCompat.getColor(context, R.color.textColorGreen));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView clippingTitleView = new SimplePagerTitleView(context);
                clippingTitleView.setText(tabTitles[index]);
                clippingTitleView.setTextSize(16);
                clippingTitleView.setNormalColor(ContextCompat.getColor(context, R.color.black_CC));
                clippingTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.textColorWhite));
                clippingTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tab 1 forces the common cutout as the default choice and shows the radio
                        // group; tab 0 hides the group and switches the displayed image back to
                        // the original file.
                        indicatorHelper.handlePageSelected(index);
                        if (index == 1) {
                            // Checking the common button here can also fire the radio group
                            // listener below when the button was not already checked, which itself
                            // calls applyCutMode for the common path.
                            commonCut.setChecked(true);
                            applyCutMode(pictureBean.getCommonPicturePath(), 0);
                            cutoutSelect.setVisibility(View.VISIBLE);
                        } else {
                            cutoutSelect.setVisibility(View.GONE);
                            updatePicture(pictureBean.getOriginalPicturePath());
                        }
                    }
                });
                return clippingTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        indicatorHelper.attachMagicIndicator(magicIndicator);

        // Maps each radio button to a cutout type: common 0, people 1, thing 2. These numbers must
        // match the switch in requestCutout's success handler, which stores the result path by the
        // same type.
        cutoutSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.common_cut:
                        applyCutMode(pictureBean.getCommonPicturePath(), 0);
                        break;
                    case R.id.people_cut:
                        applyCutMode(pictureBean.getPeoplePicturePath(), 1);
                        break;
                    case R.id.thing_cut:
                        applyCutMode(pictureBean.getThingPicturePath(), 2);
                        break;
                }
            }
        });

        // Run last, after the listener is attached, so checking a radio button here reaches
        // applyCutMode for a picture whose chosen path is already a cutout.
        refreshPictureView();
    }

    /**
     * Loads a fresh album list from storage rather than using albumList, inserts the bean at the
     * front of the first album and saves; it needs at least one album to exist, since get(0) is
     * called without a check.
     */
    public final void addToAlbum() {
        List<AlbumBean> albums = ProjectStorage.getInstance().loadLocalAlbums();
        // 加到第一个专辑里
        albums.get(0).getPictureBeanList().add(0, pictureBean);
        ProjectStorage.getInstance().saveLocalAlbums(albums, null);
        // 通知相册列表刷新
        EventBus.getDefault().post(new RefreshAlbumEvent(1));
        EventBus.getDefault().post(new RefreshAlbumEvent(1));
        // 通知新增素材
        EventBus.getDefault().post(new AddMaterialEvent(pictureBean.getChoosePicturePath(), pictureBean.getSVGPath()));
    }

    // 删除旧的文件
    public final void deleteIfStale(String filePath) {
        if (!pictureBean.getChoosePicturePath().equals(filePath)) {
            MediaFileUtils.deleteFilePath(filePath);
        }
    }

    /**
     * Flow: network check, loading dialog, upload of the file, then a matting request for the same
     * local file; the result path is stored under its type and shown through applyCutMode, and
     * every end of the flow that returns a result or an error dismisses the dialog.
     */
    public final void requestCutout(int type, String filePath) {
        if (!NetworkUtils.isNetworkConnected()) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "无法进行抠图", "确定").showSimple(getSupportFragmentManager());
            return;
        }
        LoadingDialog.showOnMainThread(this, "正在处理中...");

        File file = new File(filePath);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Builds a remote object name from a fixed folder, an eight-digit day stamp from yyyyMMdd,
        // a random UUID and the local file name, so two uploads of the same file on the same day
        // still get different names.
        String fileName = "user/mh_to_img/" + sdf.format(System.currentTimeMillis())
                + "/" + UUID.randomUUID().toString() + file.getName();
        OssUploader.uploadCompressedFile(fileName, filePath, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                MattingApi.requestMatting(type, filePath, new ConvertCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSuccess(String taskId, String cutoutPath, String maskPath) {
                        // Type 0, 1 or 2 chooses which cutout slot of the bean caches the result,
                        // so a later switch to the same type reuses this file instead of matting
                        // again.
                        switch (type) {
                            case 0:
                                pictureBean.setCommonPicturePath(cutoutPath);
                                break;
                            case 1:
                                pictureBean.setPeoplePicturePath(cutoutPath);
                                break;
                            case 2:
                                pictureBean.setThingPicturePath(cutoutPath);
                                break;
                        }
                        // The cutout file now exists, so applyCutMode takes its display branch and
                        // calls updatePicture rather than requesting again.
                        applyCutMode(cutoutPath, type);

                        // Reports the finished matting task to the server; both the response and
                        // any error are ignored, so a failure here does not affect the picture
                        // already shown.
                        addDisposable(ApiManager.getInstance().getApiService()
                                .saveMatting(accessToken, taskId)
                                .compose(getSchedulerTransformer())
                                .subscribe(new ThrowingConsumer<BaseResponse<String>>() {

                                    @Override
                                    public void accept(BaseResponse<String> t) throws Throwable {

                                    }
                                }, new ThrowingConsumer<Throwable>() {

                                    @Override
                                    public void accept(Throwable t) throws Throwable {
                                    }
                                }));
                        LoadingDialog.dismissDialog();
                    }

                    @Override
                    public void onError(long errorCode) {
                        // Codes 1, 16, 256 and 4096 each get their own message; code 1 shows the
                        // daily-limit dialog, which for non-VIP users offers the VIP screen on
                        // dismiss. Any other code only closes the loading dialog.
                        LoadingDialog.dismissDialog();
                        if (1L == errorCode) {
                            if (VipUtil.isVip()) {
                                CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("抱歉",
                                        "您今天的抠图次数已使用完", "关闭").showSimple(getSupportFragmentManager());
                            } else {
                                CommonOneButtonSubDialogFragment.newInstanceWithCloseOption("抱歉",
                                        "您今天的抠图次数已使用完", "开通会员，享受更多", true).showWithListener(getSupportFragmentManager(), new CommonOneButtonSubDialogFragment.DismissListener() {
                                    @Override
                                    public void dismiss() {
                                        // 去开通会员
                                        Intent intent = new Intent(CutOutActivity.this, VipActivity.class);
                                        intent.putExtra("event_id", "vip_removebg");
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else if (16L == errorCode) {
                            ToastUtils.showRepeatingToast("网络异常", 1000);
                        } else if (256L == errorCode) {
                            ToastUtils.showRepeatingToast("连接网络超时,请重试", 1000);
                        } else if (4096L == errorCode) {
                            ToastUtils.showRepeatingToast("抠图失败，请重试", 1000);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                LoadingDialog.dismissDialog();
            }
        });
    }

    // 根据选择的pic刷新界面
    public final void refreshPictureView() {
        String choosePath = pictureBean.getChoosePicturePath();
        if (StringUtils.isStringEmpty(choosePath)) {
            ToastUtils.showRepeatingToast("找不到该图片", 1000);
            return;
        }
        Glide.with(this).load(pictureBean.getChoosePicturePath()).into(picture);
        if (choosePath.equals(pictureBean.getOriginalPicturePath())) {
            // The false argument moves the indicator to the tab without the switching animation.
            indicatorHelper.handlePageSelected(0, false);
            cutoutSelect.setVisibility(View.GONE);
        } else if (choosePath.equals(pictureBean.getCommonPicturePath())) {
            indicatorHelper.handlePageSelected(1, false);
            cutoutSelect.setVisibility(View.VISIBLE);
            // Setting a button that was not already checked fires the radio listener from
            // initViews, which runs applyCutMode for that same cutout; since the file exists, this
            // reloads the same image and saves the albums once more.
            commonCut.setChecked(true);
        } else if (choosePath.equals(pictureBean.getPeoplePicturePath())) {
            indicatorHelper.handlePageSelected(1, false);
            cutoutSelect.setVisibility(View.VISIBLE);
            peopleCut.setChecked(true);
        } else if (choosePath.equals(pictureBean.getThingPicturePath())) {
            indicatorHelper.handlePageSelected(1, false);
            cutoutSelect.setVisibility(View.VISIBLE);
            thingCut.setChecked(true);
        }
    }

    // 刷新显示的图片
    public final void updatePicture(final String newPath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view can be gone if the activity was closed before the posted runnable ran.
                if (picture == null) {
                    return;
                }
                if (picture.getDrawable() != null) {
                    // 以当前图片占位
                    Glide.with(CutOutActivity.this).load(newPath).placeholder(picture.getDrawable()).into(picture);
                } else {
                    Glide.with(CutOutActivity.this).load(newPath).into(picture);
                }
            }
        });
        // Recording the new chosen path is what makes refreshPictureView, confirm and
        // deleteIfStale treat this file as the current one.
        pictureBean.setChoosePicturePath(newPath);
        // 保存相册列表
        ProjectStorage.getInstance().saveLocalAlbums(albumList, null);
        // 通知相册详情刷新
        EventBus.getDefault().post(new RefreshAlbumEvent(1));
    }

    // 应用新的抠图
    public final void applyCutMode(String newPath, int type) {
        if (StringUtils.isStringEmpty(newPath) || !MediaFileUtils.pathExists(newPath)) {
            // 尚无该抠图结果，重新抠图
            requestCutout(type, pictureBean.getOriginalPicturePath());
        } else {
            updatePicture(newPath);
        }
    }

    @Override
    public void onBackPressed() {
        // 不是来自相册时删除临时图片
        if (!fromAlbum) {
            MediaFileUtils.deleteFilePath(pictureBean.getOriginalPicturePath());
            MediaFileUtils.deleteFilePath(pictureBean.getPeoplePicturePath());
            MediaFileUtils.deleteFilePath(pictureBean.getThingPicturePath());
            MediaFileUtils.deleteFilePath(pictureBean.getCommonPicturePath());
        }
        super.onBackPressed();
    }

    @OnClick({R.id.back_button, R.id.check_to_hand_paint, R.id.confirm_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                // 不是来自相册时删除临时图片
                if (!fromAlbum) {
                    MediaFileUtils.deleteFilePath(pictureBean.getOriginalPicturePath());
                    MediaFileUtils.deleteFilePath(pictureBean.getPeoplePicturePath());
                    MediaFileUtils.deleteFilePath(pictureBean.getThingPicturePath());
                    MediaFileUtils.deleteFilePath(pictureBean.getCommonPicturePath());
                }
                finish();
                break;
            case R.id.check_to_hand_paint:
                // Once the bean has an SVG the checkbox no longer toggles, and confirm then takes
                // the plain close branch.
                if (StringUtils.isStringEmpty(pictureBean.getSVGPath())) {
                    handPaintChecked = !handPaintChecked;
                    if (handPaintChecked) {
                        checkToHandPaint.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.checkbox_normal_green));
                    } else {
                        checkToHandPaint.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.checkbox_normal));
                    }
                }
                break;
            case R.id.confirm_button:
                // Conversion runs only when the user ticked the checkbox and no SVG exists yet;
                // otherwise confirm just saves an outside picture into the album and closes.
                if (handPaintChecked && StringUtils.isStringEmpty(pictureBean.getSVGPath())) {
                    // When getHandPaintMode is 3, conversion runs on the device, so the connection
                    // check is skipped. The limit request still goes over the network, and if it
                    // fails the error handler below shows a message and closes the screen.
                    if (3 != PrefsHelper.getHandPaintMode() && !NetworkUtils.isNetworkConnected()) {
                        CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "无法转换手绘", "确定").showSimple(getSupportFragmentManager());
                        return;
                    }
                    LoadingDialog.showOnMainThread(this, "正在转换为手绘...");
                    // Mode 3 asks the server for a conversion slot (startTrans), then converts on
                    // the device; any other mode uploads the picture and lets HandPaintConverter
                    // produce the SVG and PNG.
                    if (3 == PrefsHelper.getHandPaintMode()) {
                        ApiManager.getInstance().getApiService()
                                .startTrans(accessToken)
                                .compose(CutOutActivity.this.getSchedulerTransformer())
                                .subscribe(new ThrowingConsumer<BaseResponse<HandPaintLimitBean>>() {

                                    @Override
                                    public void accept(BaseResponse<HandPaintLimitBean> t) throws Throwable {
                                        // The image and SVG work runs on a new thread so the file
                                        // conversion does not block the main thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Error code "430" from startTrans is shown as the
                                                // daily-limit message and stops here, before any
                                                // file is written.
                                                if ("430".equals(t.getError_code())) {
                                                    LoadingDialog.dismissDialog();
                                                    if (VipUtil.isVip()) {
                                                        CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("抱歉",
                                                                "您今天的转换手绘次数已使用完", "关闭").showSimple(getSupportFragmentManager());
                                                    } else {
                                                        CommonOneButtonSubDialogFragment.newInstanceWithCloseOption("抱歉",
                                                                "您今天的转换手绘次数已使用完", "开通会员，享受更多", true).showWithListener(getSupportFragmentManager(), new CommonOneButtonSubDialogFragment.DismissListener() {
                                                            @Override
                                                            public void dismiss() {
                                                                // 去开通会员
                                                                Intent intent = new Intent(CutOutActivity.this, VipActivity.class);
                                                                intent.putExtra("event_id", "vip_svgconvertion");
                                                                startActivity(intent);
                                                            }
                                                        });
                                                    }
                                                    return;
                                                }
                                                // 本地转换
                                                String pathDir = ProjectStorage.getInstance().getLocalPictureDir();
                                                // The SVG and first PNG are named from clock
                                                // readings in the local picture folder; the second
                                                // PNG uses a reading one millisecond ahead.
                                                String svgPath = pathDir + File.separator + System.currentTimeMillis() + ".svg";
                                                Log.i("CutOutActivity", "svgPath = " + svgPath);
                                                String pngPath = ProjectStorage.getInstance().getLocalPictureDir() + File.separator + System.currentTimeMillis() + ".png";
                                                String secondPngPath = ProjectStorage.getInstance().getLocalPictureDir() + File.separator + (System.currentTimeMillis() + 1) + ".png";
                                                // 把原始图片转为PNG
                                                boolean result = ImageConverter.convertImage(pictureBean.getChoosePicturePath(), pngPath, secondPngPath);
                                                if (!result) {
                                                    // 内存不足
                                                    MediaFileUtils.deleteFilePath(pngPath);
                                                    MediaFileUtils.deleteFilePath(secondPngPath);
                                                    ToastUtils.showRepeatingToast("内存不足", 1000);
                                                    LoadingDialog.dismissDialog();
                                                    finish();
                                                    return;
                                                }
                                                // The tracer reads both PNGs and writes the SVG; on
                                                // failure the two PNGs are removed and the screen
                                                // closes without setting an SVG path.
                                                result = SvgTracer.convertPngToSvg(pngPath, secondPngPath, svgPath);
                                                if (!result) {
                                                    MediaFileUtils.deleteFilePath(pngPath);
                                                    MediaFileUtils.deleteFilePath(secondPngPath);
                                                    ToastUtils.showRepeatingToast("转换手绘失败，请重试", 1000);
                                                    LoadingDialog.dismissDialog();
                                                    finish();
                                                    return;
                                                }
                                                // The second PNG is only input for the tracer, so it
                                                // is removed once the SVG exists; the first PNG may
                                                // become the new chosen image.
                                                MediaFileUtils.deleteFilePath(secondPngPath);
                                                String mimeType = MediaFileUtils.getImageMime(new File(pictureBean.getOriginalPicturePath()));
                                                // For a non-GIF the converted PNG becomes the chosen
                                                // image, and since deleteIfStale compares against
                                                // that new path, the original and all three cutout
                                                // files are deleted. A GIF keeps its animated file
                                                // as the chosen image and gets only the SVG.
                                                if (!MediaFileUtils.isGifMime(mimeType)) {
                                                    pictureBean.setChoosePicturePath(pngPath);
                                                    deleteIfStale(pictureBean.getOriginalPicturePath());
                                                    deleteIfStale(pictureBean.getPeoplePicturePath());
                                                    deleteIfStale(pictureBean.getCommonPicturePath());
                                                    deleteIfStale(pictureBean.getThingPicturePath());
                                                } else {
                                                    // gif 只转为svg，原始的png就删掉
                                                    MediaFileUtils.deleteFilePath(pngPath);
                                                }
                                                pictureBean.setSVGPath(svgPath);

                                                // An album picture is already in albumList, so
                                                // saving that list is enough; an outside picture is
                                                // inserted into the first album by addToAlbum.
                                                if (fromAlbum) {
                                                    // 保存相册列表
                                                    ProjectStorage.getInstance().saveLocalAlbums(albumList, null);
                                                    // 通知相册详情刷新
                                                    EventBus.getDefault().post(new RefreshAlbumEvent(1));
                                                } else {
                                                    addToAlbum();
                                                }

                                                // The task id comes from the startTrans response
                                                // captured by this thread, and is reported back with
                                                // saveTransResult; its response and errors are
                                                // ignored.
                                                String taskId = t.getData().getId();
                                                Log.i("CutOutActivity", "taskId = " + taskId);
                                                addDisposable(ApiManager.getInstance().getApiService()
                                                        .saveTransResult(accessToken, taskId, 1)
                                                        .compose(CutOutActivity.this.getSchedulerTransformer())
                                                        .subscribe(new ThrowingConsumer<BaseResponse<String>>() {
                                                            @Override
                                                            public void accept(BaseResponse<String> t) throws Throwable {

                                                            }
                                                        }, new ThrowingConsumer<Throwable>() {
                                                            @Override
                                                            public void accept(Throwable t) throws Throwable {

                                                            }
                                                        }));
                                                LoadingDialog.dismissDialog();
                                                finish();
                                            }
                                        }).start();
                                    }
                                }, new ThrowingConsumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable t) throws Throwable {
                                        Log.e("HandPaintLimitBean", t.toString());
                                        ToastUtils.showRepeatingToast("转换手绘失败:" + t.toString(), 1000);
                                        LoadingDialog.dismissDialog();
                                        finish();
                                    }
                                });
                    } else {
                        // Builds the remote object name the same way as requestCutout: fixed
                        // folder, eight-digit day stamp, random UUID and the local file name.
                        File file = new File(pictureBean.getChoosePicturePath());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        String fileName = "user/mh_to_img/" + sdf.format(System.currentTimeMillis())
                                + "/" + UUID.randomUUID().toString() + file.getName();
                        OssUploader.uploadCompressedFile(fileName, pictureBean.getChoosePicturePath(), new OssUploader.UploadCallback() {
                            @Override
                            public void onSuccess(String url) {
                                // The conversion is started with the local chosen path after the
                                // upload succeeds; its callback supplies the task id, SVG path and
                                // PNG path.
                                HandPaintConverter.convertFile(pictureBean.getChoosePicturePath(), new ConvertCallback() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onSuccess(String taskId, String svgPath, String pngPath) {
                                        // The SVG path is set for every picture here; the returned
                                        // PNG replaces the chosen image only for non-GIF
                                        // originals, after which the older files are removed by
                                        // deleteIfStale as in the local branch.
                                        pictureBean.setSVGPath(svgPath);
                                        String mimeType = MediaFileUtils.getImageMime(new File(pictureBean.getOriginalPicturePath()));
                                        if (!MediaFileUtils.isGifMime(mimeType)) {
                                            pictureBean.setChoosePicturePath(pngPath);
                                            deleteIfStale(pictureBean.getOriginalPicturePath());
                                            deleteIfStale(pictureBean.getPeoplePicturePath());
                                            deleteIfStale(pictureBean.getCommonPicturePath());
                                            deleteIfStale(pictureBean.getThingPicturePath());
                                        }

                                        if (fromAlbum) {
                                            // 保存相册列表
                                            ProjectStorage.getInstance().saveLocalAlbums(albumList, null);
                                            // 通知相册详情刷新
                                            EventBus.getDefault().post(new RefreshAlbumEvent(1));
                                        } else {
                                            addToAlbum();
                                        }

                                        // Reports the conversion task to the server with the same
                                        // arguments as the local branch; the result is not
                                        // checked, and the screen closes right after.
                                        addDisposable(ApiManager.getInstance().getApiService()
                                                .saveTransResult(accessToken, taskId, 1)
                                                .compose(getSchedulerTransformer())
                                                .subscribe(new ThrowingConsumer<BaseResponse<String>>() {

                                                    @Override
                                                    public void accept(BaseResponse<String> t) throws Throwable {

                                                    }
                                                }, new ThrowingConsumer<Throwable>() {

                                                    @Override
                                                    public void accept(Throwable t) throws Throwable {

                                                    }
                                                }));
                                        LoadingDialog.dismissDialog();
                                        finish();
                                    }

                                    @Override
                                    public void onError(long error) {
                                        // Same handling as requestCutout's errors, with one more
                                        // case: code 65536 shows a conversion-timeout message;
                                        // other codes only close the loading dialog and the screen
                                        // stays open.
                                        LoadingDialog.dismissDialog();
                                        if (1L == error) {
                                            if (VipUtil.isVip()) {
                                                CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("抱歉", "您今天的转换手绘次数已使用完", "关闭")
                                                        .showSimple(getSupportFragmentManager());
                                            } else {
                                                CommonOneButtonSubDialogFragment.newInstanceWithCloseOption("抱歉",
                                                        "您今天的转换手绘次数已使用完", "开通会员，享受更多", true).showWithListener(getSupportFragmentManager(), new CommonOneButtonSubDialogFragment.DismissListener() {
                                                    @Override
                                                    public void dismiss() {
                                                        // 去开通会员
                                                        Intent intent = new Intent(CutOutActivity.this, VipActivity.class);
                                                        intent.putExtra("event_id", "vip_svgconvertion");
                                                        startActivity(intent);
                                                    }
                                                });
                                            }
                                        } else if (16L == error) {
                                            ToastUtils.showRepeatingToast("网络异常", 1000);
                                        } else if (256L == error) {
                                            ToastUtils.showRepeatingToast("连接网络超时,请重试", 1000);
                                        } else if (4096L == error) {
                                            ToastUtils.showRepeatingToast("转换手绘失败，请重试", 1000);
                                        } else if (65536L == error) {
                                            ToastUtils.showRepeatingToast("转换手绘超时，请重试", 1000);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                                LoadingDialog.dismissDialog();
                            }
                        });
                    }
                } else {
                    // Without conversion, an outside picture is saved into the first album as it
                    // is, together with any cutout paths already on the bean; an album picture is
                    // already saved, so the screen just closes.
                    if (!fromAlbum) {
                        addToAlbum();
                    }
                    finish();
                }
                break;
        }
    }
}
