package cn.galvevan.videomaker.bean.event;

/**
 * The user's audio files changed: the My audio list reloads.
 */
public class RefreshLocalAudioEvent {
}
