/*
 * Serializable, mutable pair of float coordinates, built from two floats, from an Android Point or
 * PointF, or left at 0, 0 by the no-argument constructor; the fields are public and set overwrites
 * both.
 */
package cn.galvevan.videomaker.view;

import android.graphics.Point;
import android.graphics.PointF;

import java.io.Serializable;

public class BgPoint implements Serializable {
    public float x;
    public float y;

    public BgPoint(float x,float y){
        this.x = x;
        this.y = y;
    }

    public void set(float x,float y){
        this.x = x;
        this.y = y;
    }

    public BgPoint(Point point){
        this.x = point.x;
        this.y = point.y;
    }

    public BgPoint(PointF point){
        this.x = point.x;
        this.y = point.y;
    }

    public BgPoint(){

    }

    @Override
    public String toString() {
        return "BgPoint{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
