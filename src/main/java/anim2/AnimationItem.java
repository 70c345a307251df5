/*
 * Describes a timed, drawable animation element that a player configures, starts and then asks to
 * draw at given times. Each draw call receives the full time value, so one element can be drawn at
 * any point on the timeline.
 */
package anim2;

import android.graphics.Canvas;

import app.transition.TransitionConfig;

public interface AnimationItem {
    /**
     * 精确到毫秒的开始时间
     */
    long getStartTime();
    /**
     * 精确到毫秒的有效时长
     */
    long getDuration();
    /**
     * 精确到毫秒的结束时间
     */
    long getEndTime();
    AnimationConfig getConfig();
    // 开始播放
    void start();
    boolean isFinishedAt(long timeVal);

    // boolean draw，如果true则表示绘制动画成功，false则表示绘制失败
    boolean draw(Canvas canvas, long timeVal);

    boolean isStartedAt(long timeVal);
    boolean isVisibleAt(long timeVal);



    /**
     * In the implementations here, setConfig throws IllegalArgumentException when the material is
     * missing, the SVG cannot be loaded, or the box has no size.
     */
    void setConfig(AnimationConfig config) throws IllegalArgumentException;
    /**
     * 重置动画状态，一般用于播放时重用动画
     */
    void reset();
    /**
     * 对于transition的特殊操作，包括关联相关转场配置
     * 子类可以不用实现该方法
     * @param config 转场配置
     */
    void setConfig(TransitionConfig config) throws IllegalArgumentException;

    /**
     * 用户附加绑定数据
     */
    void setTag(Object tag);
    Object getTag();

    /**
     * 是否已被调用start
     */
    boolean isActive();
}
