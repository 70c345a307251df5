/*
 * Counts started activities to tell when the app enters and leaves the foreground, and drives
 * ReportManager and NTPrivacy from those changes. A start while the manager is flagged as in
 * background switches reporting on, lets the manager log an "open" event and restarts the reporter
 * if one is set. A stop that brings the count to zero marks the app as backgrounded and stops
 * reporting.
 */
package cn.nt.lib.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public final ReportManager manager;

    public ActivityLifecycleListener(ReportManager manager) {this.manager = manager;}

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // A non-empty stored log means events are still waiting, so each activity creation tries
        // to send them without adding a new event.
        if (!TextUtils.isEmpty(AnalyticsPrefs.getInstance().getLog())) {
            Logger.logDebug(ReportManager.getTag(manager) + "  onActivityCreated : " + "有缓存直接上报");
            ReportManager.getInstance().report(null);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // The count is raised before the background check. The manager starts flagged as
        // background, so the very first start also takes this branch.
        ReportManager.incrementActivityCount(manager);
        if (ReportManager.isInBackground(manager)) {
            try {
                Logger.logDebug(ReportManager.getTag(manager) + "onActivityStarted : 返回app内");
                manager.onForeground();
                NTPrivacy.openReport();
                if (ReportManager.getReporter(manager) != null) {
                    ReportManager.getReporter(manager).start();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Only the stop that leaves no started activity counts as leaving the app. When one
        // activity opens another, the new one starts before the old one stops, so the count stays
        // above zero.
        ReportManager.decrementActivityCount(manager);
        if (ReportManager.getActivityCount(manager) == 0) {
            try {
                Logger.logDebug(ReportManager.getTag(manager) + "onActivityStopped : 离开app");
                ReportManager.onEnterBackground(manager);
                NTPrivacy.stopReport();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
