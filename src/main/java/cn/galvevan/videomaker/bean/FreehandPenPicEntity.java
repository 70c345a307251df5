/*
 * Holds one pen picture's path and a selection flag that a list can toggle. It implements
 * Serializable, so both fields go through Java serialization together.
 */
package cn.galvevan.videomaker.bean;

import java.io.Serializable;

/**
 * A pen (hand) picture offered in the pen style dialog.
 */
public class FreehandPenPicEntity implements Serializable {
    public String penPicPath;
    /**
     * Starts false. The public field is read by isSelect and written by setSelect, so either
     * access path works.
     */
    public boolean isSelect;

    public FreehandPenPicEntity() {
    }

    public FreehandPenPicEntity(String penPicPath) {
        this.penPicPath = penPicPath;
    }

    public String getPenPicPath() {
        return penPicPath;
    }

    public void setPenPicPath(String penPicPath) {
        this.penPicPath = penPicPath;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
