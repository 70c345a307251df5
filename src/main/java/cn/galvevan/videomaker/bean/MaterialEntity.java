/*
 * Wraps one page of picture materials: a total and the list of entries. Each ListBean pairs png
 * and svg references with their local copies and a downloaded flag. Only ListBean implements
 * Serializable, so a single entry can go through Java serialization but the page wrapper cannot.
 */
package cn.galvevan.videomaker.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of picture materials. An id of -1 marks a picture stored on the device; localPath, svgLocalPath and downloaded are filled on the device.
 */
public class MaterialEntity {

    private int total;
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

    public static class ListBean implements Serializable {
        /**
         * Defaults to -1, so an entry built on the device without setId keeps the device-picture
         * marker. An entry that receives a server id through setId overwrites it.
         */
        private int id = -1;
        private String name;
        private String png;
        private String svg;
        /**
         * localPath is the device copy of png and svgLocalPath the device copy of svg. Both stay
         * null until set.
         */
        private String localPath;
        private String svgLocalPath;
        /**
         * Not derived from the two local paths. It has to be set alongside them, or it can
         * disagree with what is actually on disk.
         */
        private boolean downloaded;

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

        public String getSvg() {
            return svg;
        }

        public void setSvg(String svg) {
            this.svg = svg;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getSvgLocalPath() {
            return svgLocalPath;
        }

        public void setSvgLocalPath(String svgLocalPath) {
            this.svgLocalPath = svgLocalPath;
        }

        public boolean isDownloaded() {
            return downloaded;
        }

        public void setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
        }
    }
}
