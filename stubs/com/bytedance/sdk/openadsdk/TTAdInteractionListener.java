// Stand-in for the ad SDK, written for this project: no network, placeholder ads only.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

/** Generic ad event listener (a functional interface, so Kotlin can pass a lambda). */
@FunctionalInterface
public interface TTAdInteractionListener {
    void onAdEvent(int code, Map<String, Object> extra);
}
