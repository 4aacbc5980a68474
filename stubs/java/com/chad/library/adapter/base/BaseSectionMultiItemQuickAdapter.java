/* Stand-in for BaseRecyclerViewAdapterHelper 2.9.x BaseSectionMultiItemQuickAdapter (not served): rows that are
 * section headers inflate the section-head layout and bind through convertHead(); other rows inflate the layout
 * registered for their item type and bind through convert(). */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

import java.util.List;

public abstract class BaseSectionMultiItemQuickAdapter<T extends SectionMultiEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    protected static final int SECTION_HEADER_VIEW = 0x00000444;
    private static final int TYPE_NOT_FOUND = -404;

    private final int mSectionHeadResId;
    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseSectionMultiItemQuickAdapter(int sectionHeadResId, List<T> data) {
        super(data);
        mSectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(K helper, T item);

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // A null item in mData throws a NullPointerException here, because this stub calls
        // item.isHeader without a check; the library instead returns its default view type for a
        // null item.
        T item = mData.get(position);
        return item.isHeader ? SECTION_HEADER_VIEW : item.getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == SECTION_HEADER_VIEW ? mSectionHeadResId : mLayouts.get(viewType, TYPE_NOT_FOUND);
        return createBaseViewHolder(mLayoutInflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int index = position - getHeaderLayoutCount();
        if (index >= 0 && mData.get(index).isHeader) {
            convertHead(holder, mData.get(index));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
