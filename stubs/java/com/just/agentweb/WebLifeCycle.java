// Stand-in for AgentWeb (com.just.agentweb.WebLifeCycle), which no registry serves: passes the host's life
// cycle on to the WebView.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    /** Stops and destroys the WebView and takes it off the screen. */
    void onDestroy();
}
