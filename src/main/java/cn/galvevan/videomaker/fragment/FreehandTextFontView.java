/*
 * Shows a three-column font grid and applies the chosen font to a text material. initViews builds
 * the grid and asks the FontManager singleton to load fonts with this view as the callback;
 * onSuccess then fills the adapter. Tapping a remote font that is not downloaded downloads it with
 * FileDownloader and selects it when the download completes. Tapping a downloaded font selects it
 * at once. Both paths write the local font path into the material and into the TextSmartView's
 * entity, then either post RefreshSubViewEvent or redraw the view. setData must supply the view
 * and material first, because selection dereferences textSmartView whenever material is set.
 */
package cn.galvevan.videomaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.FreehandFontAdapter;
import cn.galvevan.videomaker.bean.FontMaterialEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.bean.event.RefreshSubViewEvent;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.view.TextSmartView;
import cn.galvevan.videomaker.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import ui.DisplayUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import loading.LoadingDialog2;

import java.util.List;

import app.util.NetworkUtils;
import app.util.MaterialApi;
import app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import app.activitystack.FontManager;

public class FreehandTextFontView extends LinearLayout implements FontManager.Callback2 {
    public View rootView;
    public RecyclerView recyclerView;
    public FreehandFontAdapter adapter;
    /**
     * Holds the id of the last applied font; getSelectId returns it. It stays 0 until a font is
     * applied.
     */
    public int selectedFontId;
    public ScenesMaterialEntity material;
    public TextSmartView textSmartView;
    public FontManager fontManager;

    public FreehandTextFontView(Context context) {
        this(context, null);
    }

    public FreehandTextFontView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreehandTextFontView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Ignores the call while no adapter exists.
     */
    private void setSelect(int position) {
        if (adapter != null) {
            adapter.selectItem(position);
        }
    }

    @Override
    public void onSuccess() {
        if (adapter != null) {
            // Replaces the whole list with the manager's fonts whenever a load succeeds.
            adapter.setList(fontManager.getFonts());
        }
    }

    @Override
    public void onFailure() {
        //doNothing
    }

