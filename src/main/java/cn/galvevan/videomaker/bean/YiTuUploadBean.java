/*
 * Holds the reply to an audio upload: a return code, a message, and the audio, request and task
 * ids a later lookup can use. The fields are only set and read, with no checks.
 */
package cn.galvevan.videomaker.bean;

public class YiTuUploadBean {

    private String audioId;
    private String message;
    private String requestId;
    /**
     * The return code, kept as a plain int.
     */
    private int rtn;
    private String taskId;

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getRtn() {
        return rtn;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
