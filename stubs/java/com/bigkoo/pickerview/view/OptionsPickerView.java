/* Stand-in for Android-PickerView 4.1.x OptionsPickerView (com.bigkoo.pickerview, not served): a bottom dialog
 * with three linked lists (level 2 follows the level-1 choice, level 3 the level-2 choice). Tapping an entry
 * selects it; "确定" (tag "submit") reports the three selected indexes to the listener, "取消" (tag "cancel")
 * closes. The lists carry the tags "options1".."options3". */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    private static final int TEXT_COLOR_OUT = 0xFFA8A8A8;

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final String mTitleText;
    private final int mDividerColor;
    private final int mTextColorCenter;
    private final int mContentTextSize;

    private List<T> mOptions1Items;
    private List<? extends List<? extends T>> mOptions2Items;
    private List<? extends List<? extends List<? extends T>>> mOptions3Items;
    private final int[] mSelected = new int[3];
    private final ListView[] mColumns = new ListView[3];
    private Dialog mDialog;
    private View mSubmitView;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText, int dividerColor,
                             int textColorCenter, int contentTextSize) {
        mContext = context;
        mListener = listener;
        mTitleText = titleText;
        mDividerColor = dividerColor;
        mTextColorCenter = textColorCenter;
        mContentTextSize = contentTextSize;
    }

    public void setPicker(List<T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        refresh();
    }

    /**
     * Shows a separate Dialog window pinned to the bottom of the screen. The real
     * OptionsPickerView, unless it is set up as a dialog, adds its view to the activity's decor
     * view instead.
     */
    public void show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        refresh();
        mDialog.show();
    }

    private void returnData() {
        if (mListener != null) {
            mListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], mSubmitView);
        }
    }

    private Dialog createDialog() {
        final Dialog dialog = new Dialog(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(mContext);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = new TextView(mContext);
        cancel.setText("取消");
        cancel.setTag("cancel");
        cancel.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(mContext);
        title.setText(mTitleText);
        title.setGravity(Gravity.CENTER);
        TextView submit = new TextView(mContext);
        submit.setText("确定");
        submit.setTag("submit");
        submit.setPadding(padding, padding, padding, padding);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout columns = new LinearLayout(mContext);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            ListView column = new ListView(mContext);
            column.setTag("options" + (i + 1));
            column.setDivider(new ColorDrawable(mDividerColor));
            column.setDividerHeight(1);
            // Here a level is chosen by tapping a row. The real picker uses scrolling wheels,
            // where the item in the centre is the selection.
            column.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mSelected[level] = position;
                    for (int lower = level + 1; lower < 3; lower++) {
                        mSelected[lower] = 0;
                    }
                    refresh();
                }
            });
            columns.addView(column, new LinearLayout.LayoutParams(0, (int) (220 * density), 1));
            mColumns[i] = column;
        }
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dialog.dismiss();
            }
        });
        mSubmitView = submit;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /** Entries of one level under the current choices of the levels above it (null if there are none). */
    private List<?> column(int level) {
        if (level == 0) {
            return mOptions1Items;
        }
        if (level == 1) {
            return mOptions2Items != null && mSelected[0] < mOptions2Items.size() ? mOptions2Items.get(mSelected[0]) : null;
        }
        if (mOptions3Items == null || mSelected[0] >= mOptions3Items.size()) {
            return null;
        }
        List<? extends List<? extends T>> areas = mOptions3Items.get(mSelected[0]);
        return areas != null && mSelected[1] < areas.size() ? areas.get(mSelected[1]) : null;
    }

    private void refresh() {
        for (int level = 0; level < 3; level++) {
            List<?> items = column(level);
            int size = items == null ? 0 : items.size();
            if (mSelected[level] >= size || mSelected[level] < 0) {
                mSelected[level] = 0;
            }
            ListView list = mColumns[level];
            if (list != null) {
                list.setAdapter(new ColumnAdapter(items, mSelected[level]));
                list.setSelection(mSelected[level]);
                list.setVisibility(size > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private final class ColumnAdapter extends BaseAdapter {
        private final List<?> mItems;
        private final int mSelectedPosition;

        ColumnAdapter(List<?> items, int selectedPosition) {
            mItems = items;
            mSelectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            Object item = mItems.get(position);
            textView.setText(item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentTextSize);
            textView.setTextColor(position == mSelectedPosition ? mTextColorCenter : TEXT_COLOR_OUT);
            textView.setGravity(Gravity.CENTER);
            int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
            return textView;
        }
    }
}
