package anim;

import java.util.ArrayList;
import java.util.List;

/**
 * A key frame track: key times are fractions of the run (0..1, ascending), each paired with the key
 * value at the same index; segment i between key i and key i + 1 is eased by interpolator i (the
 * last one is reused when there are fewer, linear when there are none). Before the first key time
 * the first value holds, after the last key time the last value.
 */
public class Animation<T extends Number> {
    public List<Double> keyTimes = new ArrayList<>();
    public List<T> keyValues = new ArrayList<>();
    public List<Interpolator> interpolators = new ArrayList<>();
    /** Length of the whole run in ms and the frame rate it is played at. */
    public long duration;
    public int fps = 60;

    public Animation() {
    }

    public Animation(List<T> keyValues, List<Double> keyTimes, long duration, int fps, List<Interpolator> interpolators) {
        if (keyValues != null) this.keyValues.addAll(keyValues);
        if (keyTimes != null) this.keyTimes.addAll(keyTimes);
        if (interpolators != null) this.interpolators.addAll(interpolators);
        this.duration = duration;
        this.fps = fps;
    }

    /**
     * Value at fraction of the run. Example: keys (0, 0) and (0.5, 255) with a linear curve give
     * 127.5 at 0.25 and 255 from 0.5 on.
     */
    public double getValue(double fraction) {
        int n = Math.min(keyTimes.size(), keyValues.size());
        if (n == 0) {
            return 0;
        }
        if (fraction <= keyTimes.get(0)) {
            return keyValues.get(0).doubleValue();
        }
        for (int i = 0; i < n - 1; i++) {
            double t0 = keyTimes.get(i);
            double t1 = keyTimes.get(i + 1);
            if (fraction < t1) {
                double v0 = keyValues.get(i).doubleValue();
                double v1 = keyValues.get(i + 1).doubleValue();
                if (t1 <= t0) {
                    return v1;
                }
                float local = (float) ((fraction - t0) / (t1 - t0));
                Interpolator interpolator = interpolators.isEmpty() ? null
                        : interpolators.get(Math.min(i, interpolators.size() - 1));
                double eased = interpolator == null ? local : interpolator.getInterpolation(local);
                return v0 + (v1 - v0) * eased;
            }
        }
        return keyValues.get(n - 1).doubleValue();
    }

    /** Same as getValue; the bar indicators call it by this name. */
    public double valueAt(double fraction) {
        return getValue(fraction);
    }

    /** True while fraction lies between the first and the last key time, both included. */
    public boolean isActive(double fraction) {
        return !keyTimes.isEmpty() && fraction >= keyTimes.get(0) && fraction <= keyTimes.get(keyTimes.size() - 1);
    }

    public List<Double> getKeyTimes() {
        return keyTimes;
    }

    public List<T> getKeyValues() {
        return keyValues;
    }

    public void addKeyTime(Double time) {
        keyTimes.add(time);
    }

    public void addKeyValue(T value) {
        keyValues.add(value);
    }

    // The exit views name the key times "fractions" and the key values "values"/"scales".
    public List<Double> getFractions() {
        return keyTimes;
    }

    public List<T> getValues() {
        return keyValues;
    }

    public void addFraction(Double fraction) {
        keyTimes.add(fraction);
    }

    public void addScale(T value) {
        keyValues.add(value);
    }
}
