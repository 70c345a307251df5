package cn.galvevan.videomaker.bean;

/**
 * A speech-recognition task the backend opened with the recognition service: the signed credentials its progress and result are polled with.
 */
public class AudioTurnSubtitleTaskEntity {

    private String app_id;
    private String signa;
    private String ts;
    private String task_id;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getSigna() {
        return signa;
    }

    public void setSigna(String signa) {
        this.signa = signa;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }
}
