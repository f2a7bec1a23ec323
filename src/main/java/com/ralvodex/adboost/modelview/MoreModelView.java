/*
 * Drives the more-apps wall, where a local HTML template in the inherited web view lists ads for
 * the more placement and passes taps back to Java. onCreate records the unique id, loads
 * morewall.htm and broadcasts a displayed action. onResume registers MoreModule under the
 * MoreBridge protocol and reloads the page, so this class sets up the bridge there rather than in
 * onCreate. getMoreDatas stores the fetched list in a static field that gotoMarketByMore later
 * indexes, so a tap position refers to the list built by the latest fetch.
 */
package com.ralvodex.adboost.modelview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.EncryptUtils;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.JsonUtils;
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.jsbridge.JSBridge;
import com.ralvodex.adboost.R;
import com.ralvodex.adboost.SelfConstant;
import com.ralvodex.adboost.model.AdConfig;
import com.ralvodex.adboost.model.ConditionStyle;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.module.MoreModule;
import com.ralvodex.adboost.utils.ActionUtils;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreModelView extends WebviewModelView {

    private Activity activity;
    private String uuid;
    /**
     * Static and replaced on each getMoreDatas call; it is shared by all instances, so positions
     * index whichever list was fetched last.
     */
    private static List<SelfAdData> moreDatas;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        this.activity = activity;
        if (activity != null && activity.getIntent() != null)
            uuid = activity.getIntent().getStringExtra("unique_id");

        try {
            webView.loadUrl(getUrl());
            String pn = AppStart.mApp.getPackageName();
            // The action is the package name, the event, a colon and the id; a null id appears as
            // the text null.
            Intent it = new Intent(pn + ".more.displayed" + ":" + uuid);
            AppStart.mApp.sendBroadcast(it);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void onResume() {
        JSBridge.getConfig().clear();
        JSBridge.getConfig().setProtocol("MoreBridge").registerModule(MoreModule.class);
        // Reloading after registration runs the page again against the newly set bridge.
        webView.reload();
    }

    public void finish(){
        if(activity!=null&&!activity.isFinishing()){
            activity.finish();
        }
    }
    @Override
    public void onDestroy() {

        try {
            String pn = AppStart.mApp.getPackageName();
            // Matches the displayed broadcast with a dismissed action built from the same id.
            Intent it = new Intent(pn + ".more.dismissed" + ":" +uuid);
            AppStart.mApp.sendBroadcast(it);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private String getUrl() {
        return "file:///"+ SelfConstant.upZipTemplatePath + File.separator + "morewall.htm";
    }

    public JSONObject getMoreDatas() {
        moreDatas = DataAdapter.getSelfAdData("more");

        String moreTt = activity.getString(R.string.ralvodex_more_classic_apps);
        // nextInt(2) returns 0 or 1, so each button label is picked about half the time, and the
        // choice is made again on every call.
        String installStr = new Random().nextInt(2) == 0 ? activity.getString(R.string.ralvodex_play_now) : activity.getString(R.string.ralvodex_start_now);
        String tipFree = activity.getString(R.string.ralvodex_offer_tip_free);

        JSONObject mainObject = new JSONObject();
        ConditionStyle style = AdConfig.getInstance().getConditionStyleByName("more");
        // A non-empty title from the more condition style replaces the default heading.
        if(style!=null&&!TextUtils.isEmpty(style.title)){
            moreTt = style.title;
        }

        try {
            mainObject.putOpt("moreTitle", moreTt);
            mainObject.putOpt("installTitle", installStr);
            mainObject.putOpt("moreTipFree", tipFree);
            JSONArray list = new JSONArray();

                for (SelfAdData data : moreDatas) {
                    // Each ad is serialised to JSON first, and its icon field is then overwritten
                    // with a resolved source.
                    JSONObject json = new JSONObject(JsonUtils.toJSON(data));
                    // Icon errors are caught per item, so a failing entry keeps its serialised
                    // fields and is still added to the list.
                    try {
                        // Tries the cached file first, then the remote url, then the bundled
                        // placeholder.
                        if (ImgLoader.getInstance().exists(data.iconurl)) {
                            String url = data.iconurl;
                            // cached icons are stored under the MD5 of the file name
                            String filename = url.substring(url.lastIndexOf("/") == -1 ? 0 : url.lastIndexOf("/") + 1);
                            json.putOpt("icon", "file://" + Constant.publicResourceDir + EncryptUtils.encryptMD5(filename));
                        } else if (!TextUtils.isEmpty(data.iconurl))
                            json.putOpt("icon", data.iconurl);
                        else {
                            json.putOpt("icon","file:///android_res/drawable/ralvodex_placeholder.png");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.e(e.getMessage());
                    }
                    list.put(json);
                }
            mainObject.putOpt("list", list);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return mainObject;
    }

    public void gotoMarketByMore(int posision){
        // Ignored when the list was never fetched or the position is past its end.
        if(moreDatas!=null&&moreDatas.size()>posision){
            SelfAdData adData = moreDatas.get(posision);
            // res is set from icon before the record is passed on, as the offer screens also do.
            adData.res = adData.icon;
            ActionUtils.gotoAction(activity, adData, "more");
        }

    }

    @Override
    public String getPlacementId() {
        return "more";
    }

    @Override
    public boolean onBackPressed() {
        // Always true, because the wall has no inner page.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
