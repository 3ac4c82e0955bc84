/*
 * Callback run once the user agrees to the privacy policy.
 */
package com.zeus.core.impl.base;

public interface PrivatePolicyCallback {
    void onPrivacyPolicyAgree();
}
