/*
 * Shows a four-column grid of appearance animations for one scene material and applies the tapped
 * choice. setData fills the grid from FreehandAnimFactory's exit animations and highlights the
 * entry that matches the material's current type. The adapter then calls back into
 * onItemConfirmed, which writes the chosen type into the material and posts AnimTypeEvent and
 * AnimInTimeEvent on EventBus. The "AB移动" entry first needs an end point set in EditABTransDialog
 * when the material has none. onItemSelected opens the editor that matches the applied type. The
 * selected position and holder are static, so all instances share them, and a detach resets them.
 */
package cn.galvevan.videomaker.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.FreehandAdmissionAnimAdapter;
import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.bean.event.AnimInTimeEvent;
import cn.galvevan.videomaker.bean.event.AnimTypeEvent;
import cn.galvevan.videomaker.bean.event.RefreshCurrentSmartViewEvent;
import cn.galvevan.videomaker.dialog.AnimatedGesturesDeformationPopup;
import cn.galvevan.videomaker.dialog.EditABTransDialog;
import cn.galvevan.videomaker.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import ui.DisplayUtils;

import java.util.List;

import app.util.FreehandAnimFactory;

import org.greenrobot.eventbus.EventBus;


public class FreehandAppearanceAnimView extends LinearLayout implements FreehandAdmissionAnimAdapter.OnItemSelectListener {
    public FreehandAdmissionAnimAdapter adapter;
    public View rootView;
    public RecyclerView recyclerView;
    public FreehandAnimFactory animData = new FreehandAnimFactory();
    /**
     * This event and animInTimeEvent are single reused instances. Each post mutates and sends the
     * same object.
     */
    public AnimTypeEvent animTypeEvent = new AnimTypeEvent();
    public AnimInTimeEvent animInTimeEvent = new AnimInTimeEvent();
    /**
     * This is an index into the adapter's list, shared across instances. setData and the confirm
     * paths write it, and onDetachedFromWindow resets it to 0.
     */
    public static int selectedPosition = 0;
    public static BaseViewHolder selectedHolder;
    public AnimatedGesturesDeformationPopup deformationPopup;
    public ScenesMaterialEntity material;
    public boolean initFlag = false;
    public ScenesEntity scenes;

    public FreehandAppearanceAnimView(Context context) {
        this(context, null);
    }

    public FreehandAppearanceAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreehandAppearanceAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public static int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns the stored value so callers can chain it.
     */
    public static int setSelectedPosition(int selectPosition) {
        selectedPosition = selectPosition;
        return selectedPosition;
    }

    public static BaseViewHolder setSelectedHolder(BaseViewHolder selectedHolder) {
        FreehandAppearanceAnimView.selectedHolder = selectedHolder;
        return FreehandAppearanceAnimView.selectedHolder;
    }

