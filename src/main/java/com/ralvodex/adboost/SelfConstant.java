/*
 * Holds cache key names and process-wide settings shared across the library. The keys name values
 * kept in AppStart.cache. The mutable static fields (push switch, currency unit, exchange rate,
 * coin display, analytics presence, push-click launch) are written by SelfAgent's setup and
 * setters and read by other classes. The players string is an HTML page that builds a YouTube
 * iframe player and reports its events to a host object.
 */
package com.ralvodex.adboost;

public class SelfConstant {
    public static final String APP_LAST_APP_START_TIME = "last_app_start_time";//上次推广开启时间

    public static final String APP_LAST_PUSH_TIME = "last_push_time";//上次推广创建的时间
    public static final String APP_LAST_SECOND_PUSH_TIME = "last_second_push_time";//上次推广创建的时间
    public static final String APP_LAST_PUSH_CLEAR = "last_push_clear";//上次清除本地推送
    public static final String APP_LAST_OPT_PUSH_TIME = "last_opt_push_time";//上次定制推送创建的时间
    public static final String APP_LAST_OPT_SECOND_PUSH_TIME = "last_opt_second_push_time";//上次定制推送创建的时间

    public static final String APP_LAST_PUSH_INDEX = "last_push_index";//上次推广推送索引
    public static final String APP_LAST_OPT_PUSH_INDEX = "last_opt_push_index";//上次定制推广推送索引
    /**
     * SelfAgent stores 1 (on) or 2 (off) under this key; 0 means nothing was stored yet.
     */
    public static final String APP_PUSH_ENABLE = "app_push_enable";//推送开关

    /**
     * Unlike the other keys, this one ends in an underscore.
     */
    public static final String APP_LAST_CLICK_TIME = "last_click_time_";//上次推广被点击的时间

    public static final String APP_LAST_PUSH_ID = "last_push_id";

    /**
     * Defaults to true, and is overwritten by SelfAgent from the cached switch or by
     * setPushEnable.
     */
    public static boolean pushEnable = true;

    public static String currencyUnit = "coins";

    /**
     * Read and written through SelfAgent.getCoinCurrency and setCoinCurrency; it starts at 1.0.
     */
    public static float exchange = 1.0f;

    /**
     * Cleared by SelfAgent.setOfferNotShowCoins, and nothing in these classes sets it back to
     * true.
     */
    public static boolean showCoins = true;

    /**
     * Set to true by SelfAgent.onCreate only when the analytics class is found at runtime.
     */
    public static boolean hasDataAgent = false;

    /**
     * Set on the first onCreate from the launching intent's push_intent_click extra.
     */
    public static boolean hasPushInterstitial = false;

