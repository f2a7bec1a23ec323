// Stand-in for the ironSource SDK: only probed by name (AdPlatform).
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
}
