// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshFooter), which no registry
// serves: the type of a load-more footer, named by the in-tree callbacks.CompositeListener. The stand-in
// layout draws no footer, so it has no members.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
