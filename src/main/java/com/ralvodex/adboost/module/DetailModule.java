/*
 * Static bridge methods for the task detail page shown as its own screen; each casts the model to
 * DetailModelView, so a call made with any other model view throws a ClassCastException.
 */
package com.ralvodex.adboost.module;

import com.zenratra.utils.jsbridge.JsModel;
import com.ralvodex.adboost.modelview.DetailModelView;

import org.json.JSONObject;

/**
 * OfferBridge calls of taskdetail.htm shown on its own.
 */
public class DetailModule {

    public static JSONObject getTaskDetailData(JsModel model) {
        return ((DetailModelView) model).getTaskDetailData();
    }

    public static void gotoFollow(JsModel model) {
        ((DetailModelView) model).gotoFollow();
    }

    /** The page's way back to the wall: here there is no wall, so the page closes. */
    public static void gotoOffer(JsModel model) {
        finish(model);
    }

    public static void finish(JsModel model) {
        ((DetailModelView) model).finish();
    }
}
