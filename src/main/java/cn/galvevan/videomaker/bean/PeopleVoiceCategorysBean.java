/*
 * Holds a voice category's id, parent id, name and hot flag with plain accessors.
 */
package cn.galvevan.videomaker.bean;

//音色
public class PeopleVoiceCategorysBean {

    private int cate_id;
    private int parent_id;
    private String name;
    private int isHot;

    public int getCate_id() {
        return cate_id;
    }

    public String getName() {
        return name;
    }

    public int getParent_id() {
        return parent_id;
    }

    /**
     * Returns the raw int rather than a boolean; setHot writes the same field, so callers decide
     * which values count as hot.
     */
    public int isHot() {
        return isHot;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public void setHot(int hot) {
        isHot = hot;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }
}
