package cn.galvevan.videomaker.bean.event;

/**
 * The cache was cleared: the online audio list should recheck which files are downloaded.
 */
public class ClearCacheRefreshAudioEvent {
}
