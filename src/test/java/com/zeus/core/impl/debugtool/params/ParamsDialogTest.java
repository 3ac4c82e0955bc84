/*
 * Opens the debug params dialog over a plain activity and checks it from the list adapter. It
 * checks the fourteen rows in order with their values, which rows copy to the clipboard with a
 * toast, and the close button. The setup sets the Android id before the dialog is built so that
 * its row has a known value.
 */
package com.zeus.core.impl.debugtool.params;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParamsDialogTest {
    private Activity activity;
    private ParamsDialog dialog;
    private ListView list;

    @Before
    public void showDialog() {
        // The id must be set before the dialog is created for row 10 to show "a1b2c3".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new ParamsDialog(activity);
        dialog.show();
        // Idling runs the work posted by show before the list view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) dialog.findViewById(id("zeus_dialog_debug_tool_params_list"));
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Asks the adapter for a fresh row with no recycled view, so the click handling bound in
     * getView is on the returned view.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void showsFourteenRowsInOrderWithCurrentValues() {
        String[] names = {"游戏名称", "游戏包名", "游戏AppKey", "渠道", "游戏版本名", "游戏版本号", "应用签名MD5", "SDK版本",
                "IMEI", "OAID", "AndroidId", "当前登录类型", "ZeusUserId", "CpUserId"};
        assertEquals(names.length, list.getAdapter().getCount());
        // Values cover only the first eleven rows. The empty strings are rows that show no value
        // here, and rows past index 10 are checked elsewhere or not at all.
        List<String> values = Arrays.asList("Zeus Demo", "com.zeus.example", "zd20261217demo", "meizu", "1.0.0", "1", "", "4.0.0", "", "", "a1b2c3");
        for (int i = 0; i < names.length; i++) {
            View row = row(i);
            assertEquals(names[i], ((TextView) row.findViewById(id("zeus_dialog_debug_tool_params_item_name"))).getText().toString());
            if (i < values.size()) {
                assertEquals(values.get(i), ((TextView) row.findViewById(id("zeus_dialog_debug_tool_params_item_value"))).getText().toString());
            }
        }
        // Row 11 gives the login type with no user logged in. FlymeTest checks the same row after
        // a login.
        assertEquals("未登录", ((ParamItem) list.getAdapter().getItem(11)).value);
    }

    @Test
    public void copiesOnlyCopyableRowsWithAValue() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Row 0 has a value but is not copyable, and row 9 is empty. Neither click sets the
        // clipboard or raises a toast.
        row(0).performClick();
        row(9).performClick();
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Row 1 is copyable with a value, so its text lands on the clipboard along with a success
        // toast.
        row(1).performClick();
        assertEquals("com.zeus.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeButtonDismisses() {
        assertTrue(dialog.isShowing());
        dialog.findViewById(id("zeus_dialog_debug_tool_params_close")).performClick();
        assertFalse(dialog.isShowing());
    }
}
