package cn.galvevan.videomaker.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A material in the link graph of a scene: the material it turns into (next) and the materials
 * that turn into it (pre).
 */
public class EntityNode {
    private final ScenesMaterialEntity value;
    private EntityNode next;
    private final List<EntityNode> pre = new ArrayList<>();

    public EntityNode(ScenesMaterialEntity value) {
        this.value = value;
    }

    public ScenesMaterialEntity getValue() {
        return value;
    }

    public EntityNode getNext() {
        return next;
    }

    public void setNext(EntityNode next) {
        this.next = next;
    }

    public List<EntityNode> getPre() {
        return pre;
    }

    /**
     * Adds one source.
     */
    public void setPre(EntityNode node) {
        pre.add(node);
    }
}
