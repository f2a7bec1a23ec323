/*
 * Drives the offer wall and its task detail page inside one web view by swapping local HTML
 * templates. onCreate records the id and task type, loads offerwall.htm, registers OfferModule
 * under the OfferBridge protocol and broadcasts a displayed action; onResume repeats the
 * registration and reloads. getOfferDatas stores the fetched list in a static field.
 * gotoTaskDetial and gotoMarketByOffer copy an entry from that list into the static taskAdData,
 * which getTaskDetailData and gotoFollow then use. isDetailPage tracks which template is showing,
 * so onBackPressed can go from the detail page back to the wall instead of leaving the screen.
 */
package com.ralvodex.adboost.modelview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.EncryptUtils;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.JsonUtils;
import com.zenratra.utils.LocalUtils;
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.jsbridge.JSBridge;
import com.ralvodex.adboost.R;
import com.ralvodex.adboost.SelfConstant;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.module.OfferModule;
import com.ralvodex.adboost.utils.ActionUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferModelView extends WebviewModelView {

    private Activity activity;
    private String uuid;
    /**
     * Static list from the latest getOfferDatas call; tap positions index into it.
     */
    private static List<SelfAdData> offerDatas;
    /**
     * The selected offer, set by a tap on the wall and read by the detail page and gotoFollow;
     * being static, it outlives any one instance.
     */
    private static SelfAdData taskAdData;
    /**
     * Task type from the launching intent, 0 when absent; getOfferDatas passes it to
     * DataAdapter.getOffer.
     */
    private static int taskType;
    /**
     * True only after getTaskDetailData has served data for a selected offer; it is reset whenever
     * the wall template is loaded.
     */
    private static boolean isDetailPage;

    private static String getUrl(String htm) {
        return "file:///"+ SelfConstant.upZipTemplatePath + File.separator + htm;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        this.activity = activity;
        if (activity != null && activity.getIntent() != null) {
            Intent it = activity.getIntent();
            uuid = it.getStringExtra("unique_id");
            taskType = activity.getIntent().getIntExtra("ad_task_type",0);
        }

        try {
            // Starts on the wall and clears any detail state that an earlier screen left in the
            // static flag.
            isDetailPage = false;
            webView.loadUrl(getUrl("offerwall.htm"));
            JSBridge.getConfig().clear();
            JSBridge.getConfig().setProtocol("OfferBridge").registerModule(OfferModule.class);
            String pn = AppStart.mApp.getPackageName();
            // The action is the package name, the event, a colon and the id; a null id appears as
            // the text null.
            Intent it = new Intent(pn + ".offer.displayed" + ":" + uuid);
            AppStart.mApp.sendBroadcast(it);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void onResume() {
        JSBridge.getConfig().clear();
        JSBridge.getConfig().setProtocol("OfferBridge").registerModule(OfferModule.class);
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
            Intent it = new Intent(pn + ".offer.dismissed" + ":" +uuid);
            AppStart.mApp.sendBroadcast(it);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public boolean onBackPressed() {
        // On the detail page a back press reloads the wall and returns false; on the wall it
        // changes nothing and returns true.
        if(isDetailPage){
            isDetailPage = false;
            webView.loadUrl(getUrl("offerwall.htm"));
            return false;
        }else {
            return true;
        }
    }

    public JSONObject getOfferDatas() {
        // Fetched again on every call and stored for later position lookups.
        offerDatas = DataAdapter.getOffer(taskType);

        String tipStr = activity.getString(R.string.ralvodex_offer_tip);
        String tipFree = activity.getString(R.string.ralvodex_offer_tip_free);
        String tipEarn =  activity.getString(R.string.ralvodex_offer_tip_earn);
        String complAction =  activity.getString(R.string.ralvodex_offer_complete_action);
        String tipTitle =  activity.getString(R.string.ralvodex_offer_tip_title);
        String besure = activity.getString(R.string.ralvodex_offer_start);
        JSONObject offerJson = new JSONObject();
        try {
            // The tip title is sent only when coins are hidden.
            if(!SelfConstant.showCoins) {
                offerJson.putOpt("offerTipTitle", tipTitle);
            }
            offerJson.putOpt("offerCoins", SelfConstant.currencyUnit);
            offerJson.putOpt("offerTip", tipStr);
            offerJson.putOpt("offerTipFree", tipFree);
            offerJson.putOpt("offerTipEarn",tipEarn);
            offerJson.putOpt("offerTipComplete", complAction);
            // Device model, OS version, language, region, screen size and app identifiers are sent
            // with the list for the page to use.
            offerJson.putOpt("model", DeviceUtils.getPhoneModel());
            offerJson.putOpt("osv","Android "+DeviceUtils.getBuildVersion());
            offerJson.putOpt("lang", Constant.language);
            offerJson.putOpt("reg", LocalUtils.getCtyByLocale());
            offerJson.putOpt("dpi",DeviceUtils.getHeightAndWidth(AppStart.mApp));
            offerJson.putOpt("host",Constant.appkey);
            offerJson.putOpt("utype",Constant.pubid);
            offerJson.putOpt("template_install",0);
            offerJson.putOpt("template_follow",1);
            JSONArray list = new JSONArray();

            for (SelfAdData data : offerDatas) {
                JSONObject json = new JSONObject(JsonUtils.toJSON(data));
                // A failure on one item is logged, and the item is still added.
                try {
                    if(ImgLoader.getInstance().exists(data.iconurl)){
                        String url = data.iconurl;
                        // cached icons are stored under the MD5 of the file name
                        String filename = url.substring(url.lastIndexOf("/")==-1?0:(url.lastIndexOf("/")+1));
                        // With a url ending in /a/b.png the name hashed here is b.png; with no
                        // slash the whole url is hashed.
                        json.putOpt("icon", "file:///"+Constant.publicResourceDir+ EncryptUtils.encryptMD5(filename));
                    }else if (!TextUtils.isEmpty(data.iconurl))
                        json.putOpt("icon", data.iconurl);
                    else {
                        json.putOpt("icon","file:///android_res/drawable/ralvodex_placeholder.png");
                    }
                    // When coins are shown, the raw coins and the exchange rate go out separately
                    // for the page to combine; otherwise the coins field carries the start label
                    // text instead of a number.
                    if(SelfConstant.showCoins) {
                        json.putOpt("coins", data.coins);
                        json.putOpt("exchange", SelfConstant.exchange);
                    }else{
                        json.putOpt("coins", besure);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
                list.put(json);
            }
            offerJson.putOpt("list", list);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        return offerJson;
    }

    public void gotoMarketByOffer(int posision){
        // Ignored when nothing has been fetched yet or the position is past the end of the list.
        if(offerDatas!=null&&offerDatas.size()>posision){
            // Selecting here also replaces the offer that the detail page and gotoFollow use.
            taskAdData = offerDatas.get(posision);
            taskAdData.res = taskAdData.icon;
            // Starts the action at once, without going through the detail page.
            gotoFollow();
        }

    }

    public void gotoFollow(){
        if(taskAdData!=null){
            taskAdData.res = taskAdData.icon;
            try {
                // Errors from the launch are logged and not passed back to the caller.
                ActionUtils.gotoAction(activity, taskAdData, "offer");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
        }
    }


    public void gotoTaskDetial(int posision){
        if(offerDatas!=null&&offerDatas.size()>posision){
            // Only the selection and the template change here; isDetailPage becomes true once the
            // detail page asks for its data.
            taskAdData = offerDatas.get(posision);
            webView.loadUrl(getUrl("taskdetail.htm"));
        }

    }


    public void gotoOffer(){
        // Loading the wall also clears the detail flag, so the next back press leaves the screen.
        isDetailPage = false;
        webView.loadUrl(getUrl("offerwall.htm"));
    }


    public JSONObject getTaskDetailData() {
        JSONObject detailJson = new JSONObject();
        // With no selected offer an empty object is returned and the detail flag stays as it was.
        if(taskAdData!=null) {
            try {
                isDetailPage = true;
                taskAdData.res = taskAdData.icon;
                String tipEarn = activity.getString(R.string.ralvodex_offer_tip_earn);
                String besure = activity.getString(R.string.ralvodex_offer_next);
                // showTaskTitle is 0 here, while the standalone detail screen sends 1.
                detailJson.putOpt("showTaskTitle",0);
                if(SelfConstant.showCoins) {
                    // Coins times the rate, cast to int: 5 coins at a rate of 10 gives 50, and a
                    // fractional 7.5 becomes 7.
                    detailJson.putOpt("offerTipEarn", tipEarn +" "+ (int)(taskAdData.coins * SelfConstant.exchange));
                    detailJson.putOpt("offerCoins",SelfConstant.currencyUnit);
                }else{
                    detailJson.putOpt("offerTipEarn",besure);
                    detailJson.putOpt("offerCoins","");
                }
                // Tries the cached file (named by the MD5 of the text after the last slash), then
                // the remote url, then the placeholder.
                if (ImgLoader.getInstance().exists(taskAdData.iconurl)) {
                    String url = taskAdData.iconurl;
                    String name = url.substring(taskAdData.iconurl.lastIndexOf("/") == -1 ? 0 : taskAdData.iconurl.lastIndexOf("/") + 1);
                    detailJson.putOpt("icon", "file://" + Constant.publicResourceDir + EncryptUtils.encryptMD5(name));
                } else if (!TextUtils.isEmpty(taskAdData.iconurl))
                    detailJson.putOpt("icon", taskAdData.iconurl);
                else {
                    detailJson.putOpt("icon","file:///android_res/drawable/ralvodex_placeholder.png");
                }


                // Each text field uses the offer-specific value and falls back to the general one
                // when that is null or empty.
                if(!TextUtils.isEmpty(taskAdData.offer_ldesc)){
                    detailJson.putOpt("ldesc", taskAdData.offer_ldesc);
                }else {
                    detailJson.putOpt("ldesc", taskAdData.ldesc);
                }

                if(!TextUtils.isEmpty(taskAdData.offer_sdesc)){
                    detailJson.putOpt("sdesc", taskAdData.offer_sdesc);
                }else {
                    detailJson.putOpt("sdesc", taskAdData.sdesc);
                }

                if(!TextUtils.isEmpty(taskAdData.offer_title)){
                    detailJson.putOpt("title", taskAdData.offer_title);
                }else {
                    detailJson.putOpt("title", taskAdData.title);
                }



            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
        }

        return detailJson;
    }

    @Override
    public String getPlacementId() {
        // Shares the offer placement id with the standalone detail screen.
        return "offer";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
