package cn.galvevan.videomaker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.bean.event.RefreshDraftEvent;
import cn.galvevan.videomaker.dialog.EditItemDialogFragment;
import cn.galvevan.videomaker.dialog.LoadingDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import app.activitystack.ObjectCache;
import app.util.VideoElementManager;

import org.greenrobot.eventbus.EventBus;

import render.RenderUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 草稿箱列表
 */
public class DraftBoxAdapter extends BaseQuickAdapter<VideoElementEntity, BaseViewHolder> {

    public DeleteCallback callback;
    public FragmentManager fragmentManager;

    public DraftBoxAdapter(int layoutResId, FragmentManager fragmentManager, DeleteCallback callback) {
        super(layoutResId);
        this.fragmentManager = fragmentManager;
        this.callback = callback;
    }

    @Override
    public void convert(BaseViewHolder helper, VideoElementEntity item) {

        com.bumptech.glide.Glide.with(getContext())
                .load(item.getCoverImg())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .skipMemoryCache(true)
                .into((ImageView) helper.getView(R.id.img));
        helper.setText(R.id.tv_duration, getRatioLabel(item.getFreehandResolution()));
        // The draft's display name is kept in createTime, and renaming overwrites that field.
        helper.setText(R.id.tv_draft_name, item.getCreateTime());
        helper.setText(R.id.tv_time, "上次更新：" + item.getUpdateTime());
        helper.setText(R.id.tv_volume, item.getVideoDuration());

        bindClicks(helper, item);
    }

    /**
     * Copies the draft under a new id with the chosen resolution type. It then passes the found
     * copy, or null when the new id is not positive, before finishing.
     */
    public static void copyDraftScenes(
        VideoElementEntity entity, int selectedResolution, ObservableEmitter<VideoElementEntity> emitter
    ) throws Throwable {
        long newVideoId = VideoElementManager.copyVideoElement(entity.getVideoId(), selectedResolution);

        if (newVideoId > 0) {
            emitter.onNext(VideoElementManager.findVideoElement(newVideoId));
        } else {
            emitter.onNext(null);
        }

        emitter.onComplete();
    }

    /**
     * Runs copyDraftScenes for this draft at selectedResolution. The callback hears onCopyStart
     * first and onCopied with the result afterwards.
     */
    public final void copyDraft(final VideoElementEntity entity, final int selectedResolution) {

        if (callback != null) {
            callback.onCopyStart();
        }

        Observable.<VideoElementEntity>create(
            emitter -> copyDraftScenes(entity, selectedResolution, emitter)
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            this::onCopyCompleted, throwable -> onCopyCompleted(null), DraftBoxAdapter::onCopyDone
        );
    }

    private void onCopyCompleted(VideoElementEntity videoElementEntity) throws Throwable {

        // A null entity means the copy was not made. No refresh event is posted and the list is
        // not redrawn, but the callback still receives false.
        if (videoElementEntity != null) {
            EventBus.getDefault().post(new RefreshDraftEvent());
            notifyDataSetChanged();
        }
        if (callback != null) {
            callback.onCopied(videoElementEntity != null);
        }
    }

    public static void onCopyDone() throws Throwable {
    }

    public final void bindClicks(BaseViewHolder helper, VideoElementEntity item) {

        // The listeners capture this item, so they are bound again on every bind and on the
        // refresh payload. Otherwise a recycled row would act on another draft.
        helper.itemView.setOnClickListener(v -> openDraft(item, v));
        helper.getView(R.id.iv_more)
            .setOnClickListener(view -> showMoreMenu(item, view));
    }

    private void showMoreMenu(VideoElementEntity item, View view) {

        EditItemDialogFragment.showDialog(
            fragmentManager, new DraftEditActions(this, item)
        );
    }

