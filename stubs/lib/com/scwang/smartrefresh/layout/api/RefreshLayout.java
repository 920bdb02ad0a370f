/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served): the layout a load-more
 * listener is handed.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
