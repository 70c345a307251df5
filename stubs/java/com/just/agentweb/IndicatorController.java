// Stand-in for AgentWeb (com.just.agentweb.IndicatorController), which no registry serves: drives the page
// load progress bar.
package com.just.agentweb;

import android.webkit.WebView;

public interface IndicatorController {
    /** newProgress 0-100; the bar hides at 100. */
    void progress(WebView view, int newProgress);
}
