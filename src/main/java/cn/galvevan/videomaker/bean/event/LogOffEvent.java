package cn.galvevan.videomaker.bean.event;

/**
 * The account was cancelled: the settings page logs the user out.
 */
public class LogOffEvent {
}
