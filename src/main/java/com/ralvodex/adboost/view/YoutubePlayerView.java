/*
 * Plays a YouTube video in a WebView through the IFrame Player API. initialize sets up the
 * WebView, registers QualsonBridge as window.YoutubeInterface and loads the page built by
 * getVideoHTML. Commands go to the page as javascript: URLs that call functions the page defines.
 * Events come back through the bridge, which maps state strings to STATE, stores the latest in
 * mPlayState and forwards it to the YouTubeListener. The page's player object exists only after
 * the IFrame API has loaded, so play, pause, seek and load commands work once the listener's
 * onReady has fired.
 */
package com.ralvodex.adboost.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenratra.utils.LogUtils;

public class YoutubePlayerView extends WebView {
    /**
     * Log tag shared by this view and its static parser.
     */
    private static final String TAG = "webview";
    /**
     * Markers searched by parseIDfromVideoUrl. Their lengths (6, 3 and 9) differ, and the parser
     * relies on that to tell which one matched.
     */
    private static final String VIDEO_ID_START_EMBED = "embed/";
    private static final String VIDEO_ID_START_NORMAL = "?v=";
    private static final String VIDEO_ID_START_SHORT = "youtu.be/";
    /**
     * Single bridge instance that the page's scripts reach as window.YoutubeInterface.
     */
    private final QualsonBridge bridge = new QualsonBridge();
    private YouTubeListener youTubeListener;
    /**
     * Player parameters written into the page. Defaults come from YTParams unless the
     * four-argument initialize supplies others.
     */
    private YTParams params = new YTParams();
    /**
     * Last state reported by the page; it is reset to UNSTARTED by each initialize.
     */
    private STATE mPlayState = STATE.UNSTARTED;

