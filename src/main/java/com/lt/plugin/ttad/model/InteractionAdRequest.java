/*
 * A plain holder with no checks; unset fields take Java defaults, so top is 0 and remove is false
 * unless given.
 */
package com.lt.plugin.ttad.model;

/**
 * The script's interactionExpressAd arguments. remove=true takes the shown ad away instead of
 * loading one.
 */
public class InteractionAdRequest {
    public String codeId;
    public float expressWidth;
    public float expressHeight;
    /** top margin of the overlay, in dp */
    public int top;
    public boolean remove;
}
