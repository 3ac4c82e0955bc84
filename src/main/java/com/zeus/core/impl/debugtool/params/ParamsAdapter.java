/*
 * List adapter for the parameters dialog. BaseListAdapter calls createView to inflate a row layout
 * looked up by name at runtime, then createHolder to wrap that view in a ParamViewHolder. Each
 * bind shows a ParamItem's name and value and installs a CopyClickListener, so tapping a row
 * copies its value.
 */
package com.zeus.core.impl.debugtool.params;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zeus.core.impl.debugtool.BaseListAdapter;

public class ParamsAdapter extends BaseListAdapter<ParamItem> {

    public ParamsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseListAdapter.ListViewHolder<ParamItem> createHolder(int position, View view) {
        return new ParamViewHolder(view);
    }

    @Override
    public View createView(Context context, int position, ViewGroup parent) {
        // The layout id is resolved by name against the host package, so the layout must exist
        // under that name.
        return inflater.inflate(context.getResources().getIdentifier("zeus_dialog_debug_tool_params_item", "layout", context.getPackageName()), parent, false);
    }

    static class ParamViewHolder extends BaseListAdapter.ListViewHolder<ParamItem> {
        TextView nameView;

        TextView valueView;

        public ParamViewHolder(View view) {
            super(view);
            Context context = view.getContext();
            this.nameView = view.findViewById(context.getResources().getIdentifier("zeus_dialog_debug_tool_params_item_name", "id", context.getPackageName()));
            this.valueView = view.findViewById(context.getResources().getIdentifier("zeus_dialog_debug_tool_params_item_value", "id", context.getPackageName()));
        }

        @Override
        public void bind(View view, ParamItem item) {
            if (item != null) {
                this.nameView.setText(item.name);
                this.valueView.setText(item.value);
            }
            // The listener is replaced on every bind, so the row always copies the item most
            // recently bound to it.
            view.setOnClickListener(new CopyClickListener(this, item));
        }
    }
}
