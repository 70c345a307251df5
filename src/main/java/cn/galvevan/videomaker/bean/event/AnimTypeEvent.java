package cn.galvevan.videomaker.bean.event;

/**
 * The animation type just chosen for the entrance (isAdmission = true) or the exit.
 */
public class AnimTypeEvent {
    public boolean isAdmission;
    public String animType;
}
