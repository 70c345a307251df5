/*
 * A rotation transition whose only option is spin direction; the base class stores the chosen
 * value, which starts at 1.
 */
package cn.galvevan.videomaker.bean.sceneanim;

import android.util.SparseArray;

/**
 * Spinning transitions: clockwise (1) or counter-clockwise (2).
 */
public class RotationSceneAnimBean extends SceneAnimBean {

    public RotationSceneAnimBean(String parentType, int type) {
        super(parentType, type);
    }

    @Override
    public SparseArray<String> getValues() {
        return directions(new int[]{1, 2}, new String[]{"顺时针", "逆时针"});
    }
}
