/*
 * Generic base for list adapters. It holds the item list and answers count, item and id itself,
 * leaving the row layout and its holder to subclasses. getView creates a row and its holder once
 * for each view that is not being reused, then binds the current item through the holder on every
 * call.
 */
package com.zeus.core.impl.debugtool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows keep a holder in their tag; subclasses create the row and its holder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    private List<T> data = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<T> data) {
        // A null list is replaced by an empty one, so getCount and getItem never meet null.
        this.data = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes whenever the list is reordered or
        // replaced.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A reused row already carries its holder in the tag, so only new rows are built, and
        // createHolder's result must fit the view createView made.
        if (view == null) {
            view = createView(context, position, parent);
            view.setTag(createHolder(position, view));
        }
        ((ListViewHolder<T>) view.getTag()).bind(view, getItem(position));
        return view;
    }

    public abstract ListViewHolder<T> createHolder(int position, View view);

    public abstract View createView(Context context, int position, ViewGroup parent);

    public abstract static class ListViewHolder<T> {

        public ListViewHolder(View view) {
        }

        public abstract void bind(View view, T item);
    }
}