    public void selectFontByPath(String path) {
        // An empty path selects item 0.
        if (StringUtils.isStringEmpty(path)) {
            setSelect(0);
        } else {
            List<FontMaterialEntity.ListBean> data = adapter.getData();
            if (data.size() > 0) {
                // The first entry with the same local path is selected. With no match, or an empty
                // list at call time, the selection is unchanged.
                for (int i = 0; i < data.size(); i++) {
                    if (path.equals(data.get(i).getLocalPath())) {
                        setSelect(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The host context must be an AppCompatActivity for the offline dialog cast. The loading
     * dialog opened here is closed in both completed and error.
     */
    public final void downloadFont(final FontMaterialEntity.ListBean entity, final Activity act, final int position) {
        // When offline, a dialog is shown and nothing else runs, so no loading dialog is opened.
        if (!NetworkUtils.isNetworkConnected()) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "下载字体失败", "确定").showSimple(((AppCompatActivity) getContext()).getSupportFragmentManager());
            return;
        }
        LoadingDialog2.show(getContext());
        // Downloads the remote typeface to the entity's local path, the same path later stored as
        // the material's font path.
        FileDownloader.getImpl().create(entity.getTypeface_path()).setPath(entity.getLocalPath()).setListener(new FileDownloadLargeFileListener() {
            @Override
            public void completed(BaseDownloadTask downloadTask) {
                // selectedFontId is updated here as well as on a tap on an already-downloaded font.
                entity.setDownload(true);
                // position is the index captured at tap time.
                adapter.selectItem(position);
                selectedFontId = entity.getId();
                LoadingDialog2.dismiss();
                if (material != null) {
                    material.setFontPath(entity.getLocalPath());
                    ScenesMaterialEntity viewEntity = textSmartView.getEntity();
                    //如果material与textSmartView中的实体不是同一个，这里需要对两个都设置
                    if (!material.equals(viewEntity)) {
                        // Takes the path from the adapter entry at position, so both entities end
                        // up with the same font file.
                        viewEntity.setFontPath(adapter.getData().get(position).getLocalPath());
                        EventBus.getDefault().post(new RefreshSubViewEvent());
                    } else {
                        textSmartView.invalidate();
                    }
                }
            }

            @Override
            public void error(BaseDownloadTask downloadTask, Throwable throwable) {
                // The download flag stays false, so tapping the font again retries the download.
                Toast.makeText(act, "下载失败", Toast.LENGTH_SHORT).show();
                LoadingDialog2.dismiss();
            }

            @Override
            public void warn(BaseDownloadTask downloadTask) {

            }

            @Override
            public void pending(BaseDownloadTask downloadTask, long soFarBytes, long totalBytes) {

            }

            @Override
            public void paused(BaseDownloadTask downloadTask, long soFarBytes, long totalBytes) {

            }

            @Override
            public void progress(BaseDownloadTask downloadTask, long soFarBytes, long totalBytes) {
                // Float math avoids integer truncation, e.g. 512 of 2048 gives 25. If totalBytes is 0 the
                // result is NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                int progress = (int) ((1.0f * soFarBytes / totalBytes) * 100);
                LoadingDialog2.setMessage(progress + "%");
            }
        }).start();
    }

    public void initViews() {
        fontManager = FontManager.getInstance();

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_font_recycler_view, this);
        recyclerView = rootView.findViewById(R.id.list);
        adapter = new FreehandFontAdapter(R.layout.item_font);
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.appContext, 3));
        // Added unconditionally, because this runs only once per construction.
        recyclerView.addItemDecoration(new GridItemDecoration(DisplayUtils.dpToPx(BaseApplication.appContext, 12.0),
                DisplayUtils.dpToPx(BaseApplication.appContext, 12.0), 0));
        recyclerView.setAdapter(adapter);
        // Passes this view as the callback, so onSuccess or onFailure reports the load result.
        fontManager.loadFonts(this);
        //adapter添加点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                // The download path is only for remote fonts without a local copy.
                if (!FreehandTextFontView.this.adapter.getData().get(position).isLocalFont() && !FreehandTextFontView.this.adapter.getData().get(position).isDownload()) {
                    downloadFont(FreehandTextFontView.this.adapter.getData().get(position), (Activity) getContext(), position);
                    // Reports use of the font id when the download starts, before it finishes.
                    MaterialApi.reportFontUse(FreehandTextFontView.this.adapter.getData().get(position).getId(), 1);
                } else if (FreehandTextFontView.this.adapter.getData().get(position).isDownload()) {
                    FreehandTextFontView.this.adapter.selectItem(position);
                    selectedFontId = FreehandTextFontView.this.adapter.getData().get(position).getId();
                    if (material != null) {
                        material.setFontPath(FreehandTextFontView.this.adapter.getData().get(position).getLocalPath());
                        ScenesMaterialEntity viewEntity = textSmartView.getEntity();
                        //如果material与textSmartView中的实体不是同一个，这里需要对两个都设置
                        if (!material.equals(viewEntity)) {
                            viewEntity.setFontPath(FreehandTextFontView.this.adapter.getData().get(position).getLocalPath());
                            EventBus.getDefault().post(new RefreshSubViewEvent());
                        } else {
                            textSmartView.invalidate();
                        }
                    }
                }
            }
        });
    }

    /**
     * Both tsv and material are needed before a tap applies a font. The initial highlight depends
     * on the fonts already in the adapter.
     */
    public void setData(TextSmartView tsv, ScenesMaterialEntity material) {
        textSmartView = tsv;
        this.material = material;
        selectFontByPath(material.getFontPath());
    }

    public int getSelectId() {
        return selectedFontId;
    }
}
