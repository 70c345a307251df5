package cn.galvevan.videomaker.bean.event;

import android.util.Pair;

import cn.galvevan.videomaker.bean.ScenesEntity;

/**
 * A change to the scene list: type 1 inserts at index (a new scene, or entity when it is a copy),
 * 2 deletes the scene at index, 3 moves a scene (startToPosition = from, to), 4 selects index.
 */
public class EditSceneEvent {
    private final int type;
    private int index;
    private ScenesEntity entity;
    private Pair<Integer, Integer> startToPosition;

    public EditSceneEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ScenesEntity getEntity() {
        return entity;
    }

    public void setEntity(ScenesEntity entity) {
        this.entity = entity;
    }

    public Pair<Integer, Integer> getStartToPosition() {
        return startToPosition;
    }

    public void setStartToPosition(Pair<Integer, Integer> startToPosition) {
        this.startToPosition = startToPosition;
    }
}
