package cn.galvevan.videomaker.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The commentator figure of a scene: a picture material that also remembers the profession
 * (parentCateId) and style (cateId) it was picked from.
 */
public class CommentatorScenesMaterialEntity extends ScenesMaterialEntity {
    private int parentCateId = -1;
    private int cateId = -1;

    public int getParentCateId() {
        return parentCateId;
    }

    public void setParentCateId(int parentCateId) {
        this.parentCateId = parentCateId;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    /**
     * A deep copy for another scene (through Java serialization, so the transient drawables are
     * left out and loaded again for the copy).
     */
    public CommentatorScenesMaterialEntity cloneCommentator() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(this);
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray()));
            return (CommentatorScenesMaterialEntity) ois.readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
