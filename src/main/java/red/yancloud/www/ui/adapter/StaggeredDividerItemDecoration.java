package red.yancloud.www.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Gap of interval dp in a two-column staggered grid: half of it on the inner side of each column
 * and the whole of it above every item.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mInterval;

    public StaggeredDividerItemDecoration(Context context, int interval) {
        mInterval = (int) (interval * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams params =
                (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanIndex() % 2 == 0) {
            outRect.right = mInterval / 2;
        } else {
            outRect.left = mInterval / 2;
        }
        outRect.top = mInterval;
    }
}
