/*
 * Pairs a rectangle with a float value. The no-argument constructor leaves bounds null and value
 * zero, and the setters store the objects they are given.
 */
package app.loader;

import android.graphics.RectF;

public class RectState {

    public RectF bounds;
    public float value;

    public RectState(){

    }

    public RectState(RectF rectF, float value){
        bounds = rectF;
        this.value = value;
    }

    public void setValue(float value){
        this.value = value;
    }

    public void setBounds(RectF bounds){
        this.bounds = bounds;
    }

}
