/*
 * Gives indicators a shared color field and resolveColor, which returns the first supplied colour
 * value or, when none is supplied, parses the given default.
 */
package app.indicator;

import android.graphics.Color;

import scene.animation.BaseColorAnimation;
import app.util.ListUtils;

public abstract class PaintIndicator extends BaseColorAnimation {

    public int color;

    public int resolveColor(String defaultColor) {
        return ListUtils.isListEmpty(colorValues) ? Color.parseColor(defaultColor) : colorValues.get(0);
    }
}
