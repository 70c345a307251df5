package cn.galvevan.videomaker.bean.sceneanim;

import android.util.SparseArray;

/**
 * Slide-out transition: the old scene leaves left (1), down (2), right (3) or up (4).
 */
public class SlideSceneAnimBean extends SceneAnimBean {

    public SlideSceneAnimBean(String parentType, int type) {
        super(parentType, type);
    }

    @Override
    public SparseArray<String> getValues() {
        return directions(new int[]{1, 2, 3, 4}, new String[]{"向左", "向下", "向右", "向上"});
    }
}
