/* Stand-in for SmartRefreshLayout 1.1.x RefreshLayout (not served): the refresh layout as its listeners see it. */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();
}
