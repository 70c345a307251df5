package anim;

/**
 * Maps the linear fraction of one key frame segment (0..1) to an eased fraction. The result may
 * leave 0..1 for curves that overshoot.
 */
public interface Interpolator {
    float getInterpolation(float input);
}
