// Stand-in for the Adjust SDK's AdjustAttribution class: the attribution's fields (never produced here).
package com.adjust.sdk;

public class AdjustAttribution {
    public String campaign;
    public String creative;
    public String adid;
}
