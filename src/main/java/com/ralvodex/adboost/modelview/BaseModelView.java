/*
 * Contract each screen model implements: a placement id and activity lifecycle hooks, plus
 * whatever JsModel requires.
 */
package com.ralvodex.adboost.modelview;

import android.app.Activity;
import android.os.Bundle;

import com.zenratra.utils.jsbridge.JsModel;

public interface BaseModelView extends JsModel {
    String getPlacementId();
    void onCreate(Activity activity, Bundle savedInstanceState);
    void onResume();
    void onDestroy();
    boolean onBackPressed();
    void onSaveInstanceState(Bundle outState);

}
