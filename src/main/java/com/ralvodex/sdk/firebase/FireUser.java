package com.ralvodex.sdk.firebase;

import com.zenratra.analytics.modle.CurrentUser;

/**
 * 授权用户信息
 */
public class FireUser extends CurrentUser{



}
