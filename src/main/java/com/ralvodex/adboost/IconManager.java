/*
 * Singleton that shows one shared icon ad over any activity. onCreate gives each activity a
 * transparent full-screen layer with bottom gravity on its decor view, keyed by
 * activity.hashCode(), and onDestroy removes it. showIcon creates the IconAdView once with the
 * application context, reloads it, adds it to that activity's layer and positions it; hideIcon
 * detaches it again. Clicks reach whichever IconClickListener the latest showIcon call passed.
 */
package com.ralvodex.adboost;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.listener.AdListener;
import com.ralvodex.adboost.listener.IconClickListener;

public final class IconManager {

    private IconClickListener adListener;
    private IconAdView adIcon;
    private final SparseArray<RelativeLayout> iconLayoutMap = new SparseArray<>();

    public void onCreate(Activity activity){
        int key = activity.hashCode();
        // Skips activities that already have a layer, so repeated onCreate calls add only one.
        if (iconLayoutMap.indexOfKey(key) < 0){
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            relativeLayout.setGravity(Gravity.BOTTOM);

            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            viewGroup.addView(relativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iconLayoutMap.put(key,relativeLayout);
        }
    }

    public void onDestroy(Activity activity){
        int key = activity.hashCode();
        if (iconLayoutMap.indexOfKey(key) > -1){
            RelativeLayout relativeLayout =iconLayoutMap.get(key);
            relativeLayout.removeAllViews();
            if (relativeLayout.getParent() != null){
                ((ViewGroup)relativeLayout.getParent()).removeView(relativeLayout);
            }
            iconLayoutMap.remove(key);
        }
    }

    public static IconManager getInstance() {
        return IconManager.SingletonHolder.instance;
    }

    /**
     * Holder class: the instance is built on the first getInstance, and class loading makes that
     * single creation thread-safe.
     */
    private static class SingletonHolder {
        private static final IconManager instance = new IconManager();
    }

    private IconManager() {
    }

    public void showIcon(Activity activity,int width, int height,int posX, int posY,IconClickListener adListener){
        try {
            // Stored before the null check, so even a call with no activity replaces the click
            // listener.
            this.adListener = adListener;
            if (null == activity){
                return;
            }
            if (null == adIcon) {
                adIcon = new IconAdView(AppStart.mApp);
                adIcon.setAdListener(createListener());
            }
            adIcon.loadAd();

            // Null if onCreate was not called for this activity; addView then throws and the catch
            // below logs it. The icon must also be detached with hideIcon before being added to
            // another layer, because a view that has a parent cannot be added again.
            RelativeLayout iconLayout = iconLayoutMap.get(activity.hashCode());
            iconLayout.addView(adIcon);
            // Runs after addView so the size is written to the layout params the layer actually
            // uses.
            adIcon.showAd(width, height, posX, posY);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private AdListener createListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClicked() {
                if (adListener != null) {
                    adListener.onIconClick();
                }
            }
            @Override
            public void onAdError(String error) {
            }
        };
    }

    public void hideIcon(){
        clearIcon();
    }

    private void clearIcon() {
        if (null != adIcon) {
            if (null != adIcon.getParent()) {
                ViewGroup viewGroup= (ViewGroup) adIcon.getParent();
                if(viewGroup != null) {
                    viewGroup.removeView(adIcon);
                }
            }
        }
    }

    public boolean hasIcon() {
        boolean hasAd = false;
        try{
            hasAd =  IconAdView.hasIcon();
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return hasAd;
    }

}
