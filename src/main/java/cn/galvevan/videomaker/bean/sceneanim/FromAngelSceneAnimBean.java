package cn.galvevan.videomaker.bean.sceneanim;

import android.util.SparseArray;

/**
 * Transitions that start from a corner: top-left (1), bottom-left (2), bottom-right (3) or
 * top-right (4).
 */
public class FromAngelSceneAnimBean extends SceneAnimBean {

    public FromAngelSceneAnimBean(String parentType, int type) {
        super(parentType, type);
    }

    @Override
    public SparseArray<String> getValues() {
        return directions(new int[]{1, 2, 3, 4}, new String[]{"左上", "左下", "右下", "右上"});
    }
}
