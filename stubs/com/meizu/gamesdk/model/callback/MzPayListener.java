// Stand-in for the Meizu game SDK's billing callback (the real SDK is not served here): only what FlymeSDK calls.
package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

public interface MzPayListener {
    /**
     * code 0 is paid, 2 is cancel, anything else a failure.
     */
    void onPayResult(int code, Bundle info, String msg);
}
