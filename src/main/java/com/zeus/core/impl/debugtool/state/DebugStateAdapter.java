/*
 * Expandable-list adapter for the debug state screen. Each DebugGroup is shown as a header with an
 * open/closed arrow, and its DebugItem checks are shown as child rows with a result label and
 * icon. Both kinds of view inflate layouts looked up by resource name and keep a holder in the
 * view's tag. A recycled convertView reuses that holder and is only rebound. The caller's group
 * list is stored by reference and read directly on every call.
 */
package com.zeus.core.impl.debugtool.state;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DebugStateAdapter extends BaseExpandableListAdapter {
    protected Context context;
    protected LayoutInflater inflater;

    /**
     * May be null, in which case the adapter reports no groups.
     */
    protected List<DebugGroup> groups;

    public DebugStateAdapter(Context context, List<DebugGroup> groups) {
        super();

        this.context = context;
        this.groups = groups;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null list or a null group gives no child.
        if (this.groups == null || this.groups.get(groupPosition) == null)
            return null;
        return this.groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are simply positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        // A fresh view is inflated and given a ChildViewHolder tag. A recycled convertView already
        // carries one from when it was created here, so only bind runs for it.
        if (convertView == null) {
            view = inflater.inflate(context.getResources().getIdentifier(
                    "zeus_dialog_debug_tool_state_item", "layout", context.getPackageName()), parent, false);
            view.setTag(new ChildViewHolder(groupPosition, childPosition, view));
        } else {
            view = convertView;
        }
        ChildViewHolder holder = (ChildViewHolder) view.getTag();
        // Binding runs on every call, for new and recycled views alike, so the row always shows
        // the item at this position.
        holder.bind(view, (DebugItem) getChild(groupPosition, childPosition));
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reports zero children when the list, the group or its items are null, so a group with
        // null items expands to nothing.
        if (this.groups == null || this.groups.get(groupPosition) == null
                || this.groups.get(groupPosition).items == null)
            return 0;
        return this.groups.get(groupPosition).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (this.groups == null)
            return null;
        return this.groups.get(groupPosition);

    }

    @Override
    public int getGroupCount() {
        if (this.groups == null)
            return 0;
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        // Follows the same pattern as getChildView: a GroupViewHolder is inflated and tagged once,
        // then rebound on every call so the arrow follows isExpanded.
        if (convertView == null) {
            view = inflater.inflate(context.getResources().getIdentifier(
                    "zeus_dialog_debug_tool_category_item", "layout", context.getPackageName()), parent, false);
            view.setTag(new GroupViewHolder(groupPosition, view));
        } else {
            view = convertView;
        }
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        holder.bind(view, (DebugGroup) getGroup(groupPosition), isExpanded);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Positions double as ids, so ids do not stay stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every check row can be selected; the adapter adds no click handling of its own.
        return true;
    }

    /**
     * Caches the header's name view and arrow view, plus the two arrow drawable ids, resolved once
     * per inflated view.
     */
    static class GroupViewHolder {
        TextView nameView;
        ImageView stateIcon;
        int closeIcon;
        int openIcon;

        GroupViewHolder(int groupPosition, View view) {
            Context context = view.getContext();
            nameView = view.findViewById(context.getResources().getIdentifier(
                    "zeus_dialog_debug_tool_category_item_name", "id", context.getPackageName()));
            stateIcon = view.findViewById(context.getResources().getIdentifier(
                    "zeus_dialog_debug_tool_category_item_state", "id", context.getPackageName()));
            closeIcon = context.getResources().getIdentifier(
                    "zeus_ic_debug_item_close", "drawable", context.getPackageName());
            // The arrow starts collapsed; bind overwrites it with the real state.
            stateIcon.setImageResource(closeIcon);
            openIcon = context.getResources().getIdentifier(
                    "zeus_ic_debug_item_open", "drawable", context.getPackageName());
        }

        void bind(View view, DebugGroup group, boolean isExpanded) {
            // A null group leaves the view showing whatever it last displayed.
            if (group != null) {
                nameView.setText(group.name);
                stateIcon.setImageResource(isExpanded ? openIcon : closeIcon);
            }
        }
    }

    /**
     * Caches the row's name and result views, plus the three result drawable ids.
     */
    static class ChildViewHolder {
        TextView nameView;
        TextView resultView;

        int okIcon;
        int errorIcon;
        int unknownIcon;

        ChildViewHolder(int groupPosition, int childPosition, View view) {
            Context context = view.getContext();
            nameView = view.findViewById(context.getResources().getIdentifier(
                    "zeus_dialog_debug_tool_state_item_name", "id", context.getPackageName()));
            resultView = view.findViewById(context.getResources().getIdentifier(
                    "zeus_dialog_debug_tool_state_item_result", "id", context.getPackageName()));
            // Sets a gap, in pixels, between the result icon and its text.
            resultView.setCompoundDrawablePadding(20);

            okIcon = context.getResources().getIdentifier(
                    "zeus_ic_debug_result_ok", "drawable", context.getPackageName());
            errorIcon = context.getResources().getIdentifier(
                    "zeus_ic_debug_result_error", "drawable", context.getPackageName());
            unknownIcon = context.getResources().getIdentifier(
                    "zeus_ic_debug_result_unknown", "drawable", context.getPackageName());
        }

        public void bind(View view, DebugItem item) {
            if (item != null) {
                nameView.setText(item.name);
                Drawable drawable = null;
                // OK and ERROR each get their own text and icon. UNKNOWN, null or any other result
                // falls to the not-checked case; for example, a DebugItem built with the no-arg
                // constructor shows as not checked.
                if (item.result == DebugItem.CheckResult.OK) {
                    resultView.setText("检测通过");
                    drawable = view.getResources().getDrawable(okIcon);
                } else if (item.result == DebugItem.CheckResult.ERROR) {
                    resultView.setText("检测未通过");
                    drawable = view.getResources().getDrawable(errorIcon);
                } else {
                    resultView.setText("未检测");
                    drawable = view.getResources().getDrawable(unknownIcon);
                }
                // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are
                // first set to its minimum size; without this the icon would have empty bounds and
                // not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                resultView.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }
}
