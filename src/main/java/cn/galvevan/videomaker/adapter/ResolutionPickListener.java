package cn.galvevan.videomaker.adapter;

import cn.galvevan.videomaker.dialog.FreehandDialogFragment;

/**
 * Sends the ratio picked in the dialog into the adapter's copy flow for the draft held by
 * editActions.
 */
public class ResolutionPickListener implements FreehandDialogFragment.ResolutionListener {

    public final DraftEditActions editActions;

    public ResolutionPickListener(DraftEditActions actions) {
        this.editActions = actions;
    }

    @Override
    public void onResolutionSelected(int resolutionType) {
        DraftBoxAdapter.copyDraftAt(editActions.adapter, editActions.entity, resolutionType);
    }
}
