package cn.galvevan.videomaker.bean;

/**
 * The configuration entry that CommonConfigAdapter is asked about (its answers are fixed, so it reads nothing here).
 */
public class CommonConfigAdapterBean {
}
