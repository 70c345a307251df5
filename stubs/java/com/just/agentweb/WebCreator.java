// Stand-in for AgentWeb (com.just.agentweb.WebCreator), which no registry serves: gives the WebView AgentWeb made.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
