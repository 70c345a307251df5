package cn.galvevan.videomaker.bean.event;

/**
 * The WeChat sign-in answered (WXEntryActivity): the login screen closes.
 */
public class WeChatLoginEvent {
}
