/*
 * Main game activity that wires together ads, an optional leaderboard, app-event logging and the
 * state the reminder receiver reads. onCreate gives the ad bridge its context, then loads the
 * interstitial. Next it places the banner in a RelativeLayout over the game content, shows it at
 * the bottom, and opens the preferences file PushInfoReceiver uses. The leaderboard object is
 * created by reflection, and lifecycle calls are forwarded to it by method name with every error
 * swallowed. onResume marks the game as open through updateOpenGameStatus. onPause and
 * onBackPressed clear the Opening flag and record the exit hour, which the receiver measures
 * reminder delays from.
 */
package com.drasavia.main.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bubble.shooter.shoot.bubbleshooter.R;

import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.lang.reflect.Method;

public class EntryActivity extends Cocos2dxActivity {
	String TAG = "EntryActivity";
	/**
	 * Created with the activity on the main thread, so posted runnables run there after the
	 * current lifecycle callback returns.
	 */
	Handler mHandler = new Handler();
    
    /**
     * Stays null when the leaderboard class cannot be loaded or created, and each forwarder checks
     * it before using it.
     */
    Object mLeaderboardObj = null;
  //to work with push info time receiver
    SharedPreferences mSharedPreferences = null;
    private RelativeLayout frame = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	// Must come first, because the ad bridge reads mContext. The interstitial is created next
    	// so that isAdLoaded has an object to call.
    	Cocos2dxAdvertisement.mContext = this;
    	Cocos2dxAdvertisement.interstialadload(this);
    	frame = new RelativeLayout(this);
    	RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    	// The banner is added before showBottomBanner runs, because its RelativeLayout rules only
    	// take effect once it sits inside the RelativeLayout frame.
    	frame.addView(Cocos2dxAdvertisement.init(this));
    	getWindow().addContentView(frame, frameParams);
    	showBottomBanner();
   
    	// Same preferences file that PushInfoReceiver reads.
    	mSharedPreferences = getSharedPreferences(PushInfoReceiver.STORE_FILE_NAME, MODE_PRIVATE);
        InitLeaderboard(savedInstanceState);
    }
    
    void showBottomBanner()
    {
    	runOnUiThread(new Runnable() {
		    public void run() {
		    	Cocos2dxAdvertisement.showAdsBottomCenter();
		    }
		});
    }
    // the leaderboard module is optional and looked up by reflection
    void InitLeaderboard(Bundle savedInstanceState)
    {
		try
		{
			// Any failure here (class absent, no public no-arg constructor) leaves the field null,
			// and the module is then skipped everywhere.
			mLeaderboardObj = Class.forName("com.drasavia.games.leaderboards.GameLeaderboards").newInstance();
		}
		catch (Exception e) {  }
	    if(mLeaderboardObj != null) 
	    	try
		    {
		    	Class leaderboardClass = mLeaderboardObj.getClass();
		    	Method onCreateMethod = leaderboardClass.getMethod("onCreate", Bundle.class, Activity.class, String.class);
		    	// Passes the leaderboard id from string resources together with the saved state
		    	// and this activity.
		    	onCreateMethod.invoke(mLeaderboardObj, savedInstanceState, this, this.getString(R.string.leaderboard_high_levels));
		    }
		    catch (Exception e) 
		    { 
		    	Log.e(TAG, "MainActivity:: on init leader board error msg "+e.getMessage()); 
		    }
    }
    /**
     * super is not called here, so the default back handling, which finishes the activity, does
     * not run.
     */
    @Override
    public void onBackPressed() {
    	SharedPreferences.Editor editor = mSharedPreferences.edit();
    	//stop timer and set current time to shared preference
    	editor.putBoolean(PushInfoReceiver.OPENING_KEY, false);
    	// Stored in whole hours since the epoch: 7,200,000 ms divided by 3,600,000 gives 2.
    	editor.putLong(PushInfoReceiver.LAST_EXIT_TIME_KEY, System.currentTimeMillis()/PushInfoReceiver.HOUR_TO_MS);
    	editor.commit();
    	PushInfoReceiver.debugPrint("activity", "pushNotify::on back pressed  so save time");
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	if(mLeaderboardObj != null) 
		    try
		    {
		    	Class leaderboardClass = mLeaderboardObj.getClass();
		    	Method onStartMethod = leaderboardClass.getMethod("onStart", Activity.class);
		    	onStartMethod.invoke(mLeaderboardObj, this);
		    }
		    catch (Exception e) {  }
    	
    }
    
    @Override
    protected void onResume() {
    	Log.e(TAG, "onResume:==========1==>");	
    	   super.onResume();
    	   
    	   // Creates a new banner and interstitial on every resume. Afterwards the shared banner
    	   // is the new, unattached AdView, so later showAdsPosition calls act on it rather than
    	   // on the one in frame.
    	   Cocos2dxAdvertisement.init(this);
    	   Cocos2dxAdvertisement.interstialadload(this);
    	   AppEventsLogger.activateApp(this);
    	   // Runs after onResume returns: it cancels the reminder, sets Opening, counts the open
    	   // and resets the check count.
    	   mHandler.post(new Runnable() {
    		   @Override
    		   public void run() {
    			   PushInfoReceiver.updateOpenGameStatus(EntryActivity.this);
    		   }
    	   });
    	   Log.e(TAG, "onResume:=======2=====>");
    	   
    }

    
    @Override
    protected void onPause() {
    	// Posted, so the write happens after onPause finishes. It records the same state as
    	// onBackPressed.
    	mHandler.post(new Runnable() {
    		public void run() {
    			
    			SharedPreferences.Editor editor = mSharedPreferences.edit();
		    	//stop timer and set current time to shared preference
		    	editor.putBoolean(PushInfoReceiver.OPENING_KEY, false);
		    	editor.putLong(PushInfoReceiver.LAST_EXIT_TIME_KEY, System.currentTimeMillis()/PushInfoReceiver.HOUR_TO_MS);
		    	editor.commit();
		    	PushInfoReceiver.debugPrint("activity", "pushNotify::on pause  so save time");
    		}
    	});
    	
    	super.onPause();
    	
    	 AppEventsLogger.deactivateApp(this);
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	if(mLeaderboardObj != null) 
		    try
		    {
		    	Class leaderboardClass = mLeaderboardObj.getClass();
		    	Method onStopMethod = leaderboardClass.getMethod("onStop");
		    	onStopMethod.invoke(mLeaderboardObj);
		    }
		    catch (Exception e) {  }

    	
    }
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
  	
  	// Forwards the request code, result code and data to the leaderboard unchanged.
  	if(mLeaderboardObj != null) 
    try
    {
    	Class leaderboardClass = mLeaderboardObj.getClass();
    	Method onActivityResultMethod = leaderboardClass.getMethod("onActivityResult", int.class, int.class, Intent.class);
    	onActivityResultMethod.invoke(mLeaderboardObj, requestCode, resultCode, data);
    }
    catch (Exception e) {  }
  }
	
}
