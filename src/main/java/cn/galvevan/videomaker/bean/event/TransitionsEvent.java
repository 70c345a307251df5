package cn.galvevan.videomaker.bean.event;

import cn.galvevan.videomaker.bean.sceneanim.SceneAnimBean;

/**
 * type 0 previews sceneAnimBean over the current scene, type 1 hides the preview.
 */
public class TransitionsEvent {
    public SceneAnimBean sceneAnimBean;
    public int type;

    public TransitionsEvent(SceneAnimBean sceneAnimBean, int type) {
        this.sceneAnimBean = sceneAnimBean;
        this.type = type;
    }
}
