/*
 * Makes RectF storable by Java serialization. Fields of a non-Serializable superclass are not
 * written by default, so writeObject and readObject save and restore the four edges by hand after
 * the default pass.
 */
package cn.galvevan.videomaker.view;

import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A float rectangle that can be stored with a project (RectF itself is not Serializable).
 */
public class BgRectF extends RectF implements Serializable {

    public BgRectF() {
    }

    public BgRectF(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    public BgRectF(RectF r) {
        super(r);
    }

    /**
     * Order matters: readObject must read the floats back as left, top, right, bottom, exactly as
     * written here.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeFloat(left);
        out.writeFloat(top);
        out.writeFloat(right);
        out.writeFloat(bottom);
    }

    /**
     * On read, RectF's no-argument constructor runs first as the nearest non-Serializable
     * superclass, leaving zeros that these lines overwrite.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
    }
}
