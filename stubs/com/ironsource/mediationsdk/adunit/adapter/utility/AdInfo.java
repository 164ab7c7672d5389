// Stand-in for the IronSource SDK's AdInfo class: the ad passed to listener events (no member is read).
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
