package cn.galvevan.videomaker.bean.event;

/**
 * The device music scan finished: the device music list reloads.
 */
public class RefreshLocalMusicEvent {
}
