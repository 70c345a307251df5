/*
 * Wraps one page of background entries: a total and that page's list. Each ListBean returns its
 * fieldType as its multi-item view type, so an adapter built on the MultiItemEntity contract can
 * pick a layout per entry. Equality looks only at background_path and localPath, so duplicate
 * backgrounds collapse in sets and lists.
 */
package cn.galvevan.videomaker.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;
import java.util.Objects;

/**
 * One page of backgrounds. Items of fieldType 0 are the app's own tiles (gallery entry), 1 a picture; localPath, localPicPath and download are filled on the device.
 */
public class FreehandPicBgEntity {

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

    public static class ListBean implements MultiItemEntity {
        private int id;
        private String name;
        private String png;
        private String background_path;
        private String localPath;
        private String localPicPath;
        private boolean download;
        /**
         * Defaults to 1, so any entry whose fieldType is never set counts as a picture. Only
         * entries explicitly set to 0 get the tile type.
         */
        private int fieldType = 1;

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

        public String getBackground_path() {
            return background_path;
        }

        public void setBackground_path(String background_path) {
            this.background_path = background_path;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getLocalPicPath() {
            return localPicPath;
        }

        public void setLocalPicPath(String localPicPath) {
            this.localPicPath = localPicPath;
        }

        public boolean isDownload() {
            return download;
        }

        public void setDownload(boolean download) {
            this.download = download;
        }

        public int getFieldType() {
            return fieldType;
        }

        public void setFieldType(int fieldType) {
            this.fieldType = fieldType;
        }

        @Override
        public int getItemType() {
            // Returns fieldType unchanged, so the codes 0 and 1 are the view types themselves. A
            // new fieldType value needs its own layout wherever the adapter maps types.
            return fieldType;
        }

        /**
         * Two entries are the same background when they name the same remote picture and local
         * file, so a recent list holds each background once.
         */
        @Override
        public boolean equals(Object o) {
            // instanceof is false for null, so equals(null) returns false without a separate
            // check.
            if (!(o instanceof ListBean)) {
                return false;
            }
            ListBean other = (ListBean) o;
            // id, name, png, download and fieldType play no part here. Two entries with ids 3 and
            // 7 but the same background_path and localPath are equal. Objects.equals treats two
            // nulls as equal, so two entries with both paths null also match.
            return Objects.equals(background_path, other.background_path) && Objects.equals(localPath, other.localPath);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal entries share a hash.
            // Changing either path while an entry sits in a HashSet or HashMap makes it unfindable
            // there.
            return Objects.hash(background_path, localPath);
        }
    }
}
