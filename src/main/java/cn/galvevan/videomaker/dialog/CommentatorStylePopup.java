/*
 * Shows the commentator styles of one category in a horizontal list loaded from
 * CommentatorRepository and lets the user pick one. A tap saves the chosen style's file to disk if
 * it is not there yet, reports its use through MaterialApi and posts a CommentatorEvent at once.
 * The confirm button then hands the last chosen local path to StyleChooseListener and closes the
 * popup. The style matching the scene's current commentator is marked and scrolled to the centre
 * by CenterLayoutManager. setCategory must be called before the popup is created, because onCreate
 * reads the title and category id.
 */
package cn.galvevan.videomaker.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ProjectStorage;

import app.util.MediaFileUtils;
import app.util.ListUtils;
import app.util.MaterialApi;
import app.util.ToastUtils;

import app.activitystack.CommentatorRepository;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.CommentatorStyleAdapter;
import cn.galvevan.videomaker.bean.CommentatorStyleEntity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.event.CommentatorEvent;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.BottomPopupView;

import ui.DisplayUtils;

import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.List;

import callbacks.DataCallback;

import org.greenrobot.eventbus.EventBus;

public class CommentatorStylePopup extends BottomPopupView {

    private RecyclerView styleList;
    /**
     * Supplies the current selection: getCateId of its commentator entity is compared with each
     * style id.
     */
    private ScenesEntity scenesEntity;
    private CommentatorStyleAdapter adapter;
    private String title;
    private int categoryId;
    private List<CommentatorStyleEntity.ListBean> styles;
    private StyleChooseListener chooseListener;
    /**
     * Local file of the last style whose file was found or downloaded. It is null until then, and
     * the confirm button passes it on as it is.
     */
    private String selectedPath;
    private int selectedId;

