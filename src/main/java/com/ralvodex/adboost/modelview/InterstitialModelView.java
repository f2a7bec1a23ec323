/*
 * Runs an Android activity as either an exit-confirmation screen or a full-screen interstitial for
 * an ad from the SDK's own inventory, chosen by the "page" intent extra. onCreate reads the
 * request id, page and an optional icon ad from the intent and restores a previously shown ad from
 * saved state. It then builds the exit screen, or an interstitial whose layout template is picked
 * by orientation and server style settings, with images sized to the screen and sometimes a
 * YouTube player laid over the window. Ad taps go through adClick, while buttons and back presses
 * end in destroy, which closes any video before finishing the activity. Show, click, no, exit and
 * dismiss events go out as broadcasts whose action is the host package name plus an event name and
 * the uuid. The ad data, views and video flags live in fields shared by click listeners and by
 * runnables posted to BaseAgent.HANDLER.
 */
package com.ralvodex.adboost.modelview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.ImgLoader;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.ExitAd;
import com.ralvodex.adboost.MoreAd;
import com.ralvodex.adboost.R;
import com.ralvodex.adboost.SelfConstant;
import com.ralvodex.adboost.model.AdConfig;
import com.ralvodex.adboost.model.ConditionStyle;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.model.SelfImageInfo;
import com.ralvodex.adboost.model.SelfVideoInfo;
import com.ralvodex.adboost.utils.ActionUtils;
import com.ralvodex.adboost.view.YoutubePlayerView;

import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Gets the activity's lifecycle calls through BaseModelView and sets that activity's content view,
 * listeners and overlays itself, so the activity needs no layout of its own.
 */
public class InterstitialModelView implements BaseModelView {

    /**
     * Intent extra key for a serializable SelfAdData; it is read only when the "icon_show" extra
     * is true.
     */
    public static final String ICON_DATA = "icon_data";
    /**
     * Bundle key used by onSaveInstanceState and onCreate so that a recreated activity shows the
     * same ad instead of fetching a new one.
     */
    private static final String SAVE_DATA = "save_data";
    /**
     * Boolean intent extra for the exit page. Only when it is true does initExitView fetch and
     * show an ad image; otherwise the no-ad exit layout is used.
     */
    public static final String SHOW_AD = "show_ad";

    /**
     * Copied from the "icon_show" extra. When true, initInterstitialView shows iconSelfAdData
     * instead of asking DataAdapter for an ad.
     */
    private boolean iconShow;
    private SelfAdData iconSelfAdData;

    private TextView yesBtn;
    private View noBtn;
    private View moreBtn;

    /**
     * Value of the "unique_id" extra. It is appended after a colon to every broadcast action, so a
     * receiver can match events to the request that opened this screen.
     */
    private String uuid;


    private FrameLayout adLayout;
    private ImageView closeBtn;

    private SelfAdData selfAdData;

    private Activity activity;
    private ConditionStyle conditionStyle;
    /**
     * Set from conditionStyle.closepos in initView and read by the delayed close-button runnable.
     * If closepos is outside 0..2, the value from any earlier pass is kept, starting at 1.
     */
    private int index = 1;//1 左侧，2 右侧

    /**
     * Returned by getPlacementId. It becomes "interstitial_video" only after a video is chosen, so
     * the DataAdapter fetches in initInterstitialView and initExitView always pass "interstitial".
     */
    private String adtype = "interstitial";

    private static final String PAGE_HOME = "home";
    /**
     * From the "page" extra. "exit" selects the exit screen, "home" selects launcher styles and
     * the 8-second auto-close, and anything else, including null, uses server condition styles and
     * allows video.
     */
    private String page;

    private SelfVideoInfo selfVideoInfo;
    private SelfImageInfo selfImageInfo;
    private SelfImageInfo selfImageInfoL;  //内容布局全图适配
    private SelfImageInfo selfImageInfoP;  //内容布局全图适配

    private FrameLayout   tipView;
    /**
     * Tap counter and time of the last counted tap for the hidden debug area added in onResume.
     * Ten taps with less than a second between each open the info dialog.
     */
    private int           clickNum = 1;
    private long          clickTime = 0L;
    private YoutubePlayerView webView;
    private ImageView        videoCloseBtn;

