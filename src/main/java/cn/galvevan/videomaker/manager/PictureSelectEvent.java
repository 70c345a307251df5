/*
 * Opens the cut-out screen for a picture chosen in the picker, as a picker callback that can
 * travel inside a Parcel. It holds no state: writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so CREATOR rebuilds an equivalent instance. d does the work once the
 * picker hands back its selection.
 */
package cn.galvevan.videomaker.manager;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.CutOutActivity;

import com.luck.picture.lib.ISelectEvent;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectEvent implements ISelectEvent {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void d(List<LocalMedia> list) {
        // A null or empty selection does nothing, and with several items only the first is used;
        // its compressed path is sent, not the original file.
        if (list == null || list.size() <= 0) {
            return;
        }
        LocalMedia localMedia = list.get(0);
        Intent intent = new Intent(BaseApplication.context, CutOutActivity.class);
        intent.putExtra("picture_path", localMedia.getCompressPath());
        // NEW_TASK is required because the start comes from the application context rather than
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.context.startActivity(intent);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public PictureSelectEvent() {
    }

    public PictureSelectEvent(Parcel parcel) {
    }

    public static final Parcelable.Creator<PictureSelectEvent> CREATOR = new Parcelable.Creator<PictureSelectEvent>() {
        @Override
        public PictureSelectEvent createFromParcel(Parcel parcel) {
            return new PictureSelectEvent(parcel);
        }

        @Override
        public PictureSelectEvent[] newArray(int i) {
            return new PictureSelectEvent[i];
        }
    };
}