    public CommentatorStylePopup(@NonNull Context context, ScenesEntity scenesEntity) {
        super(context);
        this.scenesEntity = scenesEntity;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        styleList = findViewById(R.id.styleList);
        initRecyclerView();
        ((TextView) findViewById(R.id.title)).setText(title);
        // The second argument is not read by loadStyles.
        this.loadStyles(categoryId, 1);

    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chooseListener != null) {
                    chooseListener.onStyleChosen(selectedPath);
                }
                // Confirm closes the popup even if no style was chosen. The CommentatorEvent was
                // already posted when the item was tapped.
                CommentatorStylePopup.this.dismiss();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                List<CommentatorStyleEntity.ListBean> data = adapter.getData();
                // Positions outside the current data list are ignored.
                if (position > -1 && position < data.size()) {
                    adapter.setSelectedPosition(position);
                    CommentatorStyleEntity.ListBean bean = data.get(position);
                    String url = bean.getBroadcast_path();
                    // The file name is everything after the last '/': ".../x/a.png" gives "a.png".
                    // A URL without '/' gives the whole URL, since lastIndexOf returns -1 and -1 +
                    // 1 = 0.
                    String fileName = url.substring(bean.getBroadcast_path().lastIndexOf("/") + 1);
                    String saveFile = ProjectStorage.getInstance().getCommentatorPictureFile(fileName, false);
                    // A file already on disk is used without downloading; the two branches pass
                    // different values to reportBroadcastUse.
                    if (MediaFileUtils.pathExists(saveFile)) {
                        MaterialApi.reportBroadcastUse(bean.getId(), 3);
                        CommentatorStylePopup.this.notifyStyleChosen(bean.getId(), saveFile);
                    } else {
                        // The context must be an Activity, because it is cast to show the loading
                        // dialog that covers the download.
                        LoadingDialog.showOnMainThread((Activity) CommentatorStylePopup.this.getContext(), "");
                        // The download is written straight to saveFile, so a later tap on the same
                        // style finds the file and takes the branch above.
                        FileDownloader.getImpl().create(url).setPath(saveFile).setListener(new FileDownloadLargeFileListener() {
                            @Override
                            public void warn(BaseDownloadTask task) {

                            }

                            @Override
                            public void completed(BaseDownloadTask task) {
                                // Both download outcomes dismiss the loading dialog. On success
                                // the style is chosen the same way as in the branch above, except
                                // for the value reported.
                                LoadingDialog.dismissDialog();
                                MaterialApi.reportBroadcastUse(bean.getId(), 1);
                                CommentatorStylePopup.this.notifyStyleChosen(bean.getId(), saveFile);
                            }

                            @Override
                            public void pending(BaseDownloadTask task, long completed, long total) {

                            }

                            @Override
                            public void progress(BaseDownloadTask task, long completed, long total) {

                            }

                            @Override
                            public void paused(BaseDownloadTask task, long completed, long total) {

                            }

                            @Override
                            public void error(BaseDownloadTask task, Throwable error) {
                                LoadingDialog.dismissDialog();
                                // On failure nothing is chosen, and selectedPath keeps its earlier
                                // value.
                                ToastUtils.showRepeatingToast("讲解者下载失败", 1000);
                            }
                        }).start();

                    }

                }

            }
        });

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.commentator_style_popup;
    }

    public void setCategory(int categoryId, String title) {

        this.categoryId = categoryId;
        this.title = title;

    }

    /**
     * 初始化recycler view
     */
    private void initRecyclerView() {
        adapter = new CommentatorStyleAdapter(R.layout.picture_style_item);
        // CenterLayoutManager centres the item passed to smoothScrollToPosition instead of just
        // bringing it into view.
        LinearLayoutManager layoutManager = new CenterLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        styleList.setLayoutManager(layoutManager);
        styleList.setAdapter(adapter);
        styleList.addItemDecoration(new SpaceDividerItemDecoration(0, DisplayUtils.dpToPx(this.getContext(), 7), DisplayUtils.dpToPx(this.getContext(), 15), DisplayUtils.dpToPx(this.getContext(), 15)));
        // Listeners are bound here because the item listener needs the adapter created above.
        this.bindListeners();

    }

    /**
     * 加载风格数据
     *
     * @param categoryId 分类id
     */
    private void loadStyles(int categoryId, int direction) {
        CommentatorRepository.getInstance().loadStyles(categoryId, new DataCallback<List<CommentatorStyleEntity.ListBean>>() {
            @Override
            public void onResult(List<CommentatorStyleEntity.ListBean> listBeans) {
                // The field is replaced even by an empty result. The refresh and highlight only
                // run for a non-empty list, so the list on screen stays as it was.
                CommentatorStylePopup.this.styles = listBeans;
                if (!ListUtils.isListEmpty(CommentatorStylePopup.this.styles)) {
                    CommentatorStylePopup.this.refreshAdapter();
                    // highlightSelected walks the styles field, so it must run after the field is
                    // set.
                    CommentatorStylePopup.this.highlightSelected();
                }

            }
        });

    }

    /**
     * 刷新adapter
     */
    private void refreshAdapter() {
        if (adapter != null && !ListUtils.isListEmpty(styles)) {

            adapter.setList(styles);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 高亮已选中状态
     */
    private void highlightSelected() {

        if (styleList != null) {
            // Stays -1 when the scene or its commentator entity is missing.
            int selectedStyleId = -1;
            if (scenesEntity != null && scenesEntity.getCommentatorEntity() != null) {
                selectedStyleId = scenesEntity.getCommentatorEntity().getCateId();
            }
            int position = -1;
            for (CommentatorStyleEntity.ListBean s : styles
            ) {
                // Every style's flag is rewritten, so any earlier mark is cleared. If several
                // styles share the id, the last one is scrolled to.
                if (selectedStyleId == s.getId()) {
                    s.setSelect(true);
                    position = styles.indexOf(s);
                } else {
                    s.setSelect(false);
                }
            }
            if (position != -1) {
                // Goes through CenterLayoutManager.smoothScrollToPosition, which centres the item.
                styleList.smoothScrollToPosition(position);
            }
        }


    }


    /**
     * A non-static inner class, so it can read the popup's adapter for its bounds check.
     */
    public class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            // Out-of-range positions are dropped without scrolling.
            if (position > -1 && position < adapter.getData().size()) {
                centerSmoothScroller.setTargetPosition(position);
                startSmoothScroll(centerSmoothScroller);
            }


        }

        public class CenterSmoothScroller extends LinearSmoothScroller {

            public CenterSmoothScroller(Context context) {
                super(context);
            }

            //返回：滑过去x距离后，经过view的中心点和recyclerview的中心点
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Moves the view's centre onto the list's centre. With the list spanning 0 to 1000
                // and the view 800 to 1000, the result is 500 - 900 = -400.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }


            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives 100 ms per inch of travel, which is slower than LinearSmoothScroller's
                // default of 25. At 440 dpi that is about 0.23 ms per pixel.
                return 100f / displayMetrics.densityDpi;
            }
        }
    }


    /**
     * 通知风格已选择
     *
     * @param localPath 风格对应的本地地址
     */
    private void notifyStyleChosen(int styleId, String localPath) {
        // Stores the choice for the confirm button and tells EventBus subscribers at once, tagged
        // with this popup's category id.
        this.selectedPath = localPath;
        this.selectedId = styleId;
        EventBus.getDefault().post(new CommentatorEvent(categoryId, selectedId, selectedPath));
    }

    public void setChooseStyleListener(StyleChooseListener listener) {
        this.chooseListener = listener;
    }


    public interface StyleChooseListener {
        void onStyleChosen(String localPath);


    }
}
