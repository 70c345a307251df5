/*
 * Runs an image-cutout web page inside an AgentWeb-managed WebView and brings its results into the
 * app's local albums. When the page navigates to a URL ending in "removebg-preview.png", the
 * navigation is cancelled and the user picks an album. The image is then downloaded into the local
 * picture directory, added at the front of that album and saved, and album subscribers are
 * notified through EventBus. When the page asks for a file, WebChromeHandler stores the WebView
 * callback and checkPermissionAndPick checks the image-read permission. openImageSelector then
 * runs a one-image picker and answers that stored callback with the compressed file, or with an
 * empty result on cancel or denial. Activity pause, resume and destroy are forwarded to AgentWeb
 * so the page's lifecycle follows the screen.
 */
package cn.galvevan.videomaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.bean.event.RefreshAlbumEvent;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.utils.permission.ZPermission;

import com.just.agentweb.AgentWeb;
import com.luck.picture.lib.entity.LocalMedia;

import config.PickerConfig;

import app.core.ProjectStorage;

import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

import listener.ConfirmListener;
import listener.ItemClickListener;

import com.luck.picture.lib.config.PictureMimeType;

import com.luck.picture.lib.PictureSelector;

import popup.PopupBuilder;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import app.util.PermissionDialogs;
import app.util.PermissionPopup;
import app.util.ToastUtils;

public class AutoCutoutWebActivity extends BaseActivity {
    @BindView(R.id.tv_web_title)
    public TextView tvWebTitle;
    @BindView(R.id.tv_web_more)
    public AppCompatImageView tvWebMore;
    @BindView(R.id.fl_web_container)
    public FrameLayout flWebContainer;
    @BindView(R.id.iv_web_back)
    public AppCompatImageView ivWebBack;

