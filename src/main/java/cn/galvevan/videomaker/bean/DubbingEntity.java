package cn.galvevan.videomaker.bean;

import java.util.List;

/**
 * One page of the online audio (dubbing music) list; localPath, waveformPath and the flags are filled on the device.
 */
public class DubbingEntity {

    public int total;
    public List<ListBean> list;

    public static class ListBean {
        public int id;
        public String name;
        public String audio_path;
        public double audio_time;
        public String localPath;
        public String waveformPath;
        public boolean showPprogressBar;
        public boolean isPlaying;
        private boolean downloaded;

        public boolean isDownloaded() {
            return downloaded;
        }

        public void setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
        }
    }
}
