/*
 * Carries an image category with its id, parent id, name and a list of child categories, and lets
 * Android pass it between components through Parcel. writeToParcel and the Parcel constructor must
 * stay in the same field order, and the CREATOR fields are what the framework uses to rebuild
 * instances. Children are flat ChildrenBean records without their own children, so the parceled
 * tree is at most two levels deep.
 */
package cn.galvevan.videomaker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//图库分类
public class PicMaterialTypeEntity implements Parcelable {

    private int cate_id;
    private int parent_id;
    private String name;
    private List<ChildrenBean> children;

    /**
     * Reads in the order writeToParcel writes: two ints, then the name, then children. Changing one side alone
     * misreads every later field.
     */
    public PicMaterialTypeEntity(Parcel in) {
        cate_id = in.readInt();
        parent_id = in.readInt();
        name = in.readString();
        // Rebuilds each child through ChildrenBean.CREATOR; since writeTypedList writes a null
        // list as a negative count, a null children list comes back as null, not empty.
        children = in.createTypedArrayList(ChildrenBean.CREATOR);
    }

    /**
     * The Parcelable contract requires this static field to be named CREATOR; newArray only
     * allocates an array of nulls for typed-array reads.
     */
    public static final Creator<PicMaterialTypeEntity> CREATOR = new Creator<PicMaterialTypeEntity>() {
        @Override
        public PicMaterialTypeEntity createFromParcel(Parcel in) {
            return new PicMaterialTypeEntity(in);
        }

        @Override
        public PicMaterialTypeEntity[] newArray(int size) {
            return new PicMaterialTypeEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four fields cross the parcel; children is written as a typed list.
        dest.writeInt(cate_id);
        dest.writeInt(parent_id);
        dest.writeString(name);
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        // 0 means the parceled data holds no file descriptors.
        return 0;
    }

    public int getCate_id() {
        return cate_id;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public static class ChildrenBean implements Parcelable {
        private int cate_id;
        private int parent_id;
        private String name;

        /**
         * Must read the two ints then the name, matching writeToParcel below; a mismatch shifts
         * every later read, including the next sibling in the parent's list.
         */
        public ChildrenBean(Parcel in) {
            cate_id = in.readInt();
            parent_id = in.readInt();
            name = in.readString();
        }

        public static final Creator<ChildrenBean> CREATOR = new Creator<ChildrenBean>() {
            @Override
            public ChildrenBean createFromParcel(Parcel in) {
                return new ChildrenBean(in);
            }

            @Override
            public ChildrenBean[] newArray(int size) {
                return new ChildrenBean[size];
            }
        };

        public int getCate_id() {
            return cate_id;
        }

        public String getName() {
            return name;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setCate_id(int cate_id) {
            this.cate_id = cate_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(cate_id);
            dest.writeInt(parent_id);
            dest.writeString(name);
        }
    }
}
