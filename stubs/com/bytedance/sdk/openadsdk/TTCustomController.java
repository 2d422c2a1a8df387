// Stand-in for the ad SDK, written for this project: no network, placeholder ads only.
package com.bytedance.sdk.openadsdk;

/** Privacy answers the app gives the SDK. The stand-in never asks; defaults allow nothing. */
public abstract class TTCustomController {
    public boolean alist() {
        return false;
    }

    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUseAndroidId() {
        return false;
    }
}
