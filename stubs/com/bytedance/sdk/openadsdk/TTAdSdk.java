// Stand-in for the Pangle SDK: only probed by name (AdPlatform).
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
}
