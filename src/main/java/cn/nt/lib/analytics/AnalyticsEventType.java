/*
 * Nine event kinds: page and function shows and stays, result and click actions, order counts,
 * payments and sub-orders.
 */
package cn.nt.lib.analytics;

/**
 * The events NTAnalytics.reportEvent knows.
 */
public enum AnalyticsEventType {
    NTStatisticsPageShow,
    NTStatisticsFunctionShow,
    NTStatisticsPageStay,
    NTStatisticsFunctionStay,
    NTStatisticsResultAction,
    NTStatisticsClickAction,
    NTStatisticsNumOrder,
    NTStatisticsPayOrder,
    NTStatisticsPaySubOrder
}
