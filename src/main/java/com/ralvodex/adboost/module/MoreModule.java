/*
 * Static bridge methods for the more-games page, each casting the model to MoreModelView;
 * gotoMarketByMore takes an int position, so the page must send a number, as in
 * gotoMarketByMore?[0].
 */
package com.ralvodex.adboost.module;

import com.zenratra.utils.jsbridge.JsModel;
import com.ralvodex.adboost.modelview.MoreModelView;

import org.json.JSONObject;

/**
 * MoreBridge calls of morewall.htm.
 */
public class MoreModule {

    public static JSONObject getMoreDatas(JsModel model) {
        return ((MoreModelView) model).getMoreDatas();
    }

    public static void gotoMarketByMore(JsModel model, int position) {
        ((MoreModelView) model).gotoMarketByMore(position);
    }

    public static void finish(JsModel model) {
        ((MoreModelView) model).finish();
    }
}
