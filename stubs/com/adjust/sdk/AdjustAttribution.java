/*
 * Only network is kept; Adjust's attribution carries more fields.
 */
package com.adjust.sdk;

/** Stand-in for Adjust's attribution: the network the install came from. */
public class AdjustAttribution {
    public String network;
}
