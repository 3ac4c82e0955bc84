package com.zeus.core.impl.account.login;

/**
 * The logged-in user's SDK ids; zero while no one is logged in.
 */
public class UserSession {
    private static long sZeusUserId;
    private static long sCpUserId;

    public static boolean isLoggedIn() {
        return sZeusUserId != 0;
    }

    public static long getZeusUserId() {
        return sZeusUserId;
    }

    public static long getCpUserId() {
        return sCpUserId;
    }

    static void setUser(long zeusUserId, long cpUserId) {
        sZeusUserId = zeusUserId;
        sCpUserId = cpUserId;
    }
}
