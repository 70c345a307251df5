package cn.galvevan.videomaker.bean.event;

/**
 * The drafts changed: the home screen rechecks whether to show its "make a video" tip.
 */
public class HomeAnimationSwitch {
}
