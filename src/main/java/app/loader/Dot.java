/*
 * Holds a circle's centre, radius and stroke width; among these drawables only FadeRingDrawable
 * reads strokeWidth.
 */
package app.loader;

public class Dot {

    public float x;
    public float y;
    public float radius;
    public float strokeWidth;

    public Dot(float x, float y, float radius, float strokeWidth){
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.strokeWidth = strokeWidth;
    }
}
