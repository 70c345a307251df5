/*
 * Chains the downloads for a material. startDownload shows the loading dialog and fetches the svg;
 * for an svg it then fetches the png named after it. Only when the last download completes does
 * finish record the local path, put the bean at the front of the recent list and close the
 * activity with the result. A failure dismisses the dialog and shows a toast instead, so the chain
 * stops there and the activity stays open.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;

import app.core.ProjectStorage;
import cn.galvevan.videomaker.bean.MaterialEntity;
import cn.galvevan.videomaker.dialog.LoadingDialog;

/**
 * Downloads a library material into the material folder ("…/star.svg" as star.svg, its png
 * preview as star.png) and then hands it back like a downloaded pick: it goes to the front of the
 * recent list, and the screen returns it with RESULT_OK in "materialPic" and closes.
 */
public class MaterialDownloader {

    public static void startDownload(MaterialEntity.ListBean bean, Activity activity) {
        // The file name is the text after the last slash, e.g. star.svg for …/icons/star.svg, or
        // the whole string when there is no slash.
        String svgName = bean.getSvg().substring(bean.getSvg().lastIndexOf("/") + 1);
        String svgPath = ProjectStorage.getInstance().getMaterialFile(svgName, false);
        LoadingDialog.showOnMainThread(activity, "");
        download(bean.getSvg(), svgPath, activity, () -> {
            bean.setSvgLocalPath(svgPath);
            // An svg material is shown through its png twin; any other file is shown itself.
            if (svgPath.endsWith(".svg")) {
                // E.g. star.svg gives star.png; bean.getPng() is saved there and becomes the local
                // path.
                String pngPath = ProjectStorage.getInstance().getMaterialFile(svgName.substring(0, svgName.lastIndexOf(".")) + ".png", false);
                download(bean.getPng(), pngPath, activity, () -> finish(bean, pngPath, activity));
            } else {
                finish(bean, svgPath, activity);
            }
        });
    }

    /**
     * Only completed and error act; pending, progress, paused and warn are left empty.
     */
    public static void download(String url, String path, Activity activity, Runnable done) {
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                done.run();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                LoadingDialog.dismissDialog();
                ToastUtils.showRepeatingToast("素材下载失败", 1000L);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }

    public static void finish(MaterialEntity.ListBean bean, String localPath, Activity activity) {
        LoadingDialog.dismissDialog();
        bean.setLocalPath(localPath);
        bean.setDownloaded(true);
        // Local path and downloaded flag are set before the report and the recent-list save, so
        // both see the finished bean.
        MaterialApi.reportMaterial(bean, 1);
        ProjectStorage.getInstance().loadRecentMaterial(new ProjectStorage.LoadCallback<ArrayList<MaterialEntity.ListBean>>() {
            @Override
            public void onSuccess(ArrayList<MaterialEntity.ListBean> data) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                // Removing an entry equal to bean first (by ListBean's equals) keeps it once, now
                // at index 0; a failed load leaves the recent list as it was.
                data.remove(bean);
                data.add(0, bean);
                ProjectStorage.getInstance().saveRecentMaterial(data, null);
            }

            @Override
            public void onFailure() {
            }
        });
        Intent intent = new Intent();
        intent.putExtra("materialPic", bean);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
