package cn.galvevan.videomaker.bean.event;

/**
 * Asks the editor to open the animation dialog for the selected material (double tap).
 */
public class AnimShowEvent {
}
