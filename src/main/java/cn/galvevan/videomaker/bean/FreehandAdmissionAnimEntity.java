package cn.galvevan.videomaker.bean;

import java.io.Serializable;

/**
 * One entrance, exit or gesture choice in the animation panels. fieldType 0 is a plain choice;
 * any other value is one that also takes a gesture (a hand shown while it plays). The A/B kinds
 * link materials (transformation) and cannot be stored as a default (canBack).
 */
public class FreehandAdmissionAnimEntity implements Serializable {
    private int fieldType;
    private String mainText;
    private int mainIcon;
    private boolean selected;
    private boolean transformation;
    private boolean canBack;

    public FreehandAdmissionAnimEntity(int fieldType) {
        this.fieldType = fieldType;
    }

    public FreehandAdmissionAnimEntity(int fieldType, String mainText, int mainIcon) {
        this.fieldType = fieldType;
        this.mainText = mainText;
        this.mainIcon = mainIcon;
    }

    public int getFieldType() {
        return fieldType;
    }

    public String getMainText() {
        return mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public int getMainIcon() {
        return mainIcon;
    }

    public void setMainIcon(int mainIcon) {
        this.mainIcon = mainIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isTransformation() {
        return transformation;
    }

    public void setTransformation(boolean transformation) {
        this.transformation = transformation;
    }

    public boolean isCanBack() {
        return canBack;
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }
}
