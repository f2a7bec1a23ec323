// Stand-in for the Pangle SDK: only what the project calls; no network.
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
}
