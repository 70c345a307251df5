package cn.galvevan.videomaker.bean.event;

/**
 * The home banner should be reloaded (a home tab was switched).
 */
public class BannerRefreshEvent {
}
