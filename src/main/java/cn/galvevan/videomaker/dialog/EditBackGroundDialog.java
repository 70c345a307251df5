/*
 * Bottom dialog for choosing an editor background from two horizontal pickers: solid colors and
 * pictures. Both lists fill asynchronously from the shared BackgroundRepository once initViews
 * runs. Picking a color, or a picture already on disk, builds a FreehandSetBgEvent and hands it
 * straight to the BackgroundListener. Picking a picture not yet on disk first downloads it to its
 * local path with FileDownloader behind a loading dialog, then marks it downloaded and delivers
 * the same event. The first picture slot launches a cropped image picker instead.
 */
package cn.galvevan.videomaker.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.FreehandColorBgAdapter;
import cn.galvevan.videomaker.adapter.FreehandPicBgAdapter;
import cn.galvevan.videomaker.bean.ColorBGEnum;
import cn.galvevan.videomaker.bean.FreehandPicBgEntity;
import cn.galvevan.videomaker.bean.event.FreehandSetBgEvent;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.util.ImagePicker;
import app.util.MaterialApi;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.activitystack.BackgroundRepository;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import loading.LoadingDialog2;
import ui.DisplayUtils;

public class EditBackGroundDialog extends BaseBottomDialog {
    public RecyclerView  colorRecycler;
    public RecyclerView  picRecycler;
    public FreehandPicBgAdapter picAdapter;
    public FreehandColorBgAdapter colorAdapter;
    /**
     * Receives selections and the close tap. Every call site checks it for null, so while it is
     * unset those taps do nothing, though the image picker and downloads still run.
     */
    public BackgroundListener listener;
    public BackgroundRepository resourceLoader;
    /**
     * Passed to ImagePicker.pickCroppedImage when slot 0 is tapped. It is read at tap time and
     * stays 0 unless setResolution is called first.
     */
    public int resolution;
    // BackgroundRepository keeps its listeners only weakly; these fields keep them alive until the loads answer.
    public BackgroundRepository.BackgroundLoadListener colorsListener;
    public BackgroundRepository.BackgroundLoadListener backgroundsListener;

    public EditBackGroundDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        colorRecycler = findViewById(R.id.color_recycler);
        colorAdapter = new FreehandColorBgAdapter(R.layout.item_freehand_color_bg);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(getContext());
        colorLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        colorRecycler.setLayoutManager(colorLayoutManager);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.addItemDecoration(new SpaceDividerItemDecoration(RecyclerView.HORIZONTAL,
                DisplayUtils.dpToPx(getContext(),20.0),
                DisplayUtils.dpToPx(getContext(),15.0),
                DisplayUtils.dpToPx(getContext(),15.0)
        ));

        picRecycler = findViewById(R.id.pic_recycler);
        // Built with null data, so the picture list stays empty until the background load answers.
        picAdapter = new FreehandPicBgAdapter(null);
        LinearLayoutManager picLayoutManager = new LinearLayoutManager(getContext());
        picLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        picRecycler.setLayoutManager(picLayoutManager);
        picRecycler.setAdapter(picAdapter);
        picRecycler.addItemDecoration(new SpaceDividerItemDecoration(RecyclerView.HORIZONTAL,
                DisplayUtils.dpToPx(getContext(),16.0),
                DisplayUtils.dpToPx(getContext(),15.0),
                DisplayUtils.dpToPx(getContext(),15.0)
        ));

