/*
 * Holds one category's id and name with a getter and setter each; cate_id is 0 and name is null
 * until set.
 */
package cn.galvevan.videomaker.bean;

/**
 * A dubbing-music category; cate_id pages the audio list.
 */
public class AudioCategoryBean {

    private int cate_id;
    private String name;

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
}
