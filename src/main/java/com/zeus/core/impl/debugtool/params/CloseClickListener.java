/*
 * Click handler that dismisses its ParamsDialog; ParamsDialog attaches it to the dialog's close
 * button in onCreate.
 */
package com.zeus.core.impl.debugtool.params;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ParamsDialog dialog;

    CloseClickListener(ParamsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
