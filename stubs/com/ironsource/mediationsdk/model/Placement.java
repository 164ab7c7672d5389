// Stand-in for the IronSource SDK's Placement class: the placement passed to rewarded events (no member is read).
package com.ironsource.mediationsdk.model;

public class Placement {
}