    /**
     * Start page, loaded once in initViews.
     */
    public String mattingImgUrl;
    /**
     * Tutorial page URL; comparing the WebView's current URL with it decides the menu entries and
     * when the title is reset on back.
     */
    public String mattingUrl;
    public AgentWeb agentWeb;
    public WebView webView;
    /**
     * Set by WebChromeHandler.onShowFileChooser and answered later by whichever picker path runs:
     * result, cancel or permission denial.
     */
    public ValueCallback<Uri[]> filePathsCallback;
    /**
     * Single-URI form of the chooser callback, consulted only when filePathsCallback is null.
     */
    public ValueCallback<Uri> filePathCallback;
    /**
     * Reloaded each time a result image is intercepted; the download handler indexes it by the
     * position chosen in the album popup and saves the whole list back.
     */
    public List<AlbumBean> albumList;

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_auto_cutout;
    }

    @Override
    public void initViews() {
        tvWebTitle.setText("快速一键抠图");
        // Both URLs share one base taken from the "videomaker.matting.url" system property, with a
        // built-in fallback, so overriding it moves both pages: base B gives B + "/mattingImg"
        // here and B + "/matting" below.
        mattingImgUrl = System.getProperty("videomaker.matting.url", "http://www.cutout.example") + "/mattingImg";
        mattingUrl = System.getProperty("videomaker.matting.url", "http://www.cutout.example") + "/matting";
        // The AgentWeb view fills flWebContainer, shows AgentWeb's default progress indicator and
        // starts on mattingImgUrl.
        agentWeb = AgentWeb.with(this).setAgentWebParent(flWebContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(mattingImgUrl);
        tvWebMore.setVisibility(View.VISIBLE);
        // Setting clients directly on AgentWeb's WebView replaces the ones AgentWeb installed,
        // which is why WebChromeHandler forwards progress to the indicator itself.
        webView = agentWeb.getWebCreator().getWebView();
        webView.setWebChromeClient(new WebChromeHandler());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Intercept the finished cutout image and offer to save it into a local album
                if (request.getUrl().toString().endsWith("removebg-preview.png")) {
                    // albumTitles[i] is taken from albumList.get(i), so the position the popup
                    // reports indexes straight back into albumList; with no albums the list is
                    // empty and nothing can be chosen.
                    albumList = ProjectStorage.getInstance().loadLocalAlbums();
                    String[] albumTitles = new String[albumList.size()];
                    for (int i = 0; i < albumList.size(); i++) {
                        albumTitles[i] = albumList.get(i).getAlbumTitle();
                    }
                    PopupBuilder.PopupDialogBuilder builder = new PopupBuilder.PopupDialogBuilder(AutoCutoutWebActivity.this);
                    builder.asCenterList("请选择保存位置", albumTitles, new ItemClickListener() {
                        @Override
                        public void onItemClick(int position, String text) {
                            String picUrl = request.getUrl().toString();
                            // The file is named after the current time in milliseconds and gets a
                            // ".png" extension inside the local picture directory.
                            String localPath = ProjectStorage.getInstance().getLocalPictureDir() + File.separator + System.currentTimeMillis() + ".png";
                            // The loading dialog stays up until the download completes or fails.
                            LoadingDialog.showOnMainThread(AutoCutoutWebActivity.this, "正在保存...");
                            // Only completed and error act; the other listener callbacks are
                            // no-ops, so no progress is shown beyond the loading dialog.
                            FileDownloader.getImpl()
                                    .create(picUrl)
                                    .setPath(localPath)
                                    .setListener(new FileDownloadLargeFileListener() {
                                        @Override
                                        public void completed(BaseDownloadTask task) {
                                            AlbumBean.PictureBean pictureBean = new AlbumBean.PictureBean();
                                            // The original and the chosen path both point at the
                                            // single downloaded file.
                                            pictureBean.setOriginalPicturePath(localPath);
                                            pictureBean.setChoosePicturePath(localPath);
                                            // Index 0 places the new picture at the head of the
                                            // chosen album's picture list.
                                            albumList.get(position).getPictureBeanList().add(0, pictureBean);
                                            // The whole album list is persisted, not just the
                                            // changed album, and only then is the refresh event
                                            // posted.
                                            ProjectStorage.getInstance().saveLocalAlbums(albumList, null);
                                            EventBus.getDefault().post(new RefreshAlbumEvent(1));
                                            LoadingDialog.dismissDialog();

                                            PopupBuilder.PopupDialogBuilder themedDialogBuilder = new PopupBuilder.PopupDialogBuilder(AutoCutoutWebActivity.this);
                                            // Only the confirm action has a listener; it opens
                                            // PictureGalleryActivity on the same album index and
                                            // then finishes this screen. The other action simply
                                            // closes the dialog so the user can keep cutting out.
                                            themedDialogBuilder.asConfirm(null, "保存成功", "继续抠图", "去看看", new ConfirmListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            Intent intent = new Intent(AutoCutoutWebActivity.this, PictureGalleryActivity.class);
                                                            intent.putExtra("album_position", position);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    },
                                                    null, false).show();
                                        }

                                        @Override
                                        public void error(BaseDownloadTask task, Throwable e) {
                                            // The toast is shown for 1000 ms.
                                            ToastUtils.showRepeatingToast("图片下载失败", 1000L);
                                            loading.LoadingDialog2.dismiss();
                                        }

                                        @Override
                                        public void warn(BaseDownloadTask task) {

                                        }

                                        @Override
                                        public void paused(BaseDownloadTask task, long totalBytes, long curBytes) {

                                        }

                                        @Override
                                        public void pending(BaseDownloadTask task, long totalBytes, long curBytes) {

                                        }

                                        @Override
                                        public void progress(BaseDownloadTask task, long totalBytes, long curBytes) {

                                        }
                                    })
                                    .start();
                        }
                    }).show();
                    // Returning true stops the WebView from opening the image; every other URL
                    // returns false and loads normally.
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    @OnClick({R.id.iv_web_back, R.id.tv_web_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_web_back: {
                // The screen closes on the upload page or when there is no history left; otherwise
                // back steps through the WebView history.
                if (webView.getUrl().contains("www.remove.bg/zh/upload") || !webView.canGoBack()) {
                    finish();
                    return;
                }

                // The title is reset only when leaving the tutorial page.
                if (mattingUrl.equals(webView.getUrl())) {
                    tvWebTitle.setText("快速一键抠图");
                }
                agentWeb.back();
                break;
            }
            case R.id.tv_web_more: {
                PopupBuilder.PopupDialogBuilder builder = new PopupBuilder.PopupDialogBuilder(this);
                String[] items = null;
                // On the tutorial page the tutorial entry is left out, so the list has two items
                // instead of three.
                if (mattingUrl.equals(webView.getUrl())) {
                    items = new String[]{"举报", "取消"};
                } else {
                    items = new String[]{"抠图教程", "举报", "取消"};
                }
                builder.asBottomList(null, items, new ItemClickListener() {
                    @Override
                    public void onItemClick(int position, String text) {
                        // Actions are matched by text, not position, because positions shift
                        // between the two lists: "举报" is at 0 on the tutorial page but at 1
                        // elsewhere.
                        if ("举报".equals(text)) {
                            PopupBuilder.PopupDialogBuilder builder = new PopupBuilder.PopupDialogBuilder(AutoCutoutWebActivity.this);
                            // A report only shows a confirmation dialog. "取消" matches no branch
                            // and just closes the list.
                            builder.asConfirm(null, "举报成功", null, "确定", null, null, true).show();
                        } else if ("抠图教程".equals(text)) {
                            // Opening the tutorial changes the title here; the back button
                            // restores it when it leaves this URL.
                            webView.loadUrl(mattingUrl);
                            tvWebTitle.setText("抠图教程");
                        }
                    }
                }).show();
                break;

            }
        }
    }


    @Override
    public void onDestroy() {
        // agentWeb stays null if initViews never ran, hence the check in each lifecycle method.
        if (null != agentWeb) {
            // Each lifecycle method passes the event to AgentWeb's web lifecycle before calling
            // the superclass.
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    /**
     * Reached from onShowFileChooser. With permission already granted the picker opens at once;
     * otherwise the tip popup is built, the permission requested, and the popup dismissed on both
     * grant and denial.
     */
    public final void checkPermissionAndPick() {
        if (ZPermission.with(this).hasPermission("READ_IMAGES_STORAGE")) {
            openImageSelector();
        } else {
            PermissionPopup permissionTipPopup = new PermissionPopup(this, "读取文件权限", "读取本地文件，方便用户返回信息，请点击下方\"影集\"获取权限");
            ZPermission.with(this, "READ_IMAGES_STORAGE").callback(new ZPermission.PermissionCallback() {
                @Override
                public void onGranted(List<String> grantedPermissions) {
                    permissionTipPopup.dismiss();
                    openImageSelector();
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    permissionTipPopup.dismiss();
                    // On denial the pending chooser callback is still answered, with an empty
                    // array or null, so the page's file input is not left waiting for a reply.
                    if (null != filePathsCallback) {
                        filePathsCallback.onReceiveValue(new Uri[0]);
                    } else if (null != filePathCallback) {
                        filePathCallback.onReceiveValue(null);
                    }
                    // Only a permanent denial leads to the storage-permission dialog; an ordinary
                    // denial just ends the pick.
                    if (deniedForever.size() > 0) {
                        PermissionDialogs.showStoragePermissionDialog(AutoCutoutWebActivity.this, "无法打开本地图库");
                    }
                }
            }).request();
        }
    }

    public final void openImageSelector() {
        // Single image, four columns, camera allowed, GIFs excluded, compression on.
        // isReturnEmpty(true) lets the user confirm with nothing chosen, which reaches onResult
        // with an empty list.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PickerConfig.createEngine())
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .maxSelectNum(1)
                .selectionMode(1)
                .isCamera(true)
                .minimumCompressSize(100)
                .isGif(false)
                .isCompress(true)
                .isPreviewImage(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {

                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // An empty result is handled exactly like a cancel.
                        if (result.isEmpty()) {
                            onCancel();
                            return;
                        }
                        if (null != filePathsCallback) {
                            // Only the first item is used, since maxSelectNum is 1, and its
                            // compressed path is used because compression is enabled.
                            filePathsCallback.onReceiveValue(new Uri[]{Uri.fromFile(new File(result.get(0).getCompressPath()))});
                        } else if (null != filePathCallback) {
                            filePathCallback.onReceiveValue(Uri.fromFile(new File(result.get(0).getCompressPath())));
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Answering with an empty array, or null for the single form, tells the
                        // WebView that no file was chosen.
                        if (null != filePathsCallback) {
                            filePathsCallback.onReceiveValue(new Uri[0]);
                        } else if (null != filePathCallback) {
                            filePathCallback.onReceiveValue(null);
                        }
                    }
                });
    }

    /**
     * 重写WebChromeClient以实现网页能选择本地文件
     */
    public class WebChromeHandler extends WebChromeClient {
        /**
         * Feeds load progress to AgentWeb's indicator; the null checks cover calls made before
         * agentWeb is assigned.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (agentWeb != null && agentWeb.getIndicatorController() != null) {
                agentWeb.getIndicatorController().progress(view, newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // The callback is stored in the activity field so the asynchronous permission and
            // picker paths can answer it later. Returning true tells the WebView the app has taken
            // over the chooser.
            filePathsCallback = filePathCallback;
            checkPermissionAndPick();
            return true;
        }
    }
}