    public YoutubePlayerView(Context context) {
        super(context);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static String parseIDfromVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "videoUrl is null");
            return "";
        }
        int cur = url.indexOf(VIDEO_ID_START_NORMAL); // 默认格式 https://www.youtube.com/watch?v=UNCwvT7SaL0
        int add = VIDEO_ID_START_NORMAL.length();
        int start = cur;
        // A marker at index 0 counts as not found, just like -1, so the next form is tried.
        if (start <= 0) {
            cur = url.indexOf(VIDEO_ID_START_EMBED); // 连接格式  https://www.youtube.com/embed/UNCwvT7SaL0
            add = VIDEO_ID_START_EMBED.length();
            start = cur;
        }
        if (start <= 0) {
            cur = url.indexOf(VIDEO_ID_START_SHORT); // 短连接格式  http://youtu.be/UNCwvT7SaL0
            add = VIDEO_ID_START_SHORT.length();
            start = cur;
        }

        Log.i(TAG, "startIndex==" + cur);
        // Only the last marker tried is tested here, so the else branch runs only when the short
        // form was also missing.
        if (cur != -1) {
            int startIndex = cur + add;
            int end;
            // Watch URLs end the id at the first &, and the other forms at the first ?. Both
            // searches scan the whole URL, so a & or ? before the id leaves end no greater than
            // startIndex and the method returns "".
            if (add == VIDEO_ID_START_NORMAL.length())
                end = url.indexOf("&");
            else
                end = url.indexOf("?");

            if (end == -1) { // 如果没找到结尾 ,取整个字符串的结尾
                end = url.length();
            }
            Log.i(TAG, "startIndex::" + startIndex + "   end==" + end);
            if (startIndex < end) {
                return url.substring(startIndex, end);
            }
        } else {
            Log.i(TAG, "不能解析视频的ID");
        }
        return "";
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initialize(String videoId, YouTubeListener listener, WebChromeClient webChromeClient) {

        // Must be called before any playback command, since those call functions defined in the
        // page loaded here. JavaScript must be on for both the player and the bridge.
        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);// 可用js
        settings.setUseWideViewPort(true);  //设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);// 自适应手机屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        if(webChromeClient != null) setWebChromeClient(webChromeClient);
        mPlayState = STATE.UNSTARTED;
        this.youTubeListener = listener;
        setLayerType(View.LAYER_TYPE_NONE, null);
        measure(0, 0);
        // Registered before the load because WebView exposes an interface only to pages loaded
        // after it is added. Reversing the two lines would leave window.YoutubeInterface undefined
        // for this page.
        addJavascriptInterface(bridge, "YoutubeInterface");
        // The youtube base URL gives the page the same origin as its 'origin' player parameter.
        loadDataWithBaseURL("https://www.youtube.com", getVideoHTML(videoId), "text/html", "utf-8", null);
        // Turns on remote debugging of WebView contents only for debuggable builds. The setting is
        // static and affects every WebView in the process.
        setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initialize(String videoId, YTParams params, YouTubeListener listener, WebChromeClient webChromeClient) {
        // params is replaced before delegating because getVideoHTML reads it while building the
        // page. A null argument keeps the current params.
        if (params != null)
            this.params = params;
        initialize(videoId, listener, webChromeClient);
    }

    public void seekToMillis(double mil) {
        Log.d(TAG, "seekToMillis : ");
        // The page's seek takes seconds, so 90500 ms becomes onSeekTo(90.5).
        loadUrl("javascript:onSeekTo(" + (mil / 1000) + ")");
    }

    public void pause() {
        Log.d(TAG, "pause");
        loadUrl("javascript:onVideoPause()");
    }

    public void stop() {
        Log.d(TAG, "stop");
        loadUrl("javascript:onVideoStop()");
    }

    public STATE getPlayerState() {
        Log.d(TAG, "getPlayerState");
        return mPlayState;
    }

    public void play() {
        Log.d(TAG, "play");
        loadUrl("javascript:onVideoPlay()");
    }

    public void onLoadVideo(String videoId, float millsSecond) {
        Log.d(TAG, "onLoadVideo : " + videoId + ", " + millsSecond);
        // The id is escaped because it goes inside a single-quoted JavaScript string. The start
        // time is divided by 1000 as in seekToMillis.
        loadUrl("javascript:loadVideo('" + escapeJs(videoId) + "', " + (millsSecond / 1000) + ")");
    }

    public void onCueVideo(String videoId) {
        Log.d(TAG, "onCueVideo : " + videoId);
        loadUrl("javascript:cueVideo('" + escapeJs(videoId) + "')");
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the ones added for quotes are not doubled again. <
        // becomes \x3C so a value placed in the page's script block cannot close it. Example: a'b
        // becomes a\'b. A null value stays null; getVideoHTML then throws from String.replace,
        // catches it and returns an empty page.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C");
    }

    /**
     * The listener is called before the state is stored, so getPlayerState inside onStateChange
     * still returns the previous state.
     */
    private void notifyStateChange(STATE state) {
        if (youTubeListener != null) {
            youTubeListener.onStateChange(state);
        }
        mPlayState = state;
    }

    /**
     * Dropping the listener makes later bridge events be ignored; the cache and history are
     * cleared as well.
     */
    public void onDestroy() {
        super.onDetachedFromWindow();
        youTubeListener = null;
        clearCache(true);
        clearHistory();
    }

    /**
     * Both callbacks come through the bridge, which WebView calls on a background thread.
     * Implementations that touch views must post to the main thread.
     */
    public interface YouTubeListener {
        void onReady();

        void onStateChange(STATE state);
    }

    /**
     * The bridge maps six strings to the first six values; this class never produces NONE.
     */
    public enum STATE {UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED, NONE}

    /**
     * Only methods annotated with JavascriptInterface can be called from the page, and WebView
     * runs them on its own background thread rather than the main thread.
     */
    private class QualsonBridge {
        @JavascriptInterface
        public void onReady(String arg) {
            Log.d(TAG, "onReady(" + arg + ")");
            if (youTubeListener != null)
                youTubeListener.onReady();
        }

        @JavascriptInterface
        public void onStateChange(String arg) {
            String var = arg;
            Log.d(TAG, "onStateChange(" + var + ")");
            // Matching ignores case. An unrecognised string leaves mPlayState and the listener
            // unchanged.
            if ("UNSTARTED".equalsIgnoreCase(var)) {
                notifyStateChange(STATE.UNSTARTED);

            } else if ("ENDED".equalsIgnoreCase(var)) {
                notifyStateChange(STATE.ENDED);

            } else if ("PLAYING".equalsIgnoreCase(var)) {
                notifyStateChange(STATE.PLAYING);

            } else if ("PAUSED".equalsIgnoreCase(var)) {
                notifyStateChange(STATE.PAUSED);

            } else if ("BUFFERING".equalsIgnoreCase(var)) {
                notifyStateChange(STATE.BUFFERING);
            } else if ("CUED".equalsIgnoreCase(var)) {
                notifyStateChange(STATE.CUED);
            }
        }

        /**
         * This and the handlers below take the page's other events and discard them. They still
         * have to exist because the page calls them, currentSeconds every 100 ms while playing,
         * and a missing method would make those calls throw in the page.
         */
        @JavascriptInterface
        public void currentSeconds(String arg) {
        }

        @JavascriptInterface
        public void onPlaybackQualityChange(String arg) {
        }

        @JavascriptInterface
        public void onPlaybackRateChange(String arg) {
        }

        @JavascriptInterface
        public void onError(String arg) {
        }

        @JavascriptInterface
        public void onApiChange(String arg) {
        }

        @JavascriptInterface
        public void duration(String arg) {
        }

        @JavascriptInterface
        public void logs(String arg) {
        }
    }

    private String getVideoHTML(String videoId) {
        String html = null;
        try {
            // Page template. The style fills the view, and the IFrame API script calls
            // onYouTubeIframeAPIReady, which creates the player in the QPlayer div. Player events
            // reach the bridge through wrapper functions. While playing, a 100 ms interval reports
            // the current time, and it is cleared on the next state change. The captions module is
            // unloaded when the player is ready and again on each PLAYING. onSeekTo, onVideoPause,
            // onVideoStop, onVideoPlay, loadVideo and cueVideo are the functions the Java methods
            // call. Square-bracket tokens are placeholders filled in below.
            html = "<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "<style type=\"text/css\">html, body {height:100%;width:100%;margin: 0;padding: 0;" +
                    "background:[BG_COLOR];overflow:hidden;position:relative;}</style>\n" +
                    "<head><meta name=\"viewport\" content=\"width=device-width,"
                    + " initial-scale=1.0,"
                    + " maximum-scale=1.0,"
                    + " user-scalable=0\"/>\n" +
                    "<script src=\"https://www.youtube.com/iframe_api\"></script>\n" +
                    "</head>\n" +
                    "<body><div id=\"QPlayer\"></div></body>\n" +
                    "<script type=\"text/javascript\">\n" +
                    "\tvar player;\n" +
                    "\tfunction onYouTubeIframeAPIReady() {\n" +
                    "\t\tplayer = new YT.Player('QPlayer', {\n" +
                    "\t\t\t\theight: '100%',\n" +
                    "\t\t\t\twidth: '100%',\n" +
                    "\t\t\t\tvideoId: '[VIDEO_ID]',\n" +
                    "\t\t\t\tevents: {\n" +
                    "\t\t\t\t\t'onReady': onPlayerReady,\n" +
                    "\t\t\t\t\t'onStateChange': onPlayerStateChange,\n" +
                    "\t\t\t\t\t'onPlaybackQualityChange': onPlayerPlaybackQualityChange,\n" +
                    "\t\t\t\t\t'onPlaybackRateChange': onPlayerPlaybackRateChange,\n" +
                    "\t\t\t\t\t'onError': onPlayerError,\n" +
                    "\t\t\t\t\t'onApiChange': onPlayerApiChange\n" +
                    "\t\t\t\t},\n" +
                    "\t\t\t\tplayerVars: {\n" +
                    "\t\t\t\t\t'autoplay': [AUTO_PLAY],\n" +
                    "\t\t\t\t\t'autohide':[AUTO_HIDE],\n" +
                    "\t\t\t\t\t'rel': [REL],\n" +
                    "\t\t\t\t\t'showinfo': [SHOW_INFO],\n" +
                    "\t\t\t\t\t'enablejsapi': [ENABLE_JS_API],\n" +
                    "\t\t\t\t\t'disablekb': [DISABLE_KB],\n" +
                    "\t\t\t\t\t'cc_lang_pref': '[CC_LANG_PREF]',\n" +
                    "\t\t\t\t\t'controls': [CONTROLS],\n" +
                    "\t\t\t\t\t'fs' : [FS],\n" +
                    "\t\t\t\t\t'origin' : 'https://www.youtube.com'\n" +
                    "\t\t\t\t}\n" +
                    "\t\t});" +
                    "\t}\n" +
                    "\tvar timerId = 0;\n" +
                    "\tfunction onPlayerReady(event) {\n" +
                    "\t\tconsole.log('player is ready');\n" +
                    "\t\tonReady('player is ready');\n" +
                    "\t\tsendDuration();\n" +
                    "\t\tplayer.setOption(\"captions\", \"track\", {\"languageCode\": \"es\"});\n" +
                    "\t\tplayer.unloadModule(\"captions\");\n" +
                    "\t}\n" +
                    "\tfunction onPlayerStateChange(event) {\n" +
                    "\t\tclearTimeout(timerId);\n" +
                    "\t\tswitch (event.data) {\n" +
                    "\t\t\tcase YT.PlayerState.UNSTARTED:\n" +
                    "\t\t\t\tonStateChange(\"UNSTARTED\");\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase YT.PlayerState.ENDED:\n" +
                    "\t\t\t\tonStateChange(\"ENDED\");\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase YT.PlayerState.PLAYING:\n" +
                    "\t\t\t\tplayer.unloadModule(\"captions\");\n" +
                    "\t\t\t\tonStateChange(\"PLAYING\");\n" +
                    "\t\t\t\ttimerId = setInterval(function() {\n" +
                    "\t\t\t\t\tsetCurrentSeconds();\n" +
                    "\t\t\t\t}, 100);\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase YT.PlayerState.PAUSED:\n" +
                    "\t\t\t\tonStateChange(\"PAUSED\");\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase YT.PlayerState.BUFFERING:\n" +
                    "\t\t\t\tonStateChange(\"BUFFERING\");\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t\tcase YT.PlayerState.CUED:\n" +
                    "\t\t\t\tonStateChange(\"CUED\");\n" +
                    "\t\t\t\tbreak;\n" +
                    "\t\t}\n" +
                    "\t}\n" +
                    "\tfunction onPlayerPlaybackQualityChange(playbackQuality) {\n" +
                    "\t\tconsole.log('playback quality changed to ' + playbackQuality.data);\n" +
                    "\t\tonPlaybackQualityChange('playback quality changed to ' + playbackQuality.data);\n" +
                    "\t}\n" +
                    "\tfunction onPlayerPlaybackRateChange(playbackRate) {\n" +
                    "\t\tconsole.log('playback rate changed to ' + playbackRate.data);\n" +
                    "\t\tonPlaybackRateChange('playback rate changed to ' + playbackRate.data);\n" +
                    "\t}\n" +
                    "\tfunction onPlayerError(e) {\n" +
                    "\t\tconsole.log('An error occurred: ' + e.data);\n" +
                    "\t\tonError('An error occurred: ' + e.data);\n" +
                    "\t}\n" +
                    "\tfunction onPlayerApiChange() {\n" +
                    "\t\tconsole.log('The player API changed');\n" +
                    "\t\tonApiChange('The player API changed');\n" +
                    "\t}\n" +
                    "    function onReady(e){\n" +
                    "        window.YoutubeInterface.onReady(e);\n" +
                    "    }\n" +
                    "    function onStateChange(e){\n" +
                    "        window.YoutubeInterface.onStateChange(e);\n" +
                    "    }\n" +
                    "    function onPlaybackQualityChange(e){\n" +
                    "        window.YoutubeInterface.onPlaybackQualityChange(e);\n" +
                    "    }\n" +
                    "    function onPlaybackRateChange(e){\n" +
                    "        window.YoutubeInterface.onPlaybackRateChange(e);\n" +
                    "    }\n" +
                    "    function onError(e){\n" +
                    "        window.YoutubeInterface.onError(e);\n" +
                    "    }\n" +
                    "    function onApiChange(e){\n" +
                    "        window.YoutubeInterface.onApiChange(e);\n" +
                    "    }\n" +
                    "    function setCurrentSeconds(){\n" +
                    "        window.YoutubeInterface.currentSeconds(player.getCurrentTime());\n" +
                    "    }\n" +
                    "    function sendDuration(){\n" +
                    "        window.YoutubeInterface.duration(player.getDuration());\n" +
                    "    }\n" +
                    "    function setLog(msg){\n" +
                    "        window.YoutubeInterface.logs(msg);\n" +
                    "    }\n" +
                    "    function onSeekTo(startSeconds){\n" +
                    "        player.seekTo(startSeconds, true)\n" +
                    "    }\n" +
                    "    function onVideoPause(){\n" +
                    "        player.pauseVideo();\n" +
                    "    }\n" +
                    "    function onVideoStop(){\n" +
                    "        player.stopVideo();\n" +
                    "    }\n" +
                    "    function onVideoPlay(){\n" + //play the last-loaded video
                    "        player.playVideo();\n" +
                    "    }\n" +
                    "    function onHideControls(){\n" +
                    "        setLog(\"onHideControls()\");\n" +
                    "    }\n" +
                    "    function loadVideo(videoId, startSeconds){\n" + //play new video
                    "        setLog(videoId + \"_\" + startSeconds);\n" +
                    "        player.loadVideoById(videoId, startSeconds);\n" +
                    "    }\n" +
                    "    function cueVideo(videoId){\n" + //preloading a specific video
                    "        setLog(videoId);\n" +
                    "        player.cueVideoById(videoId, 0, \"default\");\n" +
                    "        player.setVolume(100)\n" +
                    "    }\n" +
                    "</script>\n" +
                    "</html>";

            // Each token is replaced with literal text. Only the video id is escaped, since it
            // sits inside a quoted string; the other values are the String.valueOf forms of the
            // YTParams getters, and the background is fixed to black.
            return html.replace("[VIDEO_ID]", escapeJs(videoId))
                    .replace("[BG_COLOR]", "#000000")
                    .replace("[AUTO_PLAY]", String.valueOf(params.getAutoplay()))
                    .replace("[AUTO_HIDE]", String.valueOf(params.getAutohide()))
                    .replace("[REL]", String.valueOf(params.getRel()))
                    .replace("[SHOW_INFO]", String.valueOf(params.getShowinfo()))
                    .replace("[ENABLE_JS_API]", String.valueOf(params.getEnablejsapi()))
                    .replace("[DISABLE_KB]", String.valueOf(params.getDisablekb()))
                    .replace("[CC_LANG_PREF]", String.valueOf(params.getCc_lang_pref()))
                    .replace("[CONTROLS]", String.valueOf(params.getControls()))
                    .replace("[FS]", String.valueOf(params.getFs()));
        }
        catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        // Reached only when building the page throws, for example with a null video id; the
        // WebView then loads an empty document.
        return "";
    }
}
