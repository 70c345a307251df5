/*
 * Takes a file URI shared or opened into the app and passes it on, finishing itself in both
 * branches. The URI comes from the first ClipData item for ACTION_SEND and from the intent data
 * otherwise. It is stored in PendingFileHolder together with a read descriptor. The activity then
 * routes to LaunchActivity when HomeActivity is not on the activity stack, and otherwise
 * re-launches itself in a new task or forwards the URI to the current top activity.
 */
package cn.galvevan.videomaker.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Nullable;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;

import java.io.FileNotFoundException;

import app.activitystack.ActivityStackManager;
import app.activitystack.PendingFileHolder;

public class MusicShareInActivity extends BaseActivity {

    public Uri shareUri;
    public ActivityStackManager activityStack;

    @Override
    public int getLayoutId() {
        return R.layout.activity_empty;
    }

    @Override
    public boolean shouldInit(@Nullable Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        activityStack = ActivityStackManager.getInstance(BaseApplication.instance);
        shareUri = null;
        // ACTION_SEND delivers its stream through ClipData, and only item 0 is used. Other actions
        // are read from getData().
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            ClipData clipData = getIntent().getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                shareUri = clipData.getItemAt(0).getUri();
            }
        } else {
            shareUri = getIntent().getData();
        }
        if (shareUri != null) {
            PendingFileHolder.getInstance().setUri(shareUri);
            ParcelFileDescriptor pfd = null;
            try {
                // If opening fails, the exception is only logged and pfd stays null. The null is
                // still stored, so the holder can have a URI with no descriptor.
                pfd = getContentResolver().openFileDescriptor(shareUri, "r");
            } catch (FileNotFoundException | SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            PendingFileHolder.getInstance().setDescriptor(pfd);
            if (!activityStack.hasActivity(HomeActivity.class)) {
                Intent intent = new Intent(this, LaunchActivity.class);
                intent.setData(shareUri);
                // Grants read access on the URI so LaunchActivity can open it.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (SecurityException ignored) {
                }
            } else {
                // On the first pass without NEW_TASK, the activity re-launches itself with
                // NEW_TASK and no action. On that second pass this test is false and the action is
                // not ACTION_SEND, so nothing is forwarded and the activity just finishes.
                if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != Intent.FLAG_ACTIVITY_NEW_TASK) {
                    Intent intent = new Intent(this, MusicShareInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(shareUri);
                    startActivity(intent);
                } else {
                    if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
                        // Targets the class of the top activity with SINGLE_TOP, so an instance
                        // already on top receives the URI as a new intent instead of being
                        // re-created.
                        Intent intent = new Intent(this, ActivityStackManager.getInstance(BaseApplication.instance).getTopActivity().getClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setData(shareUri);
                        startActivity(intent);
                    }
                }
            }
            finish();
        } else {
            // Clears the holder so an earlier share is not picked up when this intent carried no
            // URI.
            PendingFileHolder.getInstance().setUri(null);
            PendingFileHolder.getInstance().setDescriptor(null);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
