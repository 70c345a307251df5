package anim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builders for key frame tracks (see Animation).
 */
public class AnimUtils {

    /**
     * values[i] is reached at keyTimes[i] (fractions of duration); interpolators ease the gaps.
     */
    public static Animation<Double> createAnimation(List<Double> values, List<Double> keyTimes, long duration, int fps, List<Interpolator> interpolators) {
        return new Animation<>(values, keyTimes, duration, fps, interpolators);
    }

    /** Same as createAnimation; the indicators and loaders call it by this name. */
    public static Animation<Double> create(List<Double> values, List<Double> keyTimes, long duration, int fps, List<Interpolator> interpolators) {
        return createAnimation(values, keyTimes, duration, fps, interpolators);
    }

    public static List<Interpolator> interpolators(Interpolator... interpolators) {
        return new ArrayList<>(Arrays.asList(interpolators));
    }

    /** Same as interpolators. */
    public static List<Interpolator> interpolatorsOf(Interpolator... interpolators) {
        return interpolators(interpolators);
    }

    public static List<Double> keyValues(double... values) {
        List<Double> list = new ArrayList<>();
        for (double value : values) {
            list.add(value);
        }
        return list;
    }

    /** Same as keyValues. */
    public static List<Double> listOf(double... values) {
        return keyValues(values);
    }
}
