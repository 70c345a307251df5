package cn.galvevan.videomaker.bean.event;

/**
 * A scene background was picked: the background screens close.
 */
public class SceneBackGroundFinishEvent {
}
