/*
 * Holds the configuration values with a getter and setter each, and does no parsing.
 */
package cn.galvevan.videomaker.bean;

/**
 * Channel configuration switches; values are the backend's text flags.
 */
public class ConfigBean {

    /**
     * The switches are kept as strings, so callers compare text, not booleans; each is null until
     * set.
     */
    private String fenxiao_switching;
    private String pay_switching;
    private String words_interface_switching;
    /**
     * The one int value; 0 until set.
     */
    private int auto_select;
    /**
     * Also strings, null until set, with no check of their contents.
     */
    private String convertio;
    private String project_pattern;

    public String getFenxiao_switching() {
        return fenxiao_switching;
    }

    public void setFenxiao_switching(String fenxiao_switching) {
        this.fenxiao_switching = fenxiao_switching;
    }

    public String getPay_switching() {
        return pay_switching;
    }

    public void setPay_switching(String pay_switching) {
        this.pay_switching = pay_switching;
    }

    public String getWords_interface_switching() {
        return words_interface_switching;
    }

    public void setWords_interface_switching(String words_interface_switching) {
        this.words_interface_switching = words_interface_switching;
    }

    public int getAuto_select() {
        return auto_select;
    }

    public void setAuto_select(int auto_select) {
        this.auto_select = auto_select;
    }

    public String getConvertio() {
        return convertio;
    }

    public void setConvertio(String convertio) {
        this.convertio = convertio;
    }

    public String getProject_pattern() {
        return project_pattern;
    }

    public void setProject_pattern(String project_pattern) {
        this.project_pattern = project_pattern;
    }
}
