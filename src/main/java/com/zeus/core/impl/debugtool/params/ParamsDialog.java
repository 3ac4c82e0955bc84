/*
 * Full-screen debug dialog listing app, SDK, device and login parameters. onCreate inflates the
 * layout by resource name, stretches the window, hooks the close button to CloseClickListener and
 * gives the list an empty ParamsAdapter. The rows are filled later, when the dialog is shown:
 * ParamsShowListener reads the package-private adapter field and sets its data.
 */
package com.zeus.core.impl.debugtool.params;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.zeus.core.impl.ui.dialog.BaseDialog;

public class ParamsDialog extends BaseDialog {
    ParamsAdapter adapter;

    public ParamsDialog(Context context) {
        // The style is resolved by name at runtime against the host package, as are the layout and
        // view ids in onCreate.
        super(context, context.getResources().getIdentifier("ZeusFullscreenTransparentTheme", "style", context.getPackageName()), true);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup viewGroup = (ViewGroup)LayoutInflater.from(this.mContext).inflate(this.mContext.getResources().getIdentifier("zeus_dialog_debug_tool_params", "layout", this.mContext.getPackageName()), null, false);
        setContentView(viewGroup);
        Window window = getWindow();
        if (null != window) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            // With zero decor padding the dialog fills the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        viewGroup.findViewById(this.mContext.getResources().getIdentifier("zeus_dialog_debug_tool_params_close", "id", this.mContext.getPackageName())).setOnClickListener(new CloseClickListener(this));
        ListView listView = viewGroup.findViewById(this.mContext.getResources().getIdentifier("zeus_dialog_debug_tool_params_list", "id", this.mContext.getPackageName()));
        // The adapter must exist before the show listener runs, because ParamsShowListener calls
        // setData on it.
        this.adapter = new ParamsAdapter(this.mContext);
        listView.setAdapter(this.adapter);
        setOnShowListener(new ParamsShowListener(this));
    }
}
