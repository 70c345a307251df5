/*
 * Bottom dialog for choosing the commentator voice of one scene, with a toggle that applies the
 * choice to every scene. Professions load asynchronously from CommentatorRepository into a
 * horizontal list that centres its selection, and the scene's current category is preselected and
 * scrolled into view. Tapping a profession opens a CommentatorStylePopup for that category, which
 * reports the chosen path back through onStyleChosen. On close, the dialog compares the flag and
 * path it recorded at construction with their current values. It then posts a
 * CommentatorGlobalEvent and asks the listener to dismiss.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.CommentatorProfessionAdapter;
import cn.galvevan.videomaker.bean.CommentatorProfessionEntity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.event.CommentatorGlobalEvent;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.enums.PopupAnimation;

import app.util.MediaFileUtils;
import app.util.ToastUtils;
import app.activitystack.CommentatorRepository;
import dialog.DialogBuilder;
import org.greenrobot.eventbus.EventBus;
import callbacks.DataCallback;
import ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class EditCommentatorDialog extends BaseBottomDialog implements View.OnClickListener, CommentatorStylePopup.StyleChooseListener {

    public ScenesEntity scene;
    /**
     * Flipped by taps on the title and the top icon, and compared with initialApplyToAll in
     * hasChanges.
     */
    public boolean applyToAll;
    public boolean initialApplyToAll; // 记录初始的全局应用状态
    public RecyclerView professionRecycler;
    public CommentatorProfessionAdapter professionAdapter;
    public CommentatorListener listener;
    public ImageView styleIcon;
    public CommentatorStylePopup stylePopup;
    public List<CommentatorProfessionEntity> professions = new ArrayList<>();
    public String initialPath; // 记录初始选中的解说路径
    public String selectedPath; // 当前选中的解说路径

    /**
     * scene must be non-null, because its commentator entity is read here without a null check on
     * scene.
     */
    public EditCommentatorDialog(@NonNull Context context, ScenesEntity scene,boolean isAll) {
        super(context);
        this.scene=scene;
        this.applyToAll=isAll;
        this.initialApplyToAll=isAll; // 记录初始状态
        // initialPath stays null when the scene has no commentator, its path is null or its file
        // is missing. hasChanges handles that case separately.
        if(scene.getCommentatorEntity()!=null) {
            if(scene.getCommentatorEntity().getPath()!=null&&MediaFileUtils.pathExists(scene.getCommentatorEntity().getPath())){
                initialPath=scene.getCommentatorEntity().getPath();
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        professionRecycler = findViewById(R.id.profession_recycler);
        professionAdapter = new CommentatorProfessionAdapter(R.layout.item_commentator_profession);
        // CenterLayoutManager is an inner class that reads professionAdapter, so it is created
        // after the adapter exists.
        LinearLayoutManager professionLayoutManager = new CenterLayoutManager(getContext());
        professionLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        professionRecycler.setLayoutManager(professionLayoutManager);
        professionRecycler.setAdapter(professionAdapter);
        professionRecycler.addItemDecoration(new SpaceDividerItemDecoration(RecyclerView.HORIZONTAL,
                DisplayUtils.dpToPx(getContext(),7.0),
                DisplayUtils.dpToPx(getContext(),15.0),
                DisplayUtils.dpToPx(getContext(),15.0)
        ));

        // bindListeners must run before loadProfessions. It assigns styleIcon, which
        // updateStyleIcon dereferences at the end of loadProfessions.
        bindListeners();
        loadProfessions();
    }

    public final void loadProfessions() {
        CommentatorRepository.getInstance().loadProfessions(new DataCallback<List<CommentatorProfessionEntity>>() {
            @Override
            public void onResult(List<CommentatorProfessionEntity> commentatorProfessionEntities) {
                if (professionRecycler==null||professionAdapter==null){
                    return;
                }
                // 直接使用返回的数据
                professionAdapter.setList(commentatorProfessionEntities);
                
                // 找到选中项的位置
                int cateId = (scene!=null&&scene.getCommentatorEntity()!=null)?scene.getCommentatorEntity().getParentCateId():-1;
                int selectedPosition = -1;
                // Selection flags are written after setList, on the same entity objects passed to
                // the adapter. If several entries match cateId, all are flagged, but
                // selectedPosition keeps the last match.
                for(CommentatorProfessionEntity profession : commentatorProfessionEntities){
                    if (cateId == profession.getCate_id()) {
                        profession.setSelect(true);
                        selectedPosition = commentatorProfessionEntities.indexOf(profession);
                    } else {
                        profession.setSelect(false);
                    }
                }
                
                // 滚动到选中项
                if (selectedPosition != -1) {
                    // Routed through CenterLayoutManager, so the item is centred rather than just
                    // brought on screen.
                    professionRecycler.smoothScrollToPosition(selectedPosition);
                }
            }
        });
        // 设置当前选中的声音
        if(scene!=null&&scene.getCommentatorEntity()!=null&&MediaFileUtils.pathExists(scene.getCommentatorEntity().getPath())){
            // This runs right after the load request, not inside its callback, so selectedPath is
            // set even if the professions never arrive.
            selectedPath=scene.getCommentatorEntity().getPath();
        }
        updateStyleIcon();
    }

    public final void bindListeners() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.top_style_icon).setOnClickListener(this);
        findViewById(R.id.title).setOnClickListener(this);
        styleIcon= findViewById(R.id.style_icon);

        professionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                List<CommentatorProfessionEntity> data = professionAdapter.getData();
                if (position>-1&&position<data.size()){
                    professionAdapter.setSelectedPosition(position);
                    CommentatorProfessionEntity profession = data.get(position);
                    // Only one style popup is shown at a time. An open one is dismissed before a
                    // new one is built for the tapped category.
                    if (stylePopup!=null&&stylePopup.isShow()){
                        stylePopup.dismiss();
                    }
                    stylePopup = new CommentatorStylePopup(getContext(),scene);
                    stylePopup.setChooseStyleListener(EditCommentatorDialog.this);
                    stylePopup.setCategory(profession.getCate_id(),profession.getName());
                    // Back press, outside touch and drag are all disabled, so the popup closes
                    // only through its own controls. isDestroyOnDismiss discards it afterwards.
                    new DialogBuilder.PopupBuilder(getContext())
                            .hasShadowBg(false)
                            .enableDrag(false)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .isDestroyOnDismiss(true)
                            .autoOpenSoftInput(false)
                            .popupAnimation(PopupAnimation.TranslateFromRight)
                            .asCustom(stylePopup)
                            .show();
                }
            }
        });

    }

    public final void updateStyleIcon() {
        if (applyToAll) {
            styleIcon.setImageResource(R.mipmap.edit_bs_xz);
        }else {
            styleIcon.setImageResource(R.mipmap.edit_bs_wxz);
        }
    }

    /**
     * 检查是否有更改
     * @return true 表示有更改，false 表示无更改
     */
    public final boolean hasChanges() {
        // 检查全局应用状态是否改变
        if (applyToAll != initialApplyToAll) {
            return true;
        }
        
        // 检查解说路径是否改变
        // 如果初始路径为null但当前路径不为null，说明有更改
        if (initialPath == null && selectedPath != null) {
            return true;
        }
        
        // 如果初始路径不为null，检查是否与当前路径相同
        if (initialPath != null) {
            // Worked cases: initial "a" with selected "b" gives true, and both "a" gives false.
            // Both null reaches the false at the end.
            return !initialPath.equals(selectedPath);
        }
        
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            // 检查是否有更改
            boolean hasChanges = hasChanges();
            if (applyToAll){
                EventBus.getDefault().post(new CommentatorGlobalEvent(true,hasChanges));
            }else {
                EventBus.getDefault().post(new CommentatorGlobalEvent(false,hasChanges));
            }

            // 关闭对话框
            if (listener!=null){
                // Dismissal is left to the listener. Without one, the close tap still posts the
                // event but the dialog stays open.
                listener.onDismiss();
            }
        } else if (id == R.id.top_style_icon || id == R.id.title) {
            if (applyToAll){
                applyToAll=false;
                ToastUtils.showToast("已取消应用到全局");
            }else {
                applyToAll=true;
                ToastUtils.showToast("已应用到全局");
            }
            // Refreshes the icon so it mirrors the flag just toggled.
            updateStyleIcon();
        }
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_edit_commentator;
    }

    public void setListener(CommentatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStyleChosen(String path) {
        // Called by the style popup. The path is taken as given, with no file-existence check like
        // the one applied to initialPath.
        this.selectedPath = path;
    }

    public interface CommentatorListener{
        public void onDismiss();
    }

    // 让选中的Item居中
    public class CenterLayoutManager extends LinearLayoutManager {
        public CenterLayoutManager(Context context) {
            super(context);
        }

        /**
         * Bounds-checks against professionAdapter's data, so -1 or out-of-range positions are
         * dropped before any scroller starts.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(
                    recyclerView.getContext());
            if (position>-1&&position<professionAdapter.getData().size()) {
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        }

        public class CenterSmoothScroller extends LinearSmoothScroller {
            public CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                        int snapPreference) {
                // Offset that brings the view's centre onto the box's centre. For example, box
                // 0..1000 and view 100..300 give 500 - 200 = 300 pixels. snapPreference is
                // ignored.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. At 400 dpi this is 0.25, so a 300-pixel scroll takes
                // about 75 ms of linear travel.
                return 100f / displayMetrics.densityDpi;
            }
        }
    }
}