    /**
     * The bracketed tokens, such as [BG_COLOR], [VIDEO_ID] and [AUTO_PLAY], are literal text in
     * this string, and nothing in this class replaces them. The page loads the YouTube iframe API,
     * which calls onYouTubeIframeAPIReady to build the player inside the QPlayer div. Player
     * events are relayed to window.YoutubeInterface, so the page expects the host to expose an
     * object under that name. Each state change first cancels the 100 ms timer; only PLAYING
     * starts it again, so the current time is reported about ten times a second only while the
     * video plays. The functions from onSeekTo to cueVideo are not called within the page itself,
     * so they are available to the host.
     */
    public static final String players = "<!DOCTYPE html>" +
            "<html><style type=\"text/css\">" +
            "html, body {" +
            "height:100%;width:100%;margin: 0;padding: 0;" +
            "background:[BG_COLOR];" +
            "overflow:hidden;position:relative;}" +
            "</style>" +
            "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"/>" +
            "<script src=\"https://www.youtube.com/iframe_api\"></script></head>" +
            "<body><div id=\"QPlayer\"></div></body>" +
            "<script type=\"text/javascript\">" +
            "var player;" +
            "function onYouTubeIframeAPIReady() {" +
            "player = new YT.Player('QPlayer', {" +
            "height: '100%',width: '100%'," +
            "videoId: '[VIDEO_ID]'," +
            "events: {" +
            "'onReady': onPlayerReady," +
            "'onStateChange': onPlayerStateChange," +
            "'onPlaybackQualityChange': onPlayerPlaybackQualityChange," +
            "'onPlaybackRateChange': onPlayerPlaybackRateChange," +
            "'onError': onPlayerError," +
            "'onApiChange': onPlayerApiChange" +
            "}," +
            "playerVars: {" +
            "'autoplay': [AUTO_PLAY]," +
            "'autohide':[AUTO_HIDE]," +
            "'rel': [REL]," +
            "'showinfo': [SHOW_INFO]," +
            "'enablejsapi': [ENABLE_JS_API]," +
            "'disablekb': [DISABLE_KB]," +
            "'cc_lang_pref': '[CC_LANG_PREF]'," +
            "'controls': [CONTROLS]," +
            "'fs' : [FS]," +
            "'origin' : 'https://www.youtube.com'" +
            "}" +
            "});" +
            "}" +
            "function onPlayerReady(event) {" +
            "console.log('player is ready');" +
            "onReady('player is ready');" +
            "sendDuration();" +
            "player.setOption(\"captions\", \"track\", {\"languageCode\": \"es\"});" +
            "player.unloadModule(\"captions\");" +
            "}" +
            "var timerId = 0;" +
            "function onPlayerStateChange(event) {" +
            "clearTimeout(timerId);" +
            "switch (event.data) {" +
            "case YT.PlayerState.UNSTARTED:" +
            "onStateChange(\"UNSTARTED\");" +
            "break;" +
            "case YT.PlayerState.ENDED:" +
            "onStateChange(\"ENDED\");" +
            "break;" +
            "case YT.PlayerState.PLAYING:" +
            "player.unloadModule(\"captions\");" +
            "onStateChange(\"PLAYING\");" +
            "timerId = setInterval(function() {" +
            "setCurrentSeconds();" +
            "}, 100);" +
            "break;" +
            "case YT.PlayerState.PAUSED:" +
            "onStateChange(\"PAUSED\");" +
            "break;" +
            "case YT.PlayerState.BUFFERING:" +
            "onStateChange(\"BUFFERING\");" +
            "break;" +
            "case YT.PlayerState.CUED:" +
            "onStateChange(\"CUED\");" +
            "break;" +
            "}" +
            "}" +
            "function onPlayerPlaybackQualityChange(playbackQuality) {" +
            "console.log('playback quality changed to ' + playbackQuality.data);" +
            "onPlaybackQualityChange('playback quality changed to ' + playbackQuality.data);" +
            "}" +
            "function onPlayerPlaybackRateChange(playbackRate) {" +
            "console.log('playback rate changed to ' + playbackRate.data);" +
            "onPlaybackRateChange('playback rate changed to ' + playbackRate.data);" +
            "}" +
            "function onPlayerError(e) {" +
            "console.log('An error occurred: ' + e.data);" +
            "onError('An error occurred: ' + e.data);" +
            "}" +
            "function onPlayerApiChange() {" +
            "console.log('The player API changed');" +
            "onApiChange('The player API changed');" +
            "}" +
            "function onReady(e){" +
            "window.YoutubeInterface.onReady(e);" +
            "}" +
            //STATES
            "function onStateChange(e){" +
            "window.YoutubeInterface.onStateChange(e);" +
            "}" +
            //PlaybackQuality
            "function onPlaybackQualityChange(e){" +
            "window.YoutubeInterface.onPlaybackQualityChange(e);" +
            "}" +
            "function onPlaybackRateChange(e){" +
            "window.YoutubeInterface.onPlaybackRateChange(e);" +
            "}" +
            "function onError(e){" +
            "window.YoutubeInterface.onError(e);" +
            "}" +
            "function onApiChange(e){" +
            "window.YoutubeInterface.onApiChange(e);" +
            "}" +

            "function setCurrentSeconds(){" +
            "window.YoutubeInterface.currentSeconds(player.getCurrentTime());" +
            "}" +
            "function sendDuration(){" +
            "window.YoutubeInterface.duration(player.getDuration());" +
            "}" +
            "function setLog(msg){" +
            "window.YoutubeInterface.logs(msg);" +
            "}" +
            "function onSeekTo(startSeconds){" +
            "player.seekTo(startSeconds, true)" +
            "}" +
            "function onVideoPause(){" +
            "player.pauseVideo();" +
            "}" +
            "function onVideoStop(){" +
            "player.stopVideo();" +
            "}" +
            "function onVideoPlay(){" +
            "player.playVideo();" +
            "}" +
            "function onHideControls(){" +
            "setLog(\"onHideControls()\");" +
            "}" +
            "function loadVideo(videoId, startSeconds){" +
            "setLog(videoId + \"_\" + startSeconds);" +
            "player.loadVideoById(videoId, startSeconds);" +
            "}" +
            "function cueVideo(videoId){" +
            "setLog(videoId);" +
            "player.cueVideoById(videoId, 0, \"default\");" +
            "player.setVolume(100)" +
            "}" +
            "</script>" +
            "</html>";

    public static String templatePath;

    public static String upZipTemplatePath;
}