    private void openDraft(VideoElementEntity entity, View view) {
        Intent intent = new Intent(getContext(), FreehandActivity.class);

        // Drafts with scenes pass them through ObjectCache and initialize materials before
        // opening. Drafts without scenes start the editor at once with ids and audio extras only.
        if (entity.getScenesEntities() != null) {
            // 场景数据较大，放入缓存后只通过 hashCode 传递
            ObjectCache.getInstance().put(entity.getScenesEntities().hashCode(),
                entity.getScenesEntities());
            // The cache key is the list's hashCode, and only that int goes into the Intent instead
            // of the scene data.
            intent.putExtra(
                "videoElementEntityList",
                entity.getScenesEntities().hashCode()
            );

            if (entity.getCommentatorMaterialEntity() != null) {
                ObjectCache.getInstance().put(entity.getCommentatorMaterialEntity().hashCode(),
                    entity.getCommentatorMaterialEntity());
                intent.putExtra(
                    "videoElementCommentator",
                    entity.getCommentatorMaterialEntity().hashCode()
                );
            }

            // The loading dialog stays up until launchEditor dismisses it after starting the
            // activity. The cast requires the adapter's context to be an Activity.
            LoadingDialog.showDialog((Activity) getContext(), "请稍后...", false);

            Observable.<Boolean>create(
                emitter -> prepareScenes(entity, emitter)
            ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(DraftBoxAdapter::onScenesPrepared, Functions.emptyConsumer(),
                () -> launchEditor(intent, entity)
            );
        } else {
            intent.putExtra("isDraftBoxEntry", true);
            intent.putExtra("draftBoxId", entity.getVideoId());
            intent.putExtra("freehandResolutionType", entity.getFreehandResolution());
            intent.putExtra("audioName", entity.getAudioName());
            intent.putExtra("audioPath", entity.getAudioPath());
            intent.putExtra(
                "audioWaveformPath",
                entity.getAudioWaveformPath()
            );
            getContext().startActivity(intent);
        }
    }

    private void prepareScenes(VideoElementEntity entity, ObservableEmitter emitter) throws Throwable {

        // Exceptions from material or background initialization are dropped, so the completion
        // below still runs and the editor still opens.
        try {
            RenderUtils.initMaterialsAll(getContext(), entity.getScenesEntities());
            RenderUtils.initBackgroundsAll(entity.getScenesEntities());
        } catch (Exception e) {

        }

        emitter.onComplete();
    }

    public static void onScenesPrepared(Boolean prepared) throws Throwable {

    }

    /**
     * Puts the same extras as the path without scenes, plus startPoint and endPoint.
     */
    private void launchEditor(Intent intent, VideoElementEntity entity) throws Throwable {
        intent.putExtra("isDraftBoxEntry", true);
        intent.putExtra("draftBoxId", entity.getVideoId());
        intent.putExtra("freehandResolutionType", entity.getFreehandResolution());
        intent.putExtra("audioName", entity.getAudioName());
        intent.putExtra("audioPath", entity.getAudioPath());
        intent.putExtra("audioWaveformPath", entity.getAudioWaveformPath());
        intent.putExtra("startPoint", entity.getStartPoint());
        intent.putExtra("endPoint", entity.getEndPoint());
        getContext().startActivity(intent);

        LoadingDialog.dismissDialog();
    }

    /**
     * Maps the resolution type to its label. Type 3, 0 and any other unlisted value show 1:1.
     */
    public final String getRatioLabel(int freehandResolutionType) {

        switch (freehandResolutionType) {
            case 1:
                return "9:16";
            case 2:
                return "16:9";
            case 4:
                return "4:3";
            case 5:
                return "3:4";
            case 6:
                return "6:7";
            default:
                return "1:1";
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {

        // refreshPayload only rebinds the click listeners. The cover and the texts keep what the
        // last full bind set.
        if (payloads.size() > 0 && payloads.get(0).equals(refreshPayload)) {
            bindClicks(holder, getData().get(position));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public static FragmentManager getFragmentManagerOf(DraftBoxAdapter adapter) {
        return adapter.fragmentManager;
    }

    public static void copyDraftAt(DraftBoxAdapter adapter, VideoElementEntity entity, int selectedResolution) {
        adapter.copyDraft(entity, selectedResolution);
    }

    public interface DeleteCallback {
        void onCopyStart();

        void onCopied(boolean status);
    }

    public static int refreshPayload = 1;
}
