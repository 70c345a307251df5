/*
 * Holds one font list page: a total and the items. Each item carries the listed fields (id, name,
 * preview and typeface path) next to device-side fields (localPath, download and selected) and the
 * markers of a built-in font (localFont and resPath). All go through plain accessors, with no
 * checks that tie them together.
 */
package cn.galvevan.videomaker.bean;

import java.util.List;

/**
 * The font list; localPath, download and selected are filled on the device, localFont/resPath mark fonts built into the app.
 */
public class FontMaterialEntity {

    /**
     * Stored as given; nothing here makes it equal the list's size.
     */
    private int total;
    /**
     * Null until set; getList returns this same list.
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
        private String typeface_path;
        /**
         * Null until set; nothing here checks that the file exists or that it agrees with
         * download.
         */
        private String localPath;
        /**
         * This flag and the next two start false.
         */
        private boolean download;
        private boolean selected;
        private boolean localFont;
        /**
         * An int that is 0 until set; it is meant to be read together with localFont, which this
         * class does not enforce.
         */
        private int resPath;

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

        public String getTypeface_path() {
            return typeface_path;
        }

        public void setTypeface_path(String typeface_path) {
            this.typeface_path = typeface_path;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public boolean isDownload() {
            return download;
        }

        public void setDownload(boolean download) {
            this.download = download;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isLocalFont() {
            return localFont;
        }

        public void setLocalFont(boolean localFont) {
            this.localFont = localFont;
        }

        public int getResPath() {
            return resPath;
        }

        public void setResPath(int resPath) {
            this.resPath = resPath;
        }
    }
}
