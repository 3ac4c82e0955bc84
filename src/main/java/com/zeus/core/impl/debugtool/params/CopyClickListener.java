/*
 * Click handler for one parameter row. It copies the row's value to the system clipboard as plain
 * text and shows a toast, but only for items marked copyable.
 */
package com.zeus.core.impl.debugtool.params;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zeus.core.impl.utils.ToastUtils;

class CopyClickListener implements View.OnClickListener {
    final ParamsAdapter.ParamViewHolder holder;
    final ParamItem item;

    CopyClickListener(ParamsAdapter.ParamViewHolder holder, ParamItem item) {
        this.holder = holder;
        this.item = item;
    }

    public void onClick(View view) {
        // Clicks are ignored when the item is not copyable or its value is null or empty.
        if (this.item.copyable && !TextUtils.isEmpty(this.item.value)) {
            ClipboardManager clipboardManager = (ClipboardManager)view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != clipboardManager) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text", this.item.value));
                ToastUtils.showToast("复制成功");
            }
        }
    }
}
