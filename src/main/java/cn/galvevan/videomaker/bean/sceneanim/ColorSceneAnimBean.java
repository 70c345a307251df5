package cn.galvevan.videomaker.bean.sceneanim;

import cn.galvevan.videomaker.bean.ColorBGEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Stripe, circle and mixed transitions, drawn in colours the user can change; defaultColors are
 * the ones the kind starts with and "restore" goes back to.
 */
public class ColorSceneAnimBean extends SceneAnimBean {
    private int[] defaultColors;
    private List<ColorBGEnum> colors = new ArrayList<>();

    public ColorSceneAnimBean(String parentType, int type, int... defaultColors) {
        super(parentType, type);
        this.defaultColors = defaultColors;
        for (int color : defaultColors) {
            colors.add(new ColorBGEnum(color));
        }
    }

    @Override
    public List<ColorBGEnum> getColors() {
        return colors;
    }

    @Override
    public int[] getDefaultColors() {
        return defaultColors;
    }

    /**
     * Each clone gets its own colour list, so editing one scene's colours leaves the others alone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ColorSceneAnimBean copy = (ColorSceneAnimBean) super.clone();
        copy.colors = new ArrayList<>();
        for (ColorBGEnum color : colors) {
            copy.colors.add(new ColorBGEnum(color.getColor()));
        }
        return copy;
    }
}
