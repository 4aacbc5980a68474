/*
 * Base for ListView adapters that bind a list of items into rows inflated from one layout. getView
 * gets a row holder from ViewHolder.get, reusing a recycled row when one is passed, and hands it
 * with the item to the subclass's convert to fill in.
 */
package red.yancloud.www.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * @des 通用ListView的Adapter
 */

public abstract class BaseCommonAdapter<T> extends BaseAdapter {

    /**
     * Must not be null: getCount and getItem call it directly.
     */
    private List<T> mData;
    private Context mContext;
    private final int mItemLayoutId;

    public BaseCommonAdapter(Context context, List<T> datas,int layoutId) {
        mData = datas;
        mContext = context;
        mItemLayoutId = layoutId;
    }
    public void refresh() {
        notifyDataSetChanged();
    }
    /**
     * Keeps the caller's list itself, so later changes to it show after refresh.
     */
    public void setList(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = getViewHolder(convertView, parent, position);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    private ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }
    /**
     * Called for every visible row, including reused ones, so it must set every view's state to
     * avoid showing a previous item's values.
     */
    public abstract void convert(ViewHolder helper, T item, int position);
}
