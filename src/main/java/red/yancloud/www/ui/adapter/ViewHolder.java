/*
 * Holds one inflated ListView row and caches its child views by id so repeated binds skip
 * findViewById. A holder is stored as its row's tag, which lets ViewHolder.get return the same
 * holder when the ListView hands that row back for reuse. The setters look views up through the
 * cache, change one property and return this, so calls can be chained.
 */
package red.yancloud.www.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @des ListView通用文件
 */
public class ViewHolder {

    /**
     * Maps view id to child view for this row only; filled lazily by getView.
     */
    private final SparseArray<View> mViews;

    private View mConvertView;

    /**
     * The parent is passed so the layout's params apply, while attachToRoot false leaves adding
     * the row to the ListView.
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        } else {
            // A recycled row must have been inflated by this class, otherwise the cast fails;
            // layoutId is not checked, so all rows must share one layout.
            return (ViewHolder) convertView.getTag();
        }
    }

    //根据ID获取View
    public <T extends View> T getView(int viewId) {
        // A missing id caches null and is searched again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type throws ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
    public ViewHolder setTextColor(int viewId, String text,String color) {
        TextView view = getView(viewId);
        // color is hex digits without the hash, e.g. "FF0000" becomes "#FF0000"; a bad value makes
        // parseColor throw IllegalArgumentException.
        view.setTextColor(Color.parseColor("#"+color));
        return this;
    }
    /**
     * checked sets the checked state, and isEdit sets visibility. GONE also frees the checkbox's
     * space in the layout, unlike INVISIBLE.
     */
    public ViewHolder setCheckBox(int viewId, boolean checked,boolean isEdit) {
        final CheckBox view = getView(viewId);
        view.setChecked(checked);
        if (isEdit){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
        return this;
    }
    public ViewHolder isShowImage(int viewId, boolean isShow) {
        ImageView imageView = getView(viewId);
        if (isShow) {
            imageView.setVisibility(View.VISIBLE);
        }else { 
            imageView.setVisibility(View.GONE);
        }
        return this;
    }
    public ViewHolder isShowText(int viewId, boolean isShow) {
        TextView textView = getView(viewId);
        if (isShow) {
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
        return this;
    }
    public ViewHolder isShowAudit(int viewId, boolean isShow) {
        TextView textView = getView(viewId);
        if (isShow) {
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * Returns the row's root view, the value the adapter gives to the ListView.
     */
    public View getConvertView() {
        return mConvertView;
    }

}
