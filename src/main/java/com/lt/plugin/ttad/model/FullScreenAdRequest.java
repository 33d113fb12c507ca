/*
 * A plain holder with no checks; unset fields take Java defaults: numbers 0, booleans false,
 * strings null.
 */
package com.lt.plugin.ttad.model;

/**
 * The script's fullScreenVideoAd arguments.
 */
public class FullScreenAdRequest {
    public String codeId;
    public boolean supportDeepLink;
    public int acceptedWidth;
    public int acceptedHeight;
    /** "HORIZONTAL", or anything else for vertical */
    public String orientation;
}
