/*
 * Binds group and child views from the debug state adapter into a plain FrameLayout parent. For
 * groups it checks the name and the open or closed icon. For child items it checks each check
 * result's label, its left icon resource and the icon's width. Views are reused across calls to
 * show that rebinding updates text and icon in place.
 */
package com.zeus.core.impl.debugtool.state;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugStateAdapterTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own activity and parent.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    private int res(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Test
    public void groupsShowNameAndOpenOrClosedIcon() {
        DebugStateAdapter adapter = new DebugStateAdapter(activity, Arrays.asList(
                new DebugGroup("登录", DebugGroup.ModuleType.LOGIN, null)));
        // Passing true for the expanded flag binds the open icon.
        View open = adapter.getGroupView(0, true, null, parent);
        assertEquals("登录", ((TextView) open.findViewById(res("zeus_dialog_debug_tool_category_item_name", "id"))).getText().toString());
        ImageView state = (ImageView) open.findViewById(res("zeus_dialog_debug_tool_category_item_state", "id"));
        assertEquals(res("zeus_ic_debug_item_open", "drawable"), shadowOf(state.getDrawable()).getCreatedFromResId());
        // Rebinding the same view with false swaps the icon in place, so the ImageView found
        // earlier shows the closed icon.
        adapter.getGroupView(0, false, open, parent);
        assertEquals(res("zeus_ic_debug_item_close", "drawable"), shadowOf(state.getDrawable()).getCreatedFromResId());
        // A group built with a null item list reports zero children.
        assertEquals(0, adapter.getChildrenCount(0));
    }

    @Test
    public void childrenShowEachResultWithItsIcon() {
        DebugStateAdapter adapter = new DebugStateAdapter(activity, Arrays.asList(new DebugGroup("支付", DebugGroup.ModuleType.PAY,
                Arrays.asList(new DebugItem("a", DebugItem.CheckResult.OK), new DebugItem("b", DebugItem.CheckResult.ERROR),
                        new DebugItem("c", DebugItem.CheckResult.UNKNOWN), new DebugItem("d", null)))));
        String[][] expected = {{"检测通过", "zeus_ic_debug_result_ok"}, {"检测未通过", "zeus_ic_debug_result_error"},
                {"未检测", "zeus_ic_debug_result_unknown"}, {"未检测", "zeus_ic_debug_result_unknown"}};
        assertEquals(4, adapter.getChildrenCount(0));
        View row = null;
        for (int i = 0; i < expected.length; i++) {
            // The previous row is passed back as the recycled view, so each pass checks that
            // rebinding replaces the text and icon.
            row = adapter.getChildView(0, i, false, row, parent);
            TextView result = (TextView) row.findViewById(res("zeus_dialog_debug_tool_state_item_result", "id"));
            assertEquals(expected[i][0], result.getText().toString());
            assertEquals(res(expected[i][1], "drawable"), shadowOf(result.getCompoundDrawables()[0]).getCreatedFromResId());
            // The left compound drawable is given bounds 24 pixels wide.
            assertEquals(24, result.getCompoundDrawables()[0].getBounds().width());
        }
    }
}
