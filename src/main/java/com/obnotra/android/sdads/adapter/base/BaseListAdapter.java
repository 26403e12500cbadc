/*
 * Backs a list view with its own copy of the items, so later changes to the caller's list don't
 * reach the adapter. Every change except an update of a missing item calls notifyDataSetChanged.
 */
package com.obnotra.android.sdads.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; a null list is an empty one.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mList = new ArrayList<T>();

    public BaseListAdapter(Context context, List<T> list) {
        mContext = context;
        setData(list);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        // A position out of range returns null instead of throwing.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<T> list) {
        // Copies the caller's list into a new ArrayList. A null list becomes an empty one, so
        // getCount returns 0.
        mList = list != null ? new ArrayList<T>(list) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list != null) {
            // Appends to the held copy. notifyDataSetChanged is still called when the list is
            // null.
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the item equal to the given one.
     */
    public void update(T item) {
        // indexOf compares with equals, so an equal but different object, such as a fresh copy,
        // replaces the held item. Nothing happens when no equal item is held.
        int index = mList.indexOf(item);
        if (index >= 0) {
            mList.set(index, item);
            notifyDataSetChanged();
        }
    }
}
