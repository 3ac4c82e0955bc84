/*
 * Meizu channel user service: login goes to the FlymeSDK singleton, isSupportMethod checks the
 * name against a fixed list, and privacy agreement starts the Meizu SDK that initSDK holds back
 * until consent.
 */
package com.zeus.meizu;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.utils.StringUtils;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;

public class FlymeUserService extends UserServiceAdapter implements PrivatePolicyCallback {
    private String[] supportedMethods = {"login","userAuth","realNameCertification","selfRealNameCertification","openIndulgence"};

    @Override
    public void login(OnChannelLoginListener loginListener) {
        FlymeSDK.getInstance().login(loginListener);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return StringUtils.contain(supportedMethods,method);
    }

    @Override
    public void onPrivacyPolicyAgree() {
        // initMeizuSDK is guarded by its init flag, so a repeated agreement does nothing, and a
        // login asked for earlier is replayed there.
        FlymeSDK.getInstance().initMeizuSDK(ZeusSDK.getInstance().getApplication());
    }
}
