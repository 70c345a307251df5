/*
 * Holds a reply with a numeric code, status and error text, and a nested data block with an id,
 * minutes, step and step percentage.
 */
package cn.galvevan.videomaker.bean;

//显示手绘文案结果bean
public class PictureHandPaintCheckBean {

    private int code;
    /**
     * data is null until set, so reading a DataBean field needs a null check first.
     */
    private DataBean data;
    private String error;
    private String status;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Every data field, including minutes and step_percent, is a String, so numeric use needs the
     * caller to parse it and handle null when the block or field is missing.
     */
    public static class DataBean {
        private String id;
        private String minutes;
        private String step;
        private String step_percent;

        public String getId() {
            return id;
        }

        public String getMinutes() {
            return minutes;
        }

        public String getStep() {
            return step;
        }

        public String getStep_percent() {
            return step_percent;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMinutes(String minutes) {
            this.minutes = minutes;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public void setStep_percent(String step_percent) {
            this.step_percent = step_percent;
        }
    }
}
