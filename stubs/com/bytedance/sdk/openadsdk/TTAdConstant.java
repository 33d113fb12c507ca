// Stand-in for the ad SDK's TTAdConstant, which can't be had here.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
    int HORIZONTAL = 2;
}