    /**
     * videoReady is set when the player reports ready, and videoShow is set once a player overlay
     * has been built. videoShow is cleared only by the back-press path.
     */
    private boolean  videoReady = false;
    private boolean  videoShow = false;
    /**
     * Posted 10 seconds after the player is built. If the player still has not reported ready by
     * then, it tears the video overlay down so a stalled load can't keep covering the ad.
     */
    private final Runnable videoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            if (!videoReady){
                videoClose();
            }
        }
    };

    private RelativeLayout   videoLayout;
    private long openTime;
    private ImageView replayBtn;

    /**
     * The order matters: intent extras and saved state fill uuid, page, iconSelfAdData and
     * selfAdData before either init method runs, because both of them fetch a new ad only when
     * selfAdData is still null.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;

        Point point = new Point();
        this.activity.getWindowManager().getDefaultDisplay().getSize(point);
        // The division is integer division before the float multiply. A width of 1080 gives
        // 1080/360 = 3, then 3*72 = 216. A width of 1000 also gives 3, for 216, and any width
        // under 360 gives 0.
        activity.getResources().getDisplayMetrics().xdpi=point.x/360*72f;

        if (activity!=null && activity.getIntent()!=null) {
            Intent intent = activity.getIntent();
            uuid = intent.getStringExtra("unique_id");
            page = intent.getStringExtra("page");

            // The icon ad is read only when the flag is set, so a stray ICON_DATA extra is ignored
            // without it.
            iconShow = intent.getBooleanExtra("icon_show", false);
            if (iconShow){
                iconSelfAdData = (SelfAdData)intent.getSerializableExtra(ICON_DATA);
            }

        }

        // A restored ad replaces nothing if the bundle holds none. The same SAVE_DATA key is
        // written by onSaveInstanceState.
        if (savedInstanceState!=null){
            SelfAdData selfAdData1 = (SelfAdData) savedInstanceState.getSerializable(SAVE_DATA);
            if (selfAdData1!=null){
                this.selfAdData = selfAdData1;
            }
        }

        if("exit".equals(page)){
            initExitView();
        }else {
            initInterstitialView();
        }

        if(selfAdData!=null){
            LogUtils.d(" show==>"+selfAdData.pkgname);
        }
    }

    /**
     * Builds the exit screen. It uses one of two ad layouts when SHOW_AD is set and an ad with a
     * random image exists, and otherwise the no-ad layout. It wires the no, more and yes buttons,
     * sizes the ad image to the free space, and marks the exit screen as shown on ExitAd.
     */
    private void initExitView(){
        if (activity==null){
            return;
        }

        boolean showExit = false;
        if (activity.getIntent()!=null){
            showExit = activity.getIntent().getBooleanExtra(SHOW_AD,false);
        }

        // A restored ad is kept; a new one is fetched only when the SHOW_AD flag asks for an ad
        // and none is held yet.
        if(showExit && selfAdData==null) {
            selfAdData = DataAdapter.getNextSelfAdData(getPlacementId());
        }

        // Stays true when there is no flag, no ad, or an ad with no random image; in each of these
        // cases the no-ad layout is set below.
        boolean showLayout = true;
        if(showExit && selfAdData!=null) {
            selfImageInfo = selfAdData.getRandomImage();
            if(selfImageInfo!=null) {
                showLayout = false;
                // A portrait ("p") image on a landscape screen gets its own layout. The size step
                // below uses the full screen height for this same case.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && "p".equals(selfImageInfo.imgtype)){
                    activity.setContentView(R.layout.ralvodex_exit_l_p_1);
                }else {
                    activity.setContentView(R.layout.ralvodex_exit_1);
                }

            }
        }

        if(showLayout){
            activity.setContentView(R.layout.ralvodex_exit_noad_1);
        }

        // These lookups can return null in layouts that lack the view. adImageView and the three
        // buttons are checked before use.
        ImageView adImageView = (ImageView)activity.findViewById(R.id.ralvodex_adImageView);
        TextView exitContentTextView = (TextView)activity.findViewById(R.id.ralvodex_exitContentTextView);

        noBtn = activity.findViewById(R.id.ralvodex_noBtn);
        moreBtn = activity.findViewById(R.id.ralvodex_moreBtn);
        yesBtn = (TextView) activity.findViewById(R.id.ralvodex_yesBtn);

        // The no button broadcasts "interstitial.no.clicked" and then finishes through destroy.
        // The broadcast is skipped if AppStart.mApp is null, but the activity still closes.
        if (noBtn!=null){
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if("exit".equals(page) && AppStart.mApp!=null) {
                        if(selfAdData!=null){
                            LogUtils.d(" click no==>"+selfAdData.pkgname);
                        }else {
                            LogUtils.d(" click no");
                        }

                        String packageName = AppStart.mApp.getPackageName();
                        Intent intent = new Intent(packageName+".interstitial.no.clicked:"+uuid);
                        AppStart.mApp.sendBroadcast(intent);
                    }

                    destroy();
                }
            });
        }

        // The more button is shown only when MoreAd reports more ads; otherwise it is hidden and
        // gets no listener.
        if (moreBtn!=null) {
            moreBtn.setVisibility(View.VISIBLE);

            if (MoreAd.getInstance().hasMore()) {
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreClick();
                    }
                });
            } else {
                moreBtn.setVisibility(View.GONE);
            }
        }

        // The yes button broadcasts "interstitial.exit.clicked" and then finishes. Any exception,
        // from the broadcast or from finishing, is logged instead of crashing the click.
        if (yesBtn!=null){
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if ("exit".equals(page)) {
                            if (selfAdData != null) {
                                LogUtils.d(" click exit==>" + selfAdData.pkgname);
                            } else {
                                LogUtils.d(" click exit");
                            }

                            if (AppStart.mApp != null) {
                                String packageName = AppStart.mApp.getPackageName();
                                Intent intent = new Intent(packageName + ".interstitial.exit.clicked:" + uuid);
                                AppStart.mApp.sendBroadcast(intent);
                            }

                        }

                        destroy();
                    }catch (Exception e){
                        LogUtils.e(e.getMessage());
                    }
                }
            });
        }

        // This block runs only when an ad image was picked and the layout has an image view. It
        // loads the image, makes it clickable and scales it to fit the space left by the exit bar
        // and text.
        if(selfImageInfo!=null && adImageView!=null){

            float wm = 500;
            float hm = 0;

            // These are the nominal image sizes in pixels. "l" has no break, so it falls through
            // to "s": landscape gets 1024×500 and square gets 500×500. Any other type gives 0×0.
            switch (selfImageInfo.imgtype){
                case "p":                //竖版
                    wm=480;
                    hm=854;
                    break;
                case "l":                                                                  //横版
                    wm=1024;
                case "s":                //方版
                    hm=500;
                    break;
                default:
                    wm=0;
                    hm=0;
                    break;
            }

            String adImageUrl = null;
            if(selfAdData!=null){
                // res records the resource that was shown, here the raw image path. The loader
                // gets the full URL built from Constant.currentDomain.
                selfAdData.res = selfImageInfo.imgurl;
                adImageUrl = Constant.getUrlResource(Constant.currentDomain,selfImageInfo.imgurl);

                ImgLoader.getInstance().loadImg(adImageUrl,adImageView);
            }

            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adClick();
                }
            });

            final ViewGroup exitLayout = (ViewGroup) activity.findViewById(R.id.ralvodex_exitLayout);

            // Measuring with UNSPECIFIED specs gives the natural heights of the exit bar and text
            // before any layout pass has run. The text is set first so its height counts the real
            // tip string.
            int temtWithSize = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int temtHeightSize = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

            exitLayout.measure(temtWithSize,temtHeightSize);
            exitContentTextView.setText(R.string.ralvodex_exit_tip_text);
            exitContentTextView.measure(temtWithSize,temtHeightSize);

            int exContextH = exitContentTextView.getMeasuredHeight();
            int exLayoutH = exitLayout.getMeasuredHeight();

            // Example: on a 1080×1920 portrait screen, with an exit bar of 300 and text of 100,
            // the height is (1920-400)*0.9 = 1368 and the width is 1080*0.9 = 972.
            int adImageH = (int) ((DeviceUtils.getHeightPixels(activity) - exLayoutH - exContextH)*0.9);
            int adImageW = (int) (DeviceUtils.getWidthPixels(activity)*0.9f);

            // A portrait image on a landscape screen ignores the bar and text heights and takes
            // 90% of the full screen height.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && "p".equals(selfImageInfo.imgtype)){
                adImageH =  (int) (DeviceUtils.getHeightPixels(activity)*0.9f);
            }

            // The image is scaled to fit inside the box while keeping its aspect ratio. If the
            // image is narrower than the box, height limits it; otherwise width does. Example: a
            // 1024×500 image in the 972×1368 box gives rateI 2.048 against rateA 0.71, so rate =
            // 972/1024 = 0.949 and the view becomes 972×474.
            float rateI = 1f*wm/hm;
            float rateA = 1f*adImageW/adImageH;

            float rate = 1f;

            if(rateI<rateA){
                rate = (float) adImageH/hm;
            }else{
                rate = (float) adImageW/wm;
            }

            // Only the existing layout params are changed and the view is not re-laid-out here.
            // The new size takes effect on the first layout pass.
            ViewGroup.LayoutParams layoutParams = adImageView.getLayoutParams();
            layoutParams.width = (int) (wm*rate);
            layoutParams.height = (int) (hm*rate);

        }

        // Cleared again in onDestroy for the exit page.
        ExitAd.getInstance().hasShowExit = true;
    }

    /**
     * Picks the ad, builds the image layout, adds a video overlay when allowed, and then
     * broadcasts "interstitial.displayed".
     */
    private void initInterstitialView(){
        // Priority order: an ad restored from saved state, then the icon ad, then the next ad from
        // DataAdapter. On the home page a pending push ad replaces the fetched one.
        if(selfAdData==null) {
            if (iconShow && iconSelfAdData != null){
                selfAdData = iconSelfAdData;
            }else {
                selfAdData = DataAdapter.getNextSelfAdData(getPlacementId());

                // hasPushInterstitial is a one-shot flag. It is cleared on the first home
                // interstitial even when getPushSelfAdData returns null, in which case the fetched
                // ad is kept.
                if(SelfConstant.hasPushInterstitial && PAGE_HOME.equals(page)) {
                    SelfConstant.hasPushInterstitial = false;
                    SelfAdData pushSelfAdData = DataAdapter.getPushSelfAdData();
                    if (pushSelfAdData != null) {
                        selfAdData = pushSelfAdData;
                    }
                }
            }
        }

        openTime = System.currentTimeMillis();

        // initView calls setContentView, so it must run before the video overlay is added to the
        // decor view; the overlay then draws over the content.
        initView();

        // Video is never shown on the home page. Elsewhere it is used only when the ad has videos
        // and one can be picked, and adtype switches to the video placement.
        if(!PAGE_HOME.equals(page)){
            if (selfAdData!=null && selfAdData.hasVideo()){
                selfVideoInfo = selfAdData.getRandomVideo();
                if (selfVideoInfo!=null){
                    adtype = "interstitial_video";

                    // The video URL is appended after a comma to whatever res initView left, which
                    // is the last image or icon path it set.
                    selfAdData.res = selfAdData.res+","+selfVideoInfo.videourl;

                    initWebView();
                }
            }
        }

        try {
            if(selfAdData!=null) {
                LogUtils.d(" show==>"+selfAdData.pkgname);
            }else {
                LogUtils.d(" show");
            }

            if (AppStart.mApp != null) {
                String packageName = AppStart.mApp.getPackageName();
                Intent intent = new Intent(packageName + ".interstitial.displayed:" + uuid);
                AppStart.mApp.sendBroadcast(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Builds a full-window YouTube overlay on the decor view, starts playback once the player is
     * ready, shows its close button after 5 seconds and arms the 10-second ready timeout. The
     * replay button calls this again, which inflates a fresh overlay each time.
     */
    private void initWebView(){
        // A new replay button is made on every call. The close-button runnable in initView adds it
        // to adLayout, on the side opposite the close button.
        replayBtn = new ImageView(activity);
        replayBtn.setImageResource(R.drawable.ralvodex_button_replay);
        replayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rebuild is posted rather than run inline, so the new overlay is built after
                // the click has been handled.
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        initWebView();
                        if (videoCloseBtn!=null) {
                            videoCloseBtn.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        LayoutInflater inflater = (LayoutInflater) ((AppStart.mApp).getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if (inflater == null) return;

        // Inflating with a null parent means the view has no attachment yet. It joins the window
        // only at the addView on the decor view below.
        videoLayout = (RelativeLayout) inflater.inflate(R.layout.ralvodex_video, null);
        videoLayout.setBackgroundColor(Color.BLACK);

        webView = (YoutubePlayerView) videoLayout.findViewById(R.id.ralvodex_youtubePlayerView);
        webView.setBackgroundColor(Color.BLACK);

        videoCloseBtn = (ImageView) videoLayout.findViewById(R.id.ralvodex_closeBtn);
        videoCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoClose();
            }
        });

        // swallows taps on the video area
        View clickView = videoLayout.findViewById(R.id.ralvodex_clickView);
        // The listener makes this view consume taps, so touches on the video area don't fall
        // through to adLayout, whose listener counts them as ad clicks.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Window window = activity.getWindow();
        ViewGroup viewGroup = (ViewGroup) window.getDecorView( );
        viewGroup.addView(videoLayout);


        // The player runs in a WebView and needs JavaScript and DOM storage enabled for its page
        // to work.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        String videoId = YoutubePlayerView.parseIDfromVideoUrl(selfVideoInfo.videourl);
        // Setting videoReady in onReady stops videoCloseRunnable from tearing the overlay down.
        // Playback, and the close when playback ends, are posted to HANDLER so they run there and
        // not in the player callback.
        webView.initialize(videoId, new YoutubePlayerView.YouTubeListener() {
            @Override
            public void onReady() {
                videoReady = true;
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // webView may already be null if videoClose ran before this post executed.
                        if (webView!=null){
                            webView.play();
                        }
                    }
                });
            }

            @Override
            public void onStateChange(YoutubePlayerView.STATE state) {
                if (YoutubePlayerView.STATE.ENDED == state){
                    BaseAgent.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            videoClose();
                        }
                    });
                }
            }
        },null);

        // The video close button appears 5 seconds after the overlay is built. A replay shows it
        // at once instead.
        BaseAgent.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoCloseBtn.setVisibility(View.VISIBLE);
            }
        },5000);

        BaseAgent.HANDLER.postDelayed(videoCloseRunnable,10000);

        videoShow = true;
    }

    /**
     * Stops and drops the player, cancels the ready timeout, then hides and empties the overlay.
     * The emptied layout stays attached to the decor view.
     */
    private void videoClose(){
        try{
            if (webView != null) {
                webView.pause();
                webView.stop();
                // Clearing webView keeps onResume from restarting playback and keeps the onReady
                // post from calling play on a stopped player.
                webView = null;
            }
            BaseAgent.HANDLER.removeCallbacks(videoCloseRunnable);

            if (videoLayout!=null){
                videoLayout.setVisibility(View.GONE);
                videoLayout.removeAllViews();
                videoLayout = null;
            }

        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Picks a layout template from the page, the orientation and the images the ad has, then sets
     * it as content. It wires the close, yes, no and more buttons, loads the icon and images,
     * sizes the main image for three templates, and makes the whole ad frame clickable.
     */
    private void initView(){
        int tempId = -1;

        // Stays null on the home page. A null conditionStyle later means no close delay and a
        // close button on the right.
        conditionStyle = null;

        // One random landscape and one random portrait image are taken. Either may be null, and
        // each template below needs a particular one.
        if(selfAdData!=null){
            selfImageInfoL = selfAdData.getRandomImageByType("l");
            selfImageInfoP = selfAdData.getRandomImageByType("p");
        }

        // This Random is also used later to pick the close-button side when closepos is 0.
        Random random = new Random();
        int orientation 	= 	DeviceUtils.getOrientation(activity);

        if (PAGE_HOME.equals(page)) { //判断是否是首页
            if (orientation== Configuration.ORIENTATION_LANDSCAPE) {                       //横屏
                if (selfImageInfoL!=null) {
                    // launcher_style 1 picks template 1 or 2 with equal chance, 2 forces template
                    // 2, 3 forces template 1, and any other value also picks at random.
                    switch (AdConfig.getInstance().launcher_style) {                            //强制优先服务器
                        case 1:
                            if (random.nextInt(2) == 0) {
                                tempId = R.layout.ralvodex_interstitial_l_i_1;
                            } else {
                                tempId = R.layout.ralvodex_interstitial_l_i_2;
                            }
                            break;
                        case 2:
                            tempId = R.layout.ralvodex_interstitial_l_i_2;
                            break;
                        case 3:
                            tempId = R.layout.ralvodex_interstitial_l_i_1;
                            break;
                        default:
                            if (random.nextInt(2) == 0) {
                                tempId = R.layout.ralvodex_interstitial_l_i_1;
                            } else {
                                tempId = R.layout.ralvodex_interstitial_l_i_2;
                            }
                            break;
                    }
                }else if (selfImageInfoP!=null && AdConfig.getInstance().launcher_style==0){
                    tempId = R.layout.ralvodex_interstitial_l_i_3;
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {          //竖屏
                if (selfImageInfoP!=null){
                    switch (AdConfig.getInstance().launcher_style) {                            //强制优先服务器
                        case 1:
                            if (random.nextInt(2) == 0) {
                                tempId = R.layout.ralvodex_interstitial_p_i_1;
                            } else {
                                tempId = R.layout.ralvodex_interstitial_p_i_2;
                            }
                            break;
                        case 2:
                            tempId = R.layout.ralvodex_interstitial_p_i_2;
                            break;
                        case 3:
                            tempId = R.layout.ralvodex_interstitial_p_i_1;
                            break;
                        default:
                            if (random.nextInt(2) == 0) {
                                tempId = R.layout.ralvodex_interstitial_p_i_1;
                            } else {
                                tempId = R.layout.ralvodex_interstitial_p_i_2;
                            }
                            break;
                    }
                }else if (selfImageInfoL!=null && AdConfig.getInstance().launcher_style==0){
                    if (random.nextInt(2)==0) {
                        tempId = R.layout.ralvodex_interstitial_p_i_3;
                    }else {
                        tempId = R.layout.ralvodex_interstitial_p_i_4;
                    }
                }
            }
        }else {
            if (orientation== Configuration.ORIENTATION_LANDSCAPE) {                       //横屏
                conditionStyle = AdConfig.getInstance().getConditionStyleByName("interstitial_l");
                if (conditionStyle!=null) {
                    // Templates are tried in list order, and the first one whose required image
                    // exists wins. Names not matched by the switch are skipped.
                    List<ConditionStyle.StyleWeight> templateList = conditionStyle.getTemplateList();
                    if(templateList!=null) {
                        for (ConditionStyle.StyleWeight w : templateList) {
                            boolean hasTemplate = false;
                            switch (w.name) {
                                case "l_i_1":
                                    if(selfImageInfoL!=null) {
                                        tempId = R.layout.ralvodex_interstitial_l_i_1;
                                        hasTemplate = true;
                                    }
                                    break;
                                case "l_i_2":
                                    if(selfImageInfoL!=null) {
                                        tempId = R.layout.ralvodex_interstitial_l_i_2;
                                        hasTemplate = true;
                                    }
                                    break;
                                case "l_i_3":
                                    if(selfImageInfoP!=null) {
                                        tempId = R.layout.ralvodex_interstitial_l_i_3;
                                        hasTemplate = true;
                                    }
                                    break;
                            }
                            // This leaves the for loop. Without it a later template in the list
                            // would overwrite the chosen one.
                            if(hasTemplate){
                                break;
                            }
                        }
                    }
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {          //竖屏
                conditionStyle = AdConfig.getInstance().getConditionStyleByName("interstitial_p");
                if (conditionStyle!=null) {
                    List<ConditionStyle.StyleWeight> templateList = conditionStyle.getTemplateList();
                    if(templateList!=null) {
                        for (ConditionStyle.StyleWeight w : templateList) {
                            boolean hasTemplate = false;
                            switch (w.name) {
                                case "p_i_1":
                                    if(selfImageInfoP!=null) {
                                        tempId = R.layout.ralvodex_interstitial_p_i_1;
                                        hasTemplate = true;
                                    }
                                    break;
                                case "p_i_2":
                                    if(selfImageInfoP!=null) {
                                        tempId = R.layout.ralvodex_interstitial_p_i_2;
                                        hasTemplate = true;
                                    }
                                    break;
                                case "p_i_3":
                                    if(selfImageInfoL!=null) {
                                        tempId = R.layout.ralvodex_interstitial_p_i_3;
                                        hasTemplate = true;
                                    }
                                    break;
                                case "p_i_4":
                                    if(selfImageInfoL!=null) {
                                        tempId = R.layout.ralvodex_interstitial_p_i_4;
                                        hasTemplate = true;
                                    }
                                    break;
                            }
                            if(hasTemplate){
                                break;
                            }
                        }
                    }
                }
            }
        }

        // -1 means no template matched, so the no-image layout is used.
        if (tempId!=-1) {
            activity.setContentView(tempId);
        }else{
            activity.setContentView(R.layout.ralvodex_interstitial_no_image);
        }

        // The close button starts hidden and off-screen. The delayed runnable below adds it to
        // adLayout, so the user can't dismiss the ad during the delay.
        closeBtn = new ImageView(activity);
        closeBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });

        adLayout = (FrameLayout) activity.findViewById(R.id.ralvodex_adLayout);

        ImageView adImageViewP = (ImageView)activity.findViewById(R.id.ralvodex_adImageViewP);
        ImageView adImageViewL = (ImageView)activity.findViewById(R.id.ralvodex_adImageViewL);

        ImageView adIcon = (ImageView)activity.findViewById(R.id.ralvodex_adIconImageView);
        TextView adTitle = (TextView)activity.findViewById(R.id.ralvodex_adTitleTextView);
        TextView adDesc = (TextView)activity.findViewById(R.id.ralvodex_adDescTextView);

        moreBtn = activity.findViewById(R.id.ralvodex_moreBtn);
        yesBtn  = (TextView) activity.findViewById(R.id.ralvodex_yesBtn);
        noBtn = activity.findViewById(R.id.ralvodex_noBtn);

        // The yes button label is one of two strings, chosen at random with equal chance.
        if (yesBtn!=null) {
            Random random1 = new Random();
            if (random1.nextInt(2)==0) {
                yesBtn.setText(R.string.ralvodex_play_now);
            }else {
                yesBtn.setText(R.string.ralvodex_start_now);
            }
        }

        // nextInt(3) returns 0, 1 or 2, so each of the three close icons has an equal chance.
        int i = new Random().nextInt(3);
        switch (i){
            case 0:
                closeBtn.setImageResource(R.drawable.ralvodex_button_close_1);
                break;
            case 1:
                closeBtn.setImageResource(R.drawable.ralvodex_button_close_2);
                break;
            default:
                closeBtn.setImageResource(R.drawable.ralvodex_button_close_3);
                break;
        }

        int time = 0;
        if (conditionStyle!=null && conditionStyle.closedelay>0){
            // The delay falls between half of closedelay and just under all of it. Example:
            // closedelay 4000 gives nextInt(2000)+2000, so 2000 to 3999 ms.
            time = new Random().nextInt(conditionStyle.closedelay/2)+conditionStyle.closedelay/2;
        }

        // closepos 0 picks left or right at random, 1 forces left and 2 forces right. index 1
        // means left.
        if (conditionStyle!=null) {
            switch (conditionStyle.closepos){
                case 0:
                    if(random.nextInt(2)==0){
                        index = 1;
                    }else{
                        index = 2;
                    }
                    break;
                case 1:
                    index = 1;
                    break;
                case 2:
                    index = 2;
                    break;
            }
        }

        // Runs once after the delay. It adds the close button and, when a video overlay exists,
        // the replay button on the opposite side. Without a conditionStyle, which always holds on
        // the home page, the close button goes on the right.
        BaseAgent.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (conditionStyle!=null){
                    if (index == 1) {
                        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        fl.gravity = Gravity.LEFT;
                        adLayout.addView(closeBtn, fl);
                        closeBtn.setVisibility(View.VISIBLE);

                        if(replayBtn!=null) {
                            FrameLayout.LayoutParams flr = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            flr.gravity = Gravity.RIGHT;
                            adLayout.addView(replayBtn, flr);
                            replayBtn.setVisibility(View.VISIBLE);
                        }

                    } else {
                        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        fl.gravity = Gravity.RIGHT;
                        adLayout.addView(closeBtn, fl);
                        closeBtn.setVisibility(View.VISIBLE);

                        if(replayBtn!=null) {
                            FrameLayout.LayoutParams flr = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            flr.gravity = Gravity.LEFT;
                            adLayout.addView(replayBtn, flr);
                            replayBtn.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    fl.gravity = Gravity.RIGHT;
                    adLayout.addView(closeBtn, fl);
                    closeBtn.setVisibility(View.VISIBLE);

                    if(replayBtn!=null) {
                        FrameLayout.LayoutParams flr = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        flr.gravity = Gravity.LEFT;
                        adLayout.addView(replayBtn, flr);
                        replayBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, time);

        
        // res is overwritten in order: icon, then landscape image, then portrait image. The last
        // one that applies to the chosen layout is the value kept.
        String adImageUrl = null;
        // The icon URL is passed to the loader as stored, while the images below go through
        // Constant.getUrlResource.
        if (adIcon!=null && selfAdData!=null){
            selfAdData.res = selfAdData.icon;
            adImageUrl = selfAdData.iconurl;
            ImgLoader.getInstance().loadImg(adImageUrl,adIcon);
        }

        if (adImageViewL!=null && selfImageInfoL!=null){
            selfAdData.res = selfImageInfoL.imgurl;
            adImageUrl = Constant.getUrlResource(Constant.currentDomain,selfImageInfoL.imgurl);
            ImgLoader.getInstance().loadImg(adImageUrl,adImageViewL);
            adImageViewL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adClick();
                }
            });
        }

        if (adImageViewP!=null && selfImageInfoP!=null){
            selfAdData.res = selfImageInfoP.imgurl;
            adImageUrl = Constant.getUrlResource(Constant.currentDomain,selfImageInfoP.imgurl);
            ImgLoader.getInstance().loadImg(adImageUrl,adImageViewP);
            adImageViewP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adClick();
                }
            });
        }

        // Only templates p_i_1, l_i_1 and l_i_3 resize their image here; the others keep the sizes
        // from their layout XML. Each case fits a nominal image into a box that is a share of the
        // screen, keeping its aspect ratio.
        float wm = 0;
        float hm = 0;

        if(adImageViewP!=null && R.layout.ralvodex_interstitial_p_i_1==tempId){
             wm = 480;
             hm = 854;

             ViewGroup.LayoutParams layoutParams = adImageViewP.getLayoutParams();
             // Example on a 1080×1920 screen: the box is 864×1728. rateI 0.562 is not below rateA
             // 0.5, so width limits the image: rate is about 1.8 and the view becomes about
             // 864×1537.
             int w = (int) (DeviceUtils.getWidthPixels(activity)*0.8f);
             int h = (int) (DeviceUtils.getHeightPixels(activity)*0.9f);

             float rateI = 1f*wm/hm;
             float rateA = 1f*w/h;

             float rate = 1f;

             if(rateI<rateA){
                 rate = (float) h/hm;
             }else{
                 rate = (float) w/wm;
             }

             layoutParams.width = (int) (wm*rate);
             layoutParams.height = (int) (hm*rate);

        }else if(adImageViewL!=null && R.layout.ralvodex_interstitial_l_i_1==tempId){
            wm = 1024;
            hm = 500;

            ViewGroup.LayoutParams layoutParams = adImageViewL.getLayoutParams();
            // Example on a 1920×1080 screen: the box is 1728×972. rateI 2.048 is not below rateA
            // 1.778, so rate = 1728/1024 = 1.6875 and the view becomes 1728×843.
            int w = (int) (DeviceUtils.getWidthPixels(activity)*0.9f);
            int h = (int) (DeviceUtils.getHeightPixels(activity)*0.9f);

            float rateI = 1f*wm/hm;
            float rateA = 1f*w/h;

            float rate = 1f;

            if(rateI<rateA){
                rate = (float) h/hm;
            }else{
                rate = (float) w/wm;
            }

            layoutParams.width = (int) (wm*rate);
            layoutParams.height = (int) (hm*rate);
        }else if(adImageViewP!=null && R.layout.ralvodex_interstitial_l_i_3==tempId){
            wm = 480;
            hm = 854;

            ViewGroup.LayoutParams layoutParams = adImageViewP.getLayoutParams();
            // A portrait image on a landscape screen gets only 40% of the width. On 1920×1080 the
            // box is 768×972, height limits it, and the view becomes about 546×972.
            int w = (int) (DeviceUtils.getWidthPixels(activity)*0.4f);
            int h = (int) (DeviceUtils.getHeightPixels(activity)*0.9f);

            float rateI = 1f*wm/hm;
            float rateA = 1f*w/h;

            float rate = 1f;

            if(rateI<rateA){
                rate = (float) h/hm;
            }else{
                rate = (float) w/wm;
            }

            layoutParams.width = (int) (wm*rate);
            layoutParams.height = (int) (hm*rate);
        }

        if (selfAdData!=null) {
            if (adTitle != null) {
                adTitle.setText(selfAdData.title);
            }

            if (adDesc != null) {
                adDesc.setText(selfAdData.ldesc);
            }
        }

        // Same rule as on the exit screen: the more button is shown only when MoreAd has more ads.
        if (moreBtn!=null) {
            moreBtn.setVisibility(View.VISIBLE);

            if (MoreAd.getInstance().hasMore()) {
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreClick();
                    }
                });
            } else {
                moreBtn.setVisibility(View.GONE);
            }
        }

        if (yesBtn!=null){
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adClick();
                }
            });
        }

        if (noBtn!=null){
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    destroy();
                }
            });
        }

        // The whole ad frame acts as a click target, so a tap anywhere on it opens the ad, just
        // like the yes button and the images.
        if(adLayout!=null){
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adClick();
                }
            });
        }
    }

    /**
     * The isFinishing check makes repeated calls harmless, for example when the close button and
     * the 8-second home timer both fire. Any video is closed before the activity finishes.
     */
    private void destroy() {
        if (activity!=null && !activity.isFinishing()) {
            videoClose();
            activity.finish();
        }
    }

    /**
     * Does nothing without an ad. Otherwise it tags the ad with the current page, hands it to
     * ActionUtils with the current placement id, which is the video placement if a video was
     * chosen, and broadcasts "interstitial.clicked".
     */
    private void adClick(){
        if (selfAdData!=null){
            selfAdData.page = page;
            ActionUtils.gotoAction(activity,selfAdData,getPlacementId());
            LogUtils.d("adClick==>"+selfAdData.pkgname);

            try {
                if (AppStart.mApp != null) {
                    String packageName = AppStart.mApp.getPackageName();
                    Intent intent = new Intent(packageName+".interstitial.clicked:"+uuid);
                    AppStart.mApp.sendBroadcast(intent);
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
        }
    }

    private void moreClick(){
        MoreAd.getInstance().show();
    }

    /**
     * Every resume on the home page posts a new 8-second auto-close; the finishing check in
     * destroy makes extra posts harmless. On other pages, resuming restarts a video that is still
     * showing.
     */
    @Override
    public void onResume() {
        if (PAGE_HOME.equals(page)) {
            BaseAgent.HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity != null && !activity.isFinishing()) {
                            destroy();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        LogUtils.e(e.getMessage());
                    }
                }
            }, 8000);
        } else {
            if (videoShow){
                if (webView!=null){
                    webView.play();
                }
            }
        }

        //debug
        if (activity!=null && tipView==null){
            // The debug area is added only once, since tipView stays set afterwards. It is a 15dp
            // view with no image, pinned bottom-right inside a full-window frame on the decor
            // view.
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            int padding = DeviceUtils.dip2px(activity, 15);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(padding, padding);
            fl.gravity = Gravity.BOTTOM|Gravity.RIGHT;

            View tipSubView = new View(activity);
            tipSubView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trace: the first tap has clickTime 0 and raises clickNum to 2, and taps 2 to
                    // 9 raise it to 10 if each comes less than a second after the last. The tenth
                    // tap then opens the dialog. Any gap of a second or more resets the counter to
                    // 1, and that tap is not counted.
                    if (clickNum<10){
                        long time = System.currentTimeMillis();
                        if (clickTime>0 && time-clickTime>=1000){
                            clickTime = 0;
                            clickNum = 1;
                        }else {
                            clickTime = time;
                            clickNum++;
                        }
                    }else {
                        // A null serial falls back to a random UUID, so the resulting id then
                        // changes on every dialog.
                        String s = Build.SERIAL;
                        if (s == null) {
                            s = UUID.randomUUID().toString();
                        }

                        // nameUUIDFromBytes gives the same name-based UUID for the same serial, so
                        // a device with a serial keeps a stable test id.
                        String deviceId = UUID.nameUUIDFromBytes(s.getBytes()).toString();
                        String build = AppUtils.getMetaDataInApp(activity, "ant_build");

                        String s1 = "appkey:"+ Constant.appkey+"\ntestid:"+deviceId+"\nvcode:"+ AppUtils.getVersionCode(activity)+"\nscode:9999\nbuild:"+build+"\ndebug:"+ LogUtils.isDebuggable();

                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        dialog.setMessage(s1);

                        dialog.setCancelable(true);
                        AlertDialog ad=dialog.create();
                        ad.show();

                        clickTime = 0;
                        clickNum = 1;
                    }
                }
            });

            tipView = new FrameLayout(activity);
            tipView.addView(tipSubView, fl);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewGroup.addView(tipView, lp);
        }

    }

    /**
     * The exit page only clears the ExitAd flag set in initExitView. Every other page broadcasts
     * "interstitial.dismissed", however the activity was closed.
     */
    @Override
    public void onDestroy() {
        if("exit".equals(page)){
            ExitAd.getInstance().hasShowExit = false;
        }else {

            if(selfAdData!=null) {
                LogUtils.d("onDestroy close==>"+selfAdData.pkgname);
            }else {
                LogUtils.d("onDestroy close");
            }

            if (AppStart.mApp!=null) {
                String packageName = AppStart.mApp.getPackageName();
                Intent intent = new Intent(packageName+".interstitial.dismissed:"+uuid);
                AppStart.mApp.sendBroadcast(intent);
            }
        }
    }

    /**
     * On the exit page, back always finishes the activity. Elsewhere, the first back while a video
     * overlay is up closes only the video; a later back finishes the activity.
     */
    @Override
    public boolean onBackPressed() {
        if("exit".equals(page)){
            destroy();
        }else {
            if (videoShow) {
                videoShow = false;
                videoClose();
            } else {
                destroy();
            }
        }
        // Returns false on every path; the activity is finished or the video is closed here before
        // returning.
        return false;
    }

    /**
     * Nothing is saved when there is no ad, and a recreated activity then picks a new one.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (selfAdData!=null){
            outState.putSerializable(SAVE_DATA,selfAdData);
        }
    }

    /**
     * The value is "interstitial" until a video is chosen in initInterstitialView, and
     * "interstitial_video" after that.
     */
    @Override
    public String getPlacementId() {
        return adtype;
    }

}
