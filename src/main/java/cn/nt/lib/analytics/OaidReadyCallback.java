package cn.nt.lib.analytics;

/**
 * OAID初始化完成回调
 * 当OAID获取成功后回调此接口
 */
interface OaidReadyCallback {
    /**
     * OAID初始化完成
     */
    void onReady();
}
