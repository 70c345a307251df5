package cn.galvevan.videomaker.bean;

/**
 * The editor's auto-save intervals offered in the settings (AutoSaveActivity), in list order:
 * time is the label shown, timeValue the interval in ms stored under the "auto_save_time"
 * preference that AutoSaveManager reads (0 turns auto-save off; 30 s is the default).
 */
public enum AutoSaveTimeEnum {
    OFF("关闭", 0),
    SECONDS_30("30秒", 30 * 1000),
    MINUTE_1("1分钟", 60 * 1000),
    MINUTES_3("3分钟", 3 * 60 * 1000),
    MINUTES_5("5分钟", 5 * 60 * 1000);

    public final String time;
    public final int timeValue;

    AutoSaveTimeEnum(String time, int timeValue) {
        this.time = time;
        this.timeValue = timeValue;
    }
}
