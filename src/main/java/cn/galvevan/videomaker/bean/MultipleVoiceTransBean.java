/*
 * Bundles the list of WordTransInfo segments with a background music name and reference, so the
 * screen's whole state is stored and restored as one object.
 */
package cn.galvevan.videomaker.bean;

import java.util.List;

/**
 * The saved state of the several-voices dubbing screen: its segments and its background music.
 */
public class MultipleVoiceTransBean {
    private List<WordTransInfo> infos;
    /**
     * backgroundName is the label and backgroundMusic the music itself. Both stay null until set.
     */
    private String backgroundName;
    private String backgroundMusic;

    public List<WordTransInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<WordTransInfo> infos) {
        this.infos = infos;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }

    public String getBackgroundMusic() {
        return backgroundMusic;
    }

    public void setBackgroundMusic(String backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
    }
}
