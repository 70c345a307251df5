/*
 * Mirrors the upload answer's two levels: a numeric code and a data object that holds the
 * conversion id.
 */
package cn.galvevan.videomaker.bean;

/**
 * Conversion service answer to an upload: code 200 and the conversion id.
 */
public class PictureHandPaintBean {

    private int code;
    /**
     * Stays null when the answer has no data, so check code and data before calling
     * getData().getId().
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
