/*
 * Package-private grouping of ad contents under one entry string.
 */
package com.ralvodex.adboost.model;

import java.util.List;

@SuppressWarnings("all")
class SelfNativeData {

    public String entry;

    public List<SelfAdData> contents;
}
