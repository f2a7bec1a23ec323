/*
 * Static bridge methods for the offer wall and for the detail page opened from it, each casting
 * the model to OfferModelView. Four names here also exist in DetailModule with the same
 * parameters; when both modules are registered, the bridge runs the one in the module listed
 * first.
 */
package com.ralvodex.adboost.module;

import com.zenratra.utils.jsbridge.JsModel;
import com.ralvodex.adboost.modelview.OfferModelView;

import org.json.JSONObject;

/**
 * OfferBridge calls of offerwall.htm, and of taskdetail.htm opened from the wall.
 */
public class OfferModule {

    public static JSONObject getOfferDatas(JsModel model) {
        return ((OfferModelView) model).getOfferDatas();
    }

    /** Runs the offer's action without the detail page. */
    public static void gotoMarketByOffer(JsModel model, int position) {
        ((OfferModelView) model).gotoMarketByOffer(position);
    }

    public static void gotoTaskDetial(JsModel model, int position) {
        ((OfferModelView) model).gotoTaskDetial(position);
    }

    public static JSONObject getTaskDetailData(JsModel model) {
        return ((OfferModelView) model).getTaskDetailData();
    }

    public static void gotoFollow(JsModel model) {
        ((OfferModelView) model).gotoFollow();
    }

    /** Back from the detail page to the wall. */
    public static void gotoOffer(JsModel model) {
        ((OfferModelView) model).gotoOffer();
    }

    public static void finish(JsModel model) {
        ((OfferModelView) model).finish();
    }
}
