package cn.galvevan.videomaker.bean;

/**
 * Cut-out quota answer; no caller reads its members.
 */
public class CutoutLimitBean {


}
