// Stand-in for com.luck.picture.lib.ISelectEvent, a type of a PictureSelector fork that the served
// v2.7.3-rc10 lacks: a parcelable receiver of the picked media. The fork's method name is not
// known, so it keeps the name the code gives it.
package com.luck.picture.lib;

import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface ISelectEvent extends Parcelable {
    /** Called with the media the user picked. */
    void d(List<LocalMedia> result);
}
