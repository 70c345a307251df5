package cn.galvevan.videomaker.bean.event;

/**
 * The signed-in user's info (name, avatar, VIP) changed: the settings page shows it again.
 */
public class RefreshUserInfoEvent {
}
