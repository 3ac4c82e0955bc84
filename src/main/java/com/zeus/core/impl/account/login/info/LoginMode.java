/*
 * Login modes; LoginManager stores a constant's name and maps it back.
 */
package com.zeus.core.impl.account.login.info;

public enum LoginMode {
    PHONE,
    THIRD,
    AUTO
}
