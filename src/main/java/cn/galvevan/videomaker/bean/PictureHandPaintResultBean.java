/*
 * Mirrors the result answer: a numeric code and a data object with the task id, the format in
 * type, and the content.
 */
package cn.galvevan.videomaker.bean;

/**
 * Conversion service result: code 200 and the converted file as base64 content, with its format.
 */
public class PictureHandPaintResultBean {

    private int code;
    /**
     * Stays null when the answer has no data, so check it before reading type or content.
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
        private String type;
        /**
         * Still base64 text. It must be decoded to bytes before being written as a file of the
         * format named in type.
         */
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
