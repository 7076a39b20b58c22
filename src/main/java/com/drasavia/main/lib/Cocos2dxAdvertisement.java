/*
 * Static bridge between the Cocos2d-x game and the ad and store features. It keeps one banner
 * AdView, one com.facebook.ads interstitial and the activity references in static fields that all
 * callers share. EntryActivity must set mContext, call interstialadload and then init before the
 * level hooks (EntryLevel, FailLevel, SetPlayerLevel, gameStartPause) run. Those hooks show the
 * interstitial only when it reports itself loaded. init builds a hidden banner, and
 * showAdsPosition later makes it visible and places it with RelativeLayout rules. Many methods are
 * empty hooks or only log, and several are declared native.
 */
package com.drasavia.main.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import bubble.shooter.shoot.bubbleshooter.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

public class Cocos2dxAdvertisement {
	static String TAG = "Cocos2dxAdvertisement";
	private static String admob_key_interstitial;
    private static String admob_key_unit;
    private static InterstitialAd interstitial;

    /**
     * Set by both init and interstialadload, so it holds whichever activity called last.
     */
    private static Activity activity;
    private static AdView view;
    /**
     * Assigned by EntryActivity.onCreate. showRate checks it for null, while showGameAd and
     * showExitDialog assume it is already set.
     */
    static Activity mContext;
    
   
    static Dialog mExitDialog = null;
    /**
     * Tracks the interstitial's state as its listener reports it: true after onAdLoaded, false
     * after an error or a dismissal.
     */
    private static boolean isInterstitialLoaded = false;
    
    /**
     * Reads both ad keys from string resources and replaces the shared banner with a new
     * BANNER-sized AdView. The new banner starts loading at once but stays GONE until
     * showAdsPosition runs. It is returned so the caller can attach it to a layout.
     */
    public static AdView init(Activity act) {
        admob_key_unit = act.getString(R.string.admob_key_unit);
        admob_key_interstitial = act.getString(R.string.admob_key_interstitial);
        activity = act;

        if (null != view) {
            // The banner that onCreate put on screen stays; a replaced one that was never
            // shown is released.
            if (view.getParent() == null) view.destroy();
            view = null;
        }
        view = new AdView(activity);
        view.setAdUnitId(admob_key_unit);
        view.setAdSize(AdSize.BANNER);

        view.loadAd(new AdRequest.Builder().build());

        view.setVisibility(View.GONE);
        view.setAdListener(new AdListener() {

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
        return view;
    }
    /**
     * Creates a new interstitial on every call, destroying the previous one. Must run before any
     * method that calls interstitial.isAdLoaded, or those throw NullPointerException.
     */
    public static void interstialadload(Activity act) {
    	activity = act;
    	if (interstitial != null) interstitial.destroy();
    	interstitial = new InterstitialAd(activity, "YOUR_PLACEMENT_ID");
		Log.d("devlog", "");
    	interstitial.loadAd();
    	interstitial.setAdListener(new InterstitialAdListener() {
			
			@Override
			public void onLoggingImpression(Ad ad) {
			}
			
			@Override
			public void onInterstitialDismissed(Ad ad) {
				// load the next one as soon as the current one is closed
				interstitial.loadAd();
				// Cleared after the reload has started, and onAdLoaded sets it again when the next
				// ad arrives.
				isInterstitialLoaded = false;
			}
			
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}
			
			@Override
			public void onError(Ad ad, AdError error) {
				isInterstitialLoaded = false;
				
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				isInterstitialLoaded = true;
			}
			
			@Override
			public void onAdClicked(Ad ad) {
			}
		});
    }
    /**
     * Places the banner at the bottom of its parent, centred horizontally.
     */
    public static void showAdsBottomCenter() {
        showAdsPosition(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Does nothing before init. The rules only apply when the banner's parent is a RelativeLayout.
     */
    private static void showAdsPosition(int position1, int position2) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);


            // Replaces any earlier layout params, so only the two rules added here stay in effect.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(position1, RelativeLayout.TRUE);
            params.addRule(position2, RelativeLayout.TRUE);

            view.setLayoutParams(params);

        }
    }
    