        // Runs only after both adapters exist, because the load callbacks and click listeners call
        // into colorAdapter and picAdapter.
        setupLoaders();
        setupListeners();
    }

    public final void setupLoaders()
    {
        // Each onLoaded replaces the whole adapter list with the repository's current data.
        // onFailed changes nothing, so a failed first load leaves the list empty.
        resourceLoader = BackgroundRepository.getInstance();
        resourceLoader.loadColors(colorsListener = new BackgroundRepository.BackgroundLoadListener()
        {
            @Override
            public void onFailed()
            {
            }

            @Override
            public void onLoaded()
            {
                colorAdapter.setList(resourceLoader.getColors());
            }
        });
        resourceLoader.loadBackgrounds(backgroundsListener = new BackgroundRepository.BackgroundLoadListener()
        {
            @Override
            public void onFailed()
            {

            }

            @Override
            public void onLoaded()
            {
                picAdapter.setList(resourceLoader.getBackgroundList());
            }
        });
    }

    public final void setupListeners()
    {
        picAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Slot 0 is the custom-image entry and casts the context to Activity, so the
                // dialog needs an Activity context. Other positions are bounds-checked against the
                // current data.
                if (position==0){
                    ImagePicker.pickCroppedImage((Activity) getContext(), true, resolution);
                }else if (position>-1&&position<picAdapter.getData().size()){
                    FreehandPicBgEntity.ListBean entity = picAdapter.getData().get(position);
                    // Downloaded entries apply at once. Others are fetched first and applied from
                    // completed.
                    if (entity.isDownload()){
                        if (listener!=null) {
                            FreehandSetBgEvent bgEvent = new FreehandSetBgEvent();
                            bgEvent.picBgPath = entity.getLocalPath();
                            bgEvent.id=entity.getId();
                            // Usage is reported only when a listener exists. Code 3 is used here
                            // and code 1 after a fresh download.
                            MaterialApi.reportBackgroundUse(entity.getId(), 3);
                            listener.onPicBgSelected(bgEvent );
                        }
                    }else {
                        // The position is passed along so that completed can refresh just this
                        // row.
                        downloadPic(entity,position);
                    }
                }
            }
        });
        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (position>-1&&position<colorAdapter.getData().size()) {
                    ColorBGEnum entity = colorAdapter.getData().get(position);
                    if (listener!=null){
                        FreehandSetBgEvent bgEvent = new FreehandSetBgEvent ();
                        // Only bgColor is filled. Picture picks set picBgPath and id instead.
                        bgEvent .bgColor=entity.getColor();

                        listener.onColorBgSelected(bgEvent);
                    }
                }
            }
        });

        // The dialog does not dismiss itself here. Closing is left to the listener, so with no
        // listener the button does nothing.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onClose();
                }
            }
        });
    }

    public final void downloadPic(FreehandPicBgEntity.ListBean entity,int position) {
        // When offline, it shows a one-button notice and returns before the loading dialog
        // appears, so nothing is left open. The context must be a FragmentActivity for this
        // notice.
        if (!NetworkUtils.isNetworkConnected()){
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "图片背景下载失败", "确定")
                    .showSimple(((FragmentActivity)getContext()).getSupportFragmentManager());
            return;
        }
        // The loading dialog closes only in completed or error. warn and paused leave it
        // open.
        LoadingDialog2.show(getContext());
        // Downloads the remote background_path straight to the entity's local path, which is the
        // same path later delivered as picBgPath.
        FileDownloader.getImpl().create(entity.getBackground_path())
                .setPath(entity.getLocalPath())
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    public void warn(BaseDownloadTask task)
                    {

                    }

                    @Override
                    public void pending(BaseDownloadTask task, long writeNum, long totalSize)
                    {

                    }

                    @Override
                    public void paused(BaseDownloadTask task, long writeNum, long totalSize)
                    {

                    }

                    @Override
                    public void completed(BaseDownloadTask task)
                    {
                        LoadingDialog2.dismiss();
                        // Marks the entity so a later tap on this row takes the immediate branch
                        // instead of downloading again. notifyItemChanged redraws the row, even
                        // when no listener is set.
                        entity.setDownload(true);
                        MaterialApi.reportBackgroundUse(entity.getId(), 1);
                        picAdapter.notifyItemChanged(position);
                        if (listener!=null) {
                            FreehandSetBgEvent bgEvent = new FreehandSetBgEvent();
                            bgEvent.picBgPath = entity.getLocalPath();
                            bgEvent.id=entity.getId();

                            listener.onPicBgSelected(bgEvent);
                        }
                    }

                    @Override
                    public void progress(BaseDownloadTask task, long writeNum, long totalSize)
                    {
                        // Shows whole-percent progress. For example, 512 of 2048 bytes gives 0.25
                        // * 100 = 25, shown as "25%". The int cast truncates, so 999 of 1000 shows
                        // 99%.
                        LoadingDialog2.setMessage((int)((writeNum*1f/totalSize)*100)+"%");
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable tr)
                    {
                        // The entity stays not downloaded, so tapping it again retries the
                        // download.
                        ToastUtils.showRepeatingToast("图片背景下载失败",1000L);
                        LoadingDialog2.dismiss();
                    }
                })
                .start();
    }

    @Override
    public int getImplLayoutId()
    {
        return R.layout.dialog_edit_background;
    }

    public void setListener(BackgroundListener listener)
    {
        this.listener = listener;
    }

    public void setResolution(int resolution)
    {
        this.resolution = resolution;
    }

    /**
     * Callbacks to the host. Picture and color picks share one event type and differ in which
     * fields are filled.
     */
    public interface BackgroundListener{
        public void onPicBgSelected(FreehandSetBgEvent event);
        public void onColorBgSelected(FreehandSetBgEvent event);
        public void onClose();
    }
}
