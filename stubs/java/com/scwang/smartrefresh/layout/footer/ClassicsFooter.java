/* Stand-in for SmartRefreshLayout 1.1.x ClassicsFooter (not served): the load-more footer placed in layouts;
 * SmartRefreshLayout shows it while loading. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassicsFooter extends LinearLayout {

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        TextView title = new TextView(context);
        title.setText("正在加载...");
        addView(title);
    }
}
