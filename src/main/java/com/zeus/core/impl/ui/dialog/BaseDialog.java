/*
 * Base dialog that takes its theme and whether it can be cancelled at construction, keeping the
 * context in mContext for subclasses.
 */
package com.zeus.core.impl.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public Context mContext;

    public BaseDialog(Context context, int theme, boolean cancelable) {
        super(context, theme);
        this.mContext = context;
        setCancelable(cancelable);
    }
}
