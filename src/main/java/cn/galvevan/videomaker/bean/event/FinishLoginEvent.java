package cn.galvevan.videomaker.bean.event;

/**
 * A sign-in finished: the login screens close.
 */
public class FinishLoginEvent {
}
