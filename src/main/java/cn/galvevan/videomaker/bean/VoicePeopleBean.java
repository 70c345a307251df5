/*
 * Holds the attributes of one voice option: id, display name, voice key, language, scene, type,
 * status, beta flag, sample audio url and create and update times. Every accessor reads or writes
 * its field directly with no checks, so unset strings stay null and unset numbers stay zero.
 * Accessor names keep the underscores of the fields they wrap.
 */
package cn.galvevan.videomaker.bean;

public class VoicePeopleBean {

    private String audioUrl;
    /**
     * Held as an int, so a value larger than Integer.MAX_VALUE cannot be stored here.
     */
    private int create_time;
    private int id;
    /**
     * Stored as a number, not a boolean.
     */
    private int isBeta;
    private String lang;
    private String name;
    private String scene;
    private int status;
    private String type;
    /**
     * Held as an int, like create_time.
     */
    private int update_time;
    private String voice;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsBeta() {
        return isBeta;
    }

    public void setIsBeta(int isBeta) {
        this.isBeta = isBeta;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
