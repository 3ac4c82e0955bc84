/*
 * Meizu channel pay service that hands payment and the platform name to the FlymeSDK singleton;
 * isSupportMethod answers true for any method name.
 */
package com.zeus.meizu;

import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.PayServiceAdapter;
import com.zeus.pay.impl.ifc.entity.PayInfo;

public class FlymePayService extends PayServiceAdapter {

    @Override
    public void pay(PayInfo info, OnChannelPayListener listener) {
        FlymeSDK.getInstance().pay(info, listener);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public String getPayPlatform() {
        return FlymeSDK.getInstance().getPayPlatform();
    }
}
