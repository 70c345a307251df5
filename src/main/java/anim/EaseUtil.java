package anim;

/**
 * Easing curves used by the key frame animations, transitions and indicators.
 */
public class EaseUtil {

    /**
     * Eased fraction of time within duration, clamped to 0..1: fast start, slow end. Time 0 gives
     * 0 and time == duration gives 1.
     */
    public static double ease(double time, double duration) {
        if (duration <= 0) {
            return 1.0;
        }
        double t = Math.max(0, Math.min(1, time / duration));
        return 1 - (1 - t) * (1 - t);
    }

    /**
     * Progress of a push slide: slow start and slow end, 0 at time 0 and 1 at duration.
     */
    public static double pushProgress(long time, long duration) {
        double t = duration <= 0 ? 1 : Math.max(0, Math.min(1, time / (double) duration));
        return t < 0.5 ? 4 * t * t * t : 1 - Math.pow(-2 * t + 2, 3) / 2;
    }

    /**
     * Progress of a spring slide: runs slightly past 1 and settles back on 1 at duration.
     */
    public static double inlineProgress(long time, long duration) {
        double t = duration <= 0 ? 1 : Math.max(0, Math.min(1, time / (double) duration));
        return new OvershootInterpolator().getInterpolation((float) t);
    }

    public static class LinearInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return t;
        }
    }

    /** Quadratic ease in. */
    public static class AccelerateInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return t * t;
        }
    }

    /** Cubic ease in, stronger than AccelerateInterpolator. */
    public static class AccelerateInterpolator2 implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return t * t * t;
        }
    }

    /** Quadratic ease out. */
    public static class DecelerateInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return 1 - (1 - t) * (1 - t);
        }
    }

    /** Cubic ease out, stronger than DecelerateInterpolator. */
    public static class DecelerateInterpolator2 implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return 1 - (1 - t) * (1 - t) * (1 - t);
        }
    }

    /** Cosine ease in and out, the default smooth curve. */
    public static class PulseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return (float) ((1 - Math.cos(Math.PI * t)) / 2);
        }
    }

    /** Sine ease out. */
    public static class SineInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return (float) Math.sin(t * Math.PI / 2);
        }
    }

    /** The CSS "ease" curve, cubic Bezier (0.25, 0.1) (0.25, 1). */
    public static class EaseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return bezier(t, 0.25, 0.1, 0.25, 1.0);
        }
    }

    /** The CSS "ease-in-out" curve, cubic Bezier (0.42, 0) (0.58, 1). */
    public static class EaseInOutInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return bezier(t, 0.42, 0.0, 0.58, 1.0);
        }
    }

    /** The CSS "ease-out" curve, cubic Bezier (0, 0) (0.58, 1). */
    public static class EaseOutInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return bezier(t, 0.0, 0.0, 0.58, 1.0);
        }
    }

    /** Quadratic ease in and out, for the middle swing of a sequence. */
    public static class MiddleEaseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
        }
    }

    /** Quartic ease out, for the last settling swing of a sequence. */
    public static class FinalEaseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            float r = 1 - t;
            return 1 - r * r * r * r;
        }
    }

    /** Passes 1 and comes back to it at the end (tension 2). */
    public static class OvershootInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * (3 * t + 2) + 1.0f;
        }
    }

    /** Drops onto the end value and bounces on it a few times. */
    public static class BounceInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            t *= 1.1226f;
            if (t < 0.3535f) return bounce(t);
            else if (t < 0.7408f) return bounce(t - 0.54719f) + 0.7f;
            else if (t < 0.9644f) return bounce(t - 0.8526f) + 0.9f;
            else return bounce(t - 1.0435f) + 0.95f;
        }

        private static float bounce(float t) {
            return t * t * 8.0f;
        }
    }

    /** Overshoots like a spring and oscillates into place. */
    public static class ElasticInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            if (t <= 0) return 0;
            if (t >= 1) return 1;
            return (float) (Math.pow(2, -10 * t) * Math.sin((t - 0.075) * (2 * Math.PI) / 0.3) + 1);
        }
    }

    /** Moves in four equal jumps instead of smoothly; the last jump lands at the end. */
    public static class SteppedInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return t >= 1 ? 1 : (float) Math.floor(t * 4) / 4f;
        }
    }

    /**
     * Cubic Bezier from (0,0) to (1,1) with control points (x1,y1) and (x2,y2): finds the curve
     * parameter whose x is t by bisection and returns its y.
     */
    public static float bezier(float t, double x1, double y1, double x2, double y2) {
        if (t <= 0) return 0;
        if (t >= 1) return 1;
        double lo = 0, hi = 1, s = t;
        for (int i = 0; i < 30; i++) {
            s = (lo + hi) / 2;
            double x = 3 * (1 - s) * (1 - s) * s * x1 + 3 * (1 - s) * s * s * x2 + s * s * s;
            if (x < t) lo = s; else hi = s;
        }
        return (float) (3 * (1 - s) * (1 - s) * s * y1 + 3 * (1 - s) * s * s * y2 + s * s * s);
    }
}
