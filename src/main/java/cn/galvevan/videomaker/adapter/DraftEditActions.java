package cn.galvevan.videomaker.adapter;

import android.view.View;

import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.EditItemDialogFragment;
import cn.galvevan.videomaker.dialog.FreehandDialogFragment;

import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.VideoElementManager;

/**
 * Handles the more-menu actions for one draft row. Each instance is tied to one adapter and one
 * entity.
 */
public class DraftEditActions implements EditItemDialogFragment.EditItemListener {

    public final DraftBoxAdapter adapter;
    public final VideoElementEntity entity;

    @Override
    public void onFirstOption() {
        // Copies the draft with resolution type 0, which getRatioLabel shows as 1:1.
        DraftBoxAdapter.copyDraftAt(adapter, entity, 0);
    }

    @Override
    public void onSecondOption() {
        // The name shown in the edit box comes from createTime, the field the list displays as the
        // draft name.
        String currentName = entity.getCreateTime();
        CommonDialogFragment renameDialog =
            CommonDialogFragment.newInstance(3)
                .enableCharLimit();
        renameDialog.setEditText(currentName);
        renameDialog.setEditConfirmListener(view -> confirmRename(renameDialog, entity, view))
            .showDialog(
                DraftBoxAdapter.getFragmentManagerOf(adapter));
    }

    @Override
    public void onDraftSize() {
        FreehandDialogFragment dialog = FreehandDialogFragment.newInstance();
        dialog.setAutoLaunch(false);
        dialog.setListener(new ResolutionPickListener(this));
        // A timestamp tag gives every shown dialog its own tag.
        dialog.show(
            DraftBoxAdapter.getFragmentManagerOf(adapter),
            System.currentTimeMillis() + ""
        );
    }

    public DraftEditActions(DraftBoxAdapter adapter, VideoElementEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onFourthOption() {
        CommonDialogFragment confirmDialog =
            CommonDialogFragment.newInstance(4);
        confirmDialog.setSelectorConfirmListener(view -> confirmDelete(confirmDialog, entity, view))
            .setSelectorCancelListener(view -> cancelDialog(confirmDialog, view))
            .showDialog(
                DraftBoxAdapter.getFragmentManagerOf(adapter)
            );
    }

    public static void cancelDialog(CommonDialogFragment dialog, View v) {
        dialog.dismiss();
    }

    private void confirmDelete(CommonDialogFragment dialog, VideoElementEntity entity, View view) {

        dialog.dismiss();
        // The stored element is deleted first, then the same entity is removed from the adapter's
        // list, and the whole list is redrawn.
        VideoElementManager.deleteVideoElement(entity.getVideoId());
        adapter.getData().remove(entity);
        adapter.notifyDataSetChanged();
        ToastUtils.showRepeatingToast("删除成功", 1000L);
    }

    private void confirmRename(CommonDialogFragment dialog, VideoElementEntity entity, View view) {
        String newName = CommonDialogFragment.getEditText();
        dialog.dismiss();
        // An empty entry becomes a fixed default name. Storage and the entity are both updated so
        // the row and the database agree.
        if (StringUtils.isStringEmpty(newName)) {
            newName = "未命名草稿";
        }
        VideoElementManager.updateCreateTime(newName, entity.getVideoId());
        entity.setCreateTime(newName);
        adapter.notifyDataSetChanged();
    }
}
