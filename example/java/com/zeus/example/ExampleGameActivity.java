/*
 * An Activity that plays the game's side of the SDK: play prints the Application class and
 * settings, dumps the debug params dialog, agrees to the privacy policy, runs the pay jobs and
 * then the ad jobs, and dumps the params again to show what changed.
 */
package com.zeus.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.debugtool.params.ParamItem;
import com.zeus.core.impl.debugtool.params.ParamsDialog;

import java.io.PrintStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part: an Activity that calls the SDK as a game does, and prints what each call returned.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty FrameLayout as content gives addContentView in AdJobs a content parent to stack
        // its ad containers on.
        setContentView(new FrameLayout(this));
    }

    public void play(PrintStream out) {
        out.println("[start] application=" + getApplication().getClass().getName()
                + " game=" + ZeusSDK.getInstance().getGameName() + " channel=" + ZeusSDK.getInstance().getChannelName());
        showParams(out);
        out.println("[privacy] agree");
        // The agreement comes before PayJobs because the login there must follow it.
        ZeusSDK.getInstance().agreePrivacyPolicy();
        PayJobs.run(this, out);
        AdJobs.run(this, out);
        showParams(out);
    }

    private void showParams(PrintStream out) {
        ParamsDialog dialog = new ParamsDialog(this);
        dialog.show();
        // idle runs the dialog's posted setup, so the list adapter is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The list id is resolved from its resource name at run time; an unknown name gives id 0,
        // and findViewById then returns null.
        ListAdapter adapter = ((ListView) dialog.findViewById(getResources().getIdentifier(
                "zeus_dialog_debug_tool_params_list", "id", getPackageName()))).getAdapter();
        out.println("[debug params] " + adapter.getCount() + " rows");
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row of this adapter is taken to be a ParamItem.
            ParamItem item = (ParamItem) adapter.getItem(i);
            out.println("  " + item.name + " = " + item.value);
        }
        dialog.dismiss();
    }
}
