/*
 * Builds fixed directory path strings for caches, waveforms and drafts under a "videomaker" folder
 * in the app's internal files directory. Every value is computed once, when this class is first
 * loaded, from BaseApplication.instance, so that instance must exist by then. Nothing here creates
 * the directories; callers must create them before writing.
 */
package app.core;

import cn.galvevan.videomaker.BaseApplication;

import java.io.File;

public class CachePaths {
    public final static String ROOT_DIR = BaseApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "videomaker";
    public final static String CACHE_DIR = ROOT_DIR + "/Cache";   // 缓存目录
    // 声音等波形数据
    public final static String WAVEFORM_DIR = ROOT_DIR + "/waveform";
    public final static String DRAFT_BOX_DIR = ROOT_DIR + "/draftBox";   // 草稿箱目录

    /**
     * Extracted-audio paths sit under CACHE_DIR, and their waveforms under WAVEFORM_DIR, so
     * clearing the cache does not remove the waveforms.
     */
    public final static String EXTRACT_AUDIO_DIR = CACHE_DIR + "/extract_local_audio";
    public final static String WAVEFORM_EXTRACT_AUDIO_DIR = WAVEFORM_DIR + "/extract_local_audio";
    public static final String RECENT_PIC_MATERIAL_DIR = CACHE_DIR + "recent_pic_material";   // 最近使用的素材
    public static final String FRAME_TEMP_DIR = CACHE_DIR + "/frame_temp_path";  // 帧临时文件的路径
    public static final String HTTP_CACHE_DIR = CACHE_DIR + "/httpCache"; // HTTP缓存路径
    public CachePaths(){

    }
}
