/* Stand-in for SmartRefreshLayout 1.1.x RefreshHeader (not served): marks the view shown while refreshing. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
