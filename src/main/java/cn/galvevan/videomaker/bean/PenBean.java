/*
 * Describes a brush asset set: a list of gesture image entries, each with an id, type, file name,
 * size, scale and offset, plus a version record. The accessors only store and return values, and
 * the toString methods nest, so printing a PenBean prints every entry and the version. FileBean is
 * static, but InfoBean is an inner class, so building an InfoBean in code needs an enclosing
 * PenBean instance.
 */
package cn.galvevan.videomaker.bean;

import java.util.List;

//画笔素材
public class PenBean {
    private List<FileBean> gestures;
    private InfoBean info;

    public List<FileBean> getGestures() {
        return gestures;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setGestures(List<FileBean> gestures) {
        this.gestures = gestures;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // The list part comes from List.toString, which calls FileBean.toString on each entry; a
        // null list or null info prints as "null" instead of throwing.
        return "PenBean{" +
                "gestures=" + gestures +
                ", info=" + info +
                '}';
    }

    /**
     * Non-static inner class: each instance keeps a reference to the PenBean that created it.
     */
    public class InfoBean {
        private String version;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "InfoBean{" +
                    "version='" + version + '\'' +
                    '}';
        }
    }

    public static class FileBean {
        private int gestureID;
        private int gestureType;
        private String filename;
        private int width;
        private int height;
        /**
         * scale is the only float field; width, height and both offsets are whole ints, so
         * combining them with scale yields fractional values the caller has to round.
         */
        private float scale;
        private int offsetX;
        private int offsetY;

        public String getFilename() {
            return filename;
        }

        public int getGestureID() {
            return gestureID;
        }

        public int getGestureType() {
            return gestureType;
        }

        public int getHeight() {
            return height;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        public float getScale() {
            return scale;
        }

        public int getWidth() {
            return width;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setGestureID(int gestureID) {
            this.gestureID = gestureID;
        }

        public void setGestureType(int gestureType) {
            this.gestureType = gestureType;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return "FileBean{" +
                    "gestureID=" + gestureID +
                    ", gestureType=" + gestureType +
                    ", filename='" + filename + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", scale=" + scale +
                    ", offsetX=" + offsetX +
                    ", offsetY=" + offsetY +
                    '}';
        }
    }
}