    @Override
    public void onItemSelected(BaseViewHolder selectedHolder) {
        // The branch follows the type already applied to the material, not which item was tapped,
        // so tapping any item while "AB移动" is active opens the AB editor.
        if ("AB移动".equals(material.getAppearanceAnimationType())) {
            EditABTransDialog dialog = new EditABTransDialog(getContext());
            dialog.setData(scenes, material, false);
            dialog.setListener(new EditABTransDialog.ActionListener() {
                @Override
                public void onConfirm() {
                    // The type event's fields are updated here but only the refresh and in-time
                    // events are handed to EventBus.getDefault().post.
                    EventBus.getDefault().post(new RefreshCurrentSmartViewEvent());
                    animTypeEvent.isAdmission = false;
                    animTypeEvent.animType = material.getAppearanceAnimationType();
                    EventBus.getDefault().post(animInTimeEvent.setEvent(true, false));
                }

                @Override
                public void back() {

                }
            });
            new XPopup.Builder(getContext())
                    .hasShadowBg(false)
                    .dismissOnTouchOutside(false)
                    .isDarkTheme(false)
                    .hasStatusBar(false)
                    .autoOpenSoftInput(true)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .asCustom(dialog).show();
        } else {
            // Other types record the tapped holder as the shared selection before opening the
            // deformation popup.
            selectedPosition = selectedHolder.getAdapterPosition();
            FreehandAppearanceAnimView.selectedHolder = selectedHolder;
            deformationPopup = new AnimatedGesturesDeformationPopup(getContext());
            deformationPopup.setSelectionData(null, material, false, null, false, 3, 1);
            // All three listener methods are empty, so this view does nothing when the popup
            // changes, confirms or dismisses.
            deformationPopup.setDeformationListener(new AnimatedGesturesDeformationPopup.SelectionListener() {
                @Override
                public void onSelectionChanged() {
                }

                @Override
                public void onConfirm() {
                }

                @Override
                public void dismiss() {
                }
            });
            new XPopup.Builder(getContext())
                    .hasShadowBg(false)
                    .dismissOnTouchOutside(false)
                    .isDarkTheme(false)
                    .hasStatusBar(false)
                    .autoOpenSoftInput(true)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromRight)
                    .asCustom(deformationPopup).show();
        }
    }

    @Override
    public void onItemConfirmed(BaseViewHolder selectedHolder) {
        // position is captured as a local so the dialog callbacks below can use it after this
        // method returns.
        FreehandAdmissionAnimEntity animEntity = adapter.getData().get(selectedHolder.getAdapterPosition());
        int position = selectedHolder.getAdapterPosition();
        if ("AB移动".equals(animEntity.getMainText())) {

            //判断是否是第一次设置AB点 如果是需弹出弹窗设置
            if (material.getEndCopyEntity() == null) {
                // The material type and the shared selection change only in onConfirm, so closing
                // the dialog with back leaves the previous animation applied.
                EditABTransDialog dialog = new EditABTransDialog(getContext());
                dialog.setData(scenes, material, false);
                dialog.setListener(new EditABTransDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        setSelectedPosition(position);
                        setSelectedHolder(selectedHolder);
                        material.setAppearanceAnimationType(adapter.getData().get(position).getMainText());
                        animTypeEvent.isAdmission = false;
                        EventBus.getDefault().post(new RefreshCurrentSmartViewEvent());
                        // This runs after setSelectedPosition so it redraws the newly chosen item.
                        adapter.notifyItemChanged(getSelectedPosition());
                        animTypeEvent.animType = material.getAppearanceAnimationType();
                        EventBus.getDefault().post(animTypeEvent);
                        EventBus.getDefault().post(animInTimeEvent.setEvent(true, false));
                    }

                    @Override
                    public void back() {
                        // Re-highlights the stored position, which still holds the earlier choice
                        // because only onConfirm updates it.
                        adapter.selectPosition(getSelectedPosition());
                    }
                });
                new XPopup.Builder(getContext())
                        .hasShadowBg(false)
                        .dismissOnTouchOutside(false)
                        .isDarkTheme(false)
                        .hasStatusBar(false)
                        .autoOpenSoftInput(true)
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .asCustom(dialog).show();
            } else {
                // The AB points already exist, so only the in-time event is re-posted; the
                // material type and AnimTypeEvent are left as they are.
                EventBus.getDefault().post(
                        animInTimeEvent.setEvent(true, false));
            }
        } else {
            //选择后进行非ab点动画设置~~~
            //将ab动画清除
            material.setEndCopyEntity(null);
            // The end copy was cleared just above, so picking the AB entry again later goes back
            // through the setup dialog.
            selectedPosition = selectedHolder.getAdapterPosition();
            FreehandAppearanceAnimView.selectedHolder = selectedHolder;
            material.setAppearanceAnimationType(adapter.getData().get(selectedHolder.getAdapterPosition()).getMainText());
            animTypeEvent.isAdmission = false;
            animTypeEvent.animType = material.getAppearanceAnimationType();
            // Posts the type event before the in-time event, matching the order used in the AB
            // confirm path.
            EventBus.getDefault().post(animTypeEvent);
            EventBus.getDefault().post(animInTimeEvent.setEvent(true, false));
        }

    }

    public void initViews() {
        // Passing this as the root attaches the inflated layout directly inside this LinearLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_smart_animation, this);
        recyclerView = rootView.findViewById(R.id.recycler_view);

    }

    public void setData(ScenesEntity scenesEntity, ScenesMaterialEntity material) {
        this.material = material;
        this.scenes = scenesEntity;
        // Builds a fresh adapter on every call, bound to the given material.
        adapter = new FreehandAdmissionAnimAdapter(R.layout.item_smart_animation, false, null, material);
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.appContext, 4));
        // The guard keeps repeated setData calls from stacking decorations, which would add the
        // 19dp spacing again each time.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridItemDecoration(DisplayUtils.dpToPx(BaseApplication.appContext, 19.0),
                    DisplayUtils.dpToPx(BaseApplication.appContext, 19.0), 0));
        }
        recyclerView.setAdapter(adapter);
        List<FreehandAdmissionAnimEntity> items = animData.getExitAnimations();
        adapter.setList(items);
        adapter.setOnItemListener(this);
        // The material's type must be non-null here. The last matching entry wins; for entries [A,
        // B, C] and type "B", selectedPosition becomes 1. With no match, the previous static value
        // is kept.
        for (FreehandAdmissionAnimEntity animItem : items) {
            if (material.getAppearanceAnimationType().equals(animItem.getMainText())) {
                selectedPosition = items.indexOf(animItem);
            }
        }
        // Only when the adapter accepts the position does the grid scroll to it and receive the
        // shared holder, which is null after a detach.
        if (adapter.selectPosition(selectedPosition)) {
            recyclerView.getLayoutManager().scrollToPosition(selectedPosition);
            adapter.setSelectedHolder(selectedHolder);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared selection so the next view starts from item 0 with no holder.
        selectedPosition =0;
        selectedHolder = null;
    }
}
