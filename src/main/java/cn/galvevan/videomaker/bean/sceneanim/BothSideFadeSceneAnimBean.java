package cn.galvevan.videomaker.bean.sceneanim;

import android.util.SparseArray;

/**
 * Transitions that close from both sides: horizontally (1) or vertically (2).
 */
public class BothSideFadeSceneAnimBean extends SceneAnimBean {

    public BothSideFadeSceneAnimBean(String parentType, int type) {
        super(parentType, type);
    }

    @Override
    public SparseArray<String> getValues() {
        return directions(new int[]{1, 2}, new String[]{"左右", "上下"});
    }
}
