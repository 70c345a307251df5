/*
 * Plain holder for has_time, an int, and words_interface_switching, a string; each has one getter
 * and one setter, with no checks.
 */
package cn.galvevan.videomaker.bean;

public class TodayTurnSurplusTimeEntity {

    private int has_time;
    private String words_interface_switching;

    public int getHas_time() {
        return has_time;
    }

    public void setHas_time(int has_time) {
        this.has_time = has_time;
    }

    public String getWords_interface_switching() {
        return words_interface_switching;
    }

    public void setWords_interface_switching(String words_interface_switching) {
        this.words_interface_switching = words_interface_switching;
    }
}
