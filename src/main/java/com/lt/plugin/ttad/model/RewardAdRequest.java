/*
 * A plain holder with no checks; unset fields take Java defaults: adCount and rewardAmount 0,
 * strings null, supportDeepLink false.
 */
package com.lt.plugin.ttad.model;

/**
 * The script's rewardVideoAd arguments.
 */
public class RewardAdRequest {
    public String codeId;
    public boolean supportDeepLink;
    public int adCount;
    public int acceptedWidth;
    public int acceptedHeight;
    public String rewardName;
    public int rewardAmount;
    public String userId;
    /** "HORIZONTAL", or anything else for vertical */
    public String orientation;
    public String mediaExtra;
}
