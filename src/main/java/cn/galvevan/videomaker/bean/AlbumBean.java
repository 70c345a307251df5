/*
 * Plain mutable record of one album and its pictures, with one getter and setter per field and no
 * checks. Unset fields keep Java's defaults (null, 0, false), and PictureBean holds the
 * per-picture file paths the same way.
 */
package cn.galvevan.videomaker.bean;

import java.util.List;

/**
 * One local album (saved as JSON in the user's local_picture_info): title, subtitle, icon, the
 * add-to-material-library flag and its pictures.
 */
public class AlbumBean {

    private String albumTitle;
    private String albumSub;
    /**
     * An int that is 0 until set; the class does nothing with it besides store it.
     */
    private int albumImageId;
    private boolean addMaterial;
    /**
     * Null until setPictureBeanList runs. The getter returns this same list, so adding or removing
     * through it changes the album.
     */
    private List<PictureBean> pictureBeanList;

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumSub() {
        return albumSub;
    }

    public void setAlbumSub(String albumSub) {
        this.albumSub = albumSub;
    }

    public int getAlbumImageId() {
        return albumImageId;
    }

    public void setAlbumImageId(int albumImageId) {
        this.albumImageId = albumImageId;
    }

    public boolean isAddMaterial() {
        return addMaterial;
    }

    public void setAddMaterial(boolean addMaterial) {
        this.addMaterial = addMaterial;
    }

    public List<PictureBean> getPictureBeanList() {
        return pictureBeanList;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show up here.
     */
    public void setPictureBeanList(List<PictureBean> pictureBeanList) {
        this.pictureBeanList = pictureBeanList;
    }

    /**
     * One picture of an album: the chosen (shown) file, the original, the three cut-out results,
     * the hand-paint SVG, and its tile type (1 = the add tile).
     */
    public static class PictureBean {
        /**
         * Defaults to 0, so a picture built without setType is not the add tile.
         */
        private int type;
        /**
         * Each path is null until its setter runs. Nothing in this class keeps the chosen path
         * equal to any of the other paths.
         */
        private String choosePicturePath;
        private String originalPicturePath;
        private String commonPicturePath;
        private String peoplePicturePath;
        private String thingPicturePath;
        private String SVGPath;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getChoosePicturePath() {
            return choosePicturePath;
        }

        public void setChoosePicturePath(String choosePicturePath) {
            this.choosePicturePath = choosePicturePath;
        }

        public String getOriginalPicturePath() {
            return originalPicturePath;
        }

        public void setOriginalPicturePath(String originalPicturePath) {
            this.originalPicturePath = originalPicturePath;
        }

        public String getCommonPicturePath() {
            return commonPicturePath;
        }

        public void setCommonPicturePath(String commonPicturePath) {
            this.commonPicturePath = commonPicturePath;
        }

        public String getPeoplePicturePath() {
            return peoplePicturePath;
        }

        public void setPeoplePicturePath(String peoplePicturePath) {
            this.peoplePicturePath = peoplePicturePath;
        }

        public String getThingPicturePath() {
            return thingPicturePath;
        }

        public void setThingPicturePath(String thingPicturePath) {
            this.thingPicturePath = thingPicturePath;
        }

        public String getSVGPath() {
            return SVGPath;
        }

        public void setSVGPath(String SVGPath) {
            this.SVGPath = SVGPath;
        }
    }
}
