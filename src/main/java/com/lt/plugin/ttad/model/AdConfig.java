/*
 * A plain holder with public fields and no logic; unset fields stay null.
 */
package com.lt.plugin.ttad.model;

/**
 * The SDK's app id and name, from string resources or from the script's init call.
 */
public class AdConfig {
    public String appId;
    public String appName;
}
