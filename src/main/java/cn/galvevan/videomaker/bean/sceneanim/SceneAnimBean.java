package cn.galvevan.videomaker.bean.sceneanim;

import android.util.SparseArray;

import cn.galvevan.videomaker.bean.ColorBGEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A scene's transition: its group (parentType, e.g. "普通转场"), its type within the group, its
 * length in ms and, for the kinds that have one, a direction (1 to 4). Stored on the scene as
 * Gson text, so subclasses keep only plain fields.
 */
public class SceneAnimBean implements Serializable, Cloneable {
    private String parentType;
    private int type;
    private int time;
    private int direction = 1;

    public SceneAnimBean(String parentType, int type) {
        this.parentType = parentType;
        this.type = type;
    }

    public String getParentType() {
        return parentType;
    }

    public int getType() {
        return type;
    }

    /**
     * The transition's name from AnimConstant (its group and type); "" when the group has no such type.
     */
    public String getName() {
        java.util.LinkedHashMap<Integer, String> group = AnimConstant.getSceneAnim().get(parentType);
        String name = group == null ? null : group.get(type);
        return name == null ? "" : name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * The directions this kind offers, keyed by direction value; empty when it has none (the scene list
     * looks a direction's label up on every kind).
     */
    public SparseArray<String> getValues() {
        return new SparseArray<>();
    }

    /**
     * The editable colours; empty for kinds without colours.
     */
    public List<ColorBGEnum> getColors() {
        return new ArrayList<>();
    }

    public int[] getDefaultColors() {
        return new int[0];
    }

    /**
     * The colours as ARGB ints, in the order the colour animations draw them.
     */
    public List<Integer> getColorValues() {
        List<Integer> values = new ArrayList<>();
        for (ColorBGEnum color : getColors()) {
            values.add(color.getColor());
        }
        return values;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static SparseArray<String> directions(int[] keys, String[] names) {
        SparseArray<String> values = new SparseArray<>();
        for (int i = 0; i < keys.length; i++) {
            values.put(keys[i], names[i]);
        }
        return values;
    }
}
