/*
 * Holds one page of figures: a total count and the list. Each item has an id, name, picture,
 * broadcast path and a selection flag, all with plain accessors.
 */
package cn.galvevan.videomaker.bean;

import java.util.List;

/**
 * One page of commentator figures.
 */
public class CommentatorStyleEntity {

    /**
     * Stored as given; nothing here makes it match the list's size.
     */
    private int total;
    /**
     * Null until set; the getter returns this list itself.
     */
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private int id;
        private String name;
        private String png;
        private String broadcast_path;
        /**
         * Public as well as behind isSelect()/setSelect(), so both reach the same flag; it starts
         * false.
         */
        public boolean isSelect;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getBroadcast_path() {
            return broadcast_path;
        }

        public void setBroadcast_path(String broadcast_path) {
            this.broadcast_path = broadcast_path;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
