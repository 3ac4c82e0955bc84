// Stand-in for the Meizu game SDK's login callback (the real SDK is not served here): only what FlymeSDK calls.
package com.meizu.gamesdk.model.callback;

import com.meizu.gamesdk.model.model.MzAccountInfo;

public interface MzLoginListener {
    /**
     * code 0 is success, 2 is cancel, anything else an error.
     */
    void onLoginResult(int code, MzAccountInfo accountInfo, String msg);
}
