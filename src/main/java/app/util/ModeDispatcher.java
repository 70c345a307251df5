/*
 * Runs once the remote config has been fetched and starts one of three upload-and-recognize paths,
 * using the file, device, duration and callback held by the VipCheckCallback it wraps.
 */
package app.util;

import app.activitystack.ConfigManager;
import callbacks.ModeCallback;

class ModeDispatcher implements ModeCallback {
    private final VipCheckCallback vipCheck;

    ModeDispatcher(VipCheckCallback vipCheck) {
        this.vipCheck = vipCheck;
    }

    @Override
    public void callback() {
        // The switch is read again for each branch: "1" picks the device-bound path, "2" the OSS
        // convert path, and any other value, null included, falls through to the last branch.
        if ("1".equals(ConfigManager.getInstance().getWordsInterfaceSwitch())) {
            SpeechToTextManager.recognizeWords(vipCheck.filePath, vipCheck.device, vipCheck.duration, vipCheck.callback);
        } else if ("2".equals(ConfigManager.getInstance().getWordsInterfaceSwitch())) {
            SpeechToTextManager.recognizeOss(vipCheck.filePath, vipCheck.duration, vipCheck.callback);
        } else {

            SpeechToTextManager.recognizeYiTu(vipCheck.filePath, vipCheck.duration, vipCheck.callback);
        }
    }
}
