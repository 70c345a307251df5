package cn.galvevan.videomaker.bean.event;

/**
 * A subtitle's font or style changed; the subtitle views are redrawn.
 */
public class RefreshSubViewEvent {
}
