// Stand-in for the Aliyun NUI SDK (com.alibaba.idst.nui.CommonUtils), a vendor AAR with native code that no
// registry serves: the engine's working folder. The stand-in engine needs no model files, so copying them
// only makes the folder.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {
    private CommonUtils() {
    }

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "nui").getAbsolutePath();
    }

    public static boolean copyAssetsData(Context context) {
        File dir = new File(getModelPath(context));
        return dir.isDirectory() || dir.mkdirs();
    }
}
