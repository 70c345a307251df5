// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshHeader), which no registry
// serves: the type of a refresh header, named by the in-tree callbacks.CompositeListener. The stand-in layout
// draws no header, so it has no members.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
