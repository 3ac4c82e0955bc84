package com.zeus.user.impl.ifc;

import com.zeus.core.impl.base.IService;

/**
 * The user service ("user_service") of a channel plug-in.
 */
public abstract class UserServiceAdapter implements IService {

    public abstract void login(OnChannelLoginListener loginListener);

    public abstract boolean isSupportMethod(String method);
}
