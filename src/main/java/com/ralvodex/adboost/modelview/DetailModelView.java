/*
 * Drives a single-task detail screen that a local HTML template renders in the inherited web view.
 * onCreate reads the unique id and task type from the launching intent, loads taskdetail.htm,
 * registers DetailModule under the OfferBridge protocol and broadcasts a displayed action.
 * onDestroy broadcasts the matching dismissed action. The page gets its content through
 * getTaskDetailData and starts the task through gotoFollow. Both use the same cached task record,
 * so gotoFollow does nothing until getTaskDetailData has found a task.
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
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.jsbridge.JSBridge;
import com.ralvodex.adboost.R;
import com.ralvodex.adboost.SelfConstant;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.module.DetailModule;
import com.ralvodex.adboost.utils.ActionUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailModelView extends WebviewModelView {

    private Activity activity;
    private String uuid;
    /**
     * Static, so the task type read by the latest onCreate is shared by every instance of this
     * class.
     */
    private static int taskType;
    /**
     * Filled lazily by getTaskDetailData and then reused; it stays null when no task is found,
     * which makes gotoFollow a no-op.
     */
    private SelfAdData taskAdData;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        this.activity = activity;
        if (activity != null && activity.getIntent() != null) {
            uuid = activity.getIntent().getStringExtra("unique_id");
            // Defaults to 0 when the intent carries no task type.
            taskType = activity.getIntent().getIntExtra("ad_task_type",0);
        }

        try {
            webView.loadUrl(getUrl());
            JSBridge.getConfig().clear();
            // The bridge configuration is cleared before DetailModule is registered, so setup left
            // by another screen does not carry over.
            JSBridge.getConfig().setProtocol("OfferBridge").registerModule(DetailModule.class);
            if(activity!=null) {
                String pn = activity.getPackageName();
                // The action is the package name, the event, a colon and the id, so listeners can
                // tell screens apart; a null id is appended as the text null.
                Intent it = new Intent(pn + ".offer.displayed" + ":" + uuid);
                activity.sendBroadcast(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" onCreate Exception: "+e.getMessage());
        }

    }

    public void finish(){
        // Skips the call when there is no activity or it is already finishing.
        if(activity!=null&&!activity.isFinishing()){
            activity.finish();
        }
    }
    @Override
    public void onDestroy() {

        try {
            // Uses the application object rather than the stored activity, so the broadcast does
            // not depend on onCreate having set it.
            String pn = AppStart.mApp.getPackageName();
            Intent it = new Intent(pn + ".offer.dismissed" + ":" +uuid);
            AppStart.mApp.sendBroadcast(it);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" onDestroy Exception: "+e.getMessage());
        }
    }

    private String getUrl() {
        return "file:///"+ SelfConstant.upZipTemplatePath + File.separator + "taskdetail.htm";
    }
    public JSONObject getTaskDetailData() {
        JSONObject detailJson = new JSONObject();
        // The task is looked up only once per instance; later calls reuse it even if the data
        // source has changed.
        if(taskAdData==null) {
            SelfAdData assetsTaskAdData = DataAdapter.getTask(taskType);
            if(assetsTaskAdData!=null){
                this.taskAdData = assetsTaskAdData;
            }

        }

        // With no task the empty object is returned, so the page receives no fields.
        if (taskAdData!=null) {
            try {
                taskAdData.res = taskAdData.icon;
                String tipEarn = activity.getString(R.string.ralvodex_offer_tip_earn);
                String besure = activity.getString(R.string.ralvodex_offer_next);
                detailJson.putOpt("showTaskTitle",1);
                if(SelfConstant.showCoins) {
                    // The reward is coins times the exchange rate, cast to int: 5 coins at a rate
                    // of 10 shows the earn text followed by 50, and a fractional product such as
                    // 7.5 becomes 7.
                    detailJson.putOpt("offerTipEarn", tipEarn +" "+ (int)(taskAdData.coins * SelfConstant.exchange));
                    detailJson.putOpt("offerCoins", SelfConstant.currencyUnit);
                }else{
                    detailJson.putOpt("offerTipEarn",  besure);
                    detailJson.putOpt("offerCoins","");
                }

                // The icon source falls back from the cached local file to the remote url, then to
                // a bundled placeholder.
                if (ImgLoader.getInstance().exists(taskAdData.iconurl)) {
                    String url = taskAdData.iconurl;
                    // The file name is the text after the last slash, so a path ending in
                    // /img/icon.png gives icon.png; with no slash the whole url is used. The
                    // cached copy is addressed by the MD5 of that name.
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
                LogUtils.e(" getTaskDetailData Exception: "+e.getMessage());
            }
        }

        return detailJson;
    }

    public void gotoFollow(){
        if(taskAdData!=null){
            taskAdData.res = taskAdData.icon;
            // The start time is stored in whole seconds: 12,345 ms becomes 12.
            taskAdData.taskStartTime = System.currentTimeMillis()/1000;
            ActionUtils.gotoAction(activity, taskAdData, "offer");
        }
    }

    @Override
    public String getPlacementId() {
        return "offer";
    }

    @Override
    public boolean onBackPressed() {
        // Always true, because this screen has no inner page to step back to.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