	public static void showBanner(boolean bVisible){}
	/**
	 * Only a negative order does anything beyond logging. For example, showGameAd(-1) stacks a
	 * full-window FrameLayout holding a bottom-gravity SMART_BANNER over the content and loads it,
	 * while showGameAd(0) only logs. Each negative call adds another layer. The method touches
	 * views directly, so it has to run on the UI thread.
	 */
	public static void showGameAd(int order)
	{
		
		Log.d(TAG, "showGameAd==============>start adv "+order+" order");
		if(order < 0)
		{
			FrameLayout frameLayout = new FrameLayout(mContext);
			RelativeLayout relativeLayoutAds = new RelativeLayout(mContext);
	    	
	    	AdView gameBanner = new AdView(mContext.getApplicationContext());
			gameBanner.setAdSize(AdSize.SMART_BANNER); 
			gameBanner.setAdUnitId(mContext.getResources().getString(R.string.bannerid));
			relativeLayoutAds.setGravity(Gravity.BOTTOM);
			
			relativeLayoutAds.addView(gameBanner);
			frameLayout.addView(relativeLayoutAds);
			mContext.getWindow().addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			gameBanner.loadAd(new AdRequest.Builder().build());

		}
	}
	public static void ShowAdVideo(){
		
	}
	
	/**
	 * Opens this app's store page through a market URI on the UI thread. If no activity can handle
	 * the intent, the exception is caught and logged, so the game keeps running.
	 */
	public static void showRate(){
		
		Log.e(TAG, "show rate!!!!");
		if (mContext!=null){
			mContext.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			        // open the store page of this app
			        try {
			        	mContext.startActivity(new Intent(Intent.ACTION_VIEW, 
	                            Uri.parse("market://details?id=" + mContext.getPackageName())));
			        }catch (Exception e){
			        	Log.e(TAG, "call market is not found!! pkg ="+mContext.getPackageName());
			        }
			        
			    }
			    });
	 	
		}
	}
	/**
	 * Declared native, so calling either method needs matching native symbols registered, or the
	 * JVM throws UnsatisfiedLinkError.
	 */
	public static native void pauseMainGameLoop();
	public static native void resumeMainGameLoop();
	public static void showDevAds(int type, int x1, int y1, int w1){};
	
	public static void setResumeAdOffNextTime() {
        Log.d(TAG, "set Resume Ad Off Next Time");
    }
	public static void showExitDialog(){
		mContext.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    }
		    });
		 	
	}
	public static void freeAd(){
		Log.d(TAG, "AdListener::freeAd==============>");
	}
	public static void devAdClick() {}
	public static void nativeAdShow(int id, int x, int y, int w) {}
	public static void nativeAdHide() {}
	public static void hideDevAds() {}
	/**
	 * Like EntryLevel, FailLevel and SetPlayerLevel, this shows the interstitial only when it
	 * reports itself loaded and otherwise just logs. Closing the ad triggers a reload, so
	 * back-to-back calls show at most one ad until the next load completes.
	 */
	public static void gameStartPause(){
		if (interstitial.isAdLoaded())
			interstitial.show();
		Log.e("play","pause");
	}
	
	public static void gameStartAgain(){
		
	}
	public static void EntryLevel(String lvname){
		if (interstitial.isAdLoaded())
			interstitial.show();
		Log.e("play","entry");
	}
	/**
	 * Logs only and never shows an ad.
	 */
	public static void PassLevel(String lvname){
		Log.e("play","next");
	}
	public static void FailLevel(String lvname){
		if (interstitial.isAdLoaded())
			interstitial.show();
		Log.e("play","over");
	}
	public static void SetPlayerLevel(String lvname){
		if (interstitial.isAdLoaded())
			interstitial.show();
		Log.e("play","game");
	}
	public static void BuyPropByCoin(String itemname,int winnergold,double price){
		
	}
	
	public static void UseProp(String itemname,int winnergold,int pricecoin){
		
	}
	
	public static void ExtraBonus(String itemname,int winnergold,double pricecoin,int coinname){
		
	}
	
	public static void UserPayProp(double value,String itemname,int winnergold, double realcurruncy,int currencyType){
		
	}
	
	public static void UserPay(double value,double realcurruncy,int currencyType){
		
	}
	
	public static void ExtraBonus(double value,int coinname){
		
	}
	
	/**
	 * Calls value.size(), so a null map throws NullPointerException.
	 */
	public static void OnEvent(String itemname,HashMap<String,String> value){
		Log.d(TAG, "OnEvent=================>item="+itemname+" map size = "+value.size());
	}
	
	public static void OnEvent(String itemname){
		
	}
	
	public static void OnEvent(String itemname,String value){
		
	}
	

	public static native void adVideoPlayCompleted();
	public static native void endMainLoop();
}
