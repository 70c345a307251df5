/*
 * Holds one profession's id, name and picture, plus a selection flag, all with plain accessors.
 */
package cn.galvevan.videomaker.bean;

/**
 * Commentator (presenter figure) profession, a category of figures.
 */
public class CommentatorProfessionEntity {

    private int cate_id;
    private String name;
    private String png;
    /**
     * Public and also behind isSelect()/setSelect(), so both routes read and write this one flag;
     * it starts false.
     */
    public boolean isSelect;

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPng() {
        return png;
    }

    public void setPng(String png) {
        this.png = png;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
