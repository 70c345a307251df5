package cn.galvevan.videomaker.bean.event;

/**
 * The selected material's position or transform changed outside its view; the view reloads it.
 */
public class RefreshCurrentSmartViewEvent {
}
