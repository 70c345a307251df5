package cn.galvevan.videomaker.bean.event;

/**
 * A dubbing voice was chosen: voice is its id for the speech service, name its display name.
 */
public class AudioPeopleEvent {
    private final String voice;
    private final String name;

    public AudioPeopleEvent(String voice, String name) {
        this.voice = voice;
        this.name = name;
    }

    public String getVoice() {
        return voice;
    }

    public String getName() {
        return name;
    }
}
