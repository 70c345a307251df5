package cn.galvevan.videomaker.bean.sceneanim;

import android.util.SparseArray;

/**
 * Transitions that turn or slide about an edge: top (1), left (2), bottom (3) or right (4).
 */
public class SpringSceneAnimBean extends SceneAnimBean {

    public SpringSceneAnimBean(String parentType, int type) {
        super(parentType, type);
    }

    @Override
    public SparseArray<String> getValues() {
        return directions(new int[]{1, 2, 3, 4}, new String[]{"上", "左", "下", "右"});
    }
}
