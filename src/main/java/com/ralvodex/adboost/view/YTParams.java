/*
 * Holds fixed player settings behind getters; every instance returns the same values.
 */
package com.ralvodex.adboost.view;

/**
 * IFrame player variables of YoutubePlayerView's page. Each value goes into the page's script as
 * written, so the numbers are 0/1 switches. The ad starts the video itself once the player is
 * ready, and its own close button replaces the player controls.
 */
public class YTParams {

    private final int autoplay = 0;
    private final int autohide = 1;
    private final int rel = 0;
    private final int showinfo = 0;
    // the page drives the player through the JS API
    private final int enablejsapi = 1;
    /**
     * disablekb 1 turns off keyboard control of the player.
     */
    private final int disablekb = 1;
    /**
     * The only text value: the preferred caption language.
     */
    private final String cc_lang_pref = "en";
    private final int controls = 0;
    /**
     * fs 0 hides the player's full-screen button.
     */
    private final int fs = 0;

    public int getAutoplay() {
        return autoplay;
    }

    public int getAutohide() {
        return autohide;
    }

    public int getRel() {
        return rel;
    }

    public int getShowinfo() {
        return showinfo;
    }

    public int getEnablejsapi() {
        return enablejsapi;
    }

    public int getDisablekb() {
        return disablekb;
    }

    public String getCc_lang_pref() {
        return cc_lang_pref;
    }

    public int getControls() {
        return controls;
    }

    public int getFs() {
        return fs;
    }
}
