/*
 * Broadcast receiver that posts a reminder notification once the game has stayed closed long
 * enough, driven by connectivity-change broadcasts. Its state lives in a preferences file shared
 * with EntryActivity: the Opening flag, open and check counts, last network type, last exit hour
 * and a notification-cleared flag. On a network change, it acts only if the game is closed and has
 * been opened at least once. If the device has just connected on a different network type, it
 * compares the hours since exit with a limit that grows with each check, then notifies and
 * advances the check count. A delete-notification broadcast marks the reminder as cleared so
 * another may be posted. updateOpenGameStatus resets all of this when the game opens.
 */
package com.drasavia.main.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import bubble.shooter.shoot.bubbleshooter.R;

public class PushInfoReceiver extends BroadcastReceiver {
	
	final static String TAG = "PushInfoReceiver";
	final static int SECOND_TO_MS = 1000;
	final static int MINUTE_TO_MS = SECOND_TO_MS * 60;
	/**
	 * 3,600,000, which fits in an int.
	 */
	final static int HOUR_TO_MS = MINUTE_TO_MS * 60;
	
	static final int UNKNOWN_TYPE = 0;
	static final int WIFI_TYPE = 1;
	static final int MOBILE_TYPE = 2;
	
	/**
	 * Hours since exit required before the first, second and third reminder, and the base step for
	 * every reminder after that.
	 */
	static final long[] PUSH_TIME_OUT = {4,12,48,168};
	
	/**
	 * The same array object as PUSH_TIME_OUT, read by the limit calculation in onReceive.
	 */
	static final long[] ACTIVED_TIMES_ARRAY = PUSH_TIME_OUT;
	static final long[] TEST_PUSH_TIME_OUT = {1,2,3,4};
	
	/**
	 * notifyUser sets this action as the notification's delete intent, and onReceive matches it.
	 */
	static final String DELETE_NOTIFICATION_ACTION = "com.mobistar.bubble.panda.DELETE_NOTIFICATION_ACTION";
	static final String STORE_FILE_NAME = "PushTimeoutSharedPreferences";
	
	static final String NET_STATE_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	static final String OPENING_KEY = "Opening";
	static final String OPENED_COUNT_KEY = "OpenedCount";
	static final String CHECKED_COUNT_KEY = "CheckedCount";
	static final String NETWORK_TYPE_KEY = "NetworkType";
	static final String LAST_EXIT_TIME_KEY = "LastExitTime";
	static final String NOTIFICATION_CLEARED_KEY = "NotificationCleared";
	
	static final int ACTIVED_TIME = HOUR_TO_MS;
	
	/**
	 * As a constant false, it keeps debugPrint from logging anything.
	 */
	static final boolean mDebug = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		// The same file EntryActivity writes on pause, back press and resume.
		final SharedPreferences mSharedPreferences = context.getSharedPreferences(STORE_FILE_NAME, Context.MODE_PRIVATE);
		
		final String action = intent.getAction();
		
		if(DELETE_NOTIFICATION_ACTION.equals(action) ) { //on notification is cleared
			// only update once when the notification is cleared
			// the receiver key to true and wait to send notification to user
			boolean notificationCleared = 
					mSharedPreferences.getBoolean(NOTIFICATION_CLEARED_KEY, false);
			
			// Writes only when the flag is not already true.
			if(!notificationCleared) {
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean(NOTIFICATION_CLEARED_KEY, true);
				editor.commit();
			}
			debugPrint(TAG, "pushNotify:: notify is cleared===>");
		}
		else if (NET_STATE_CHANGE_ACTION.equals(action)) { // on net state changed 
			// check the game is opening or not
			boolean isOpening = mSharedPreferences.getBoolean(OPENING_KEY, false);
			int openedCount = mSharedPreferences.getInt(OPENED_COUNT_KEY, 0);		
			debugPrint(TAG, "pushNotify::isOpening===>"+isOpening+" openedCount ="+openedCount);
			// Nothing is written, not even the network type, while the game is open or has never
			// been opened.
			if(!isOpening && openedCount != 0) {
				
				
				ConnectivityManager connectivityManager = (ConnectivityManager)
						context.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				NetworkInfo wifiNetWorkInfo = 
						connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				
				NetworkInfo mobileNetWorkInfo = 
						connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				
				int lastNetWorkType = mSharedPreferences.getInt(NETWORK_TYPE_KEY, UNKNOWN_TYPE);
				int checkedCount = mSharedPreferences.getInt(CHECKED_COUNT_KEY, 0);
				// Defaults to the current hour, so with no exit time stored the delay is 0 and
				// even the 4-hour limit is not reached.
				long lastExitTimestamp = mSharedPreferences.getLong(LAST_EXIT_TIME_KEY, 
						System.currentTimeMillis()/HOUR_TO_MS); // get by hour
				
				
				int networkType = UNKNOWN_TYPE; // for flag to check network is connected
				
				// Wi-Fi takes precedence over mobile, and if neither is connected the type stays
				// UNKNOWN_TYPE.
				if(wifiNetWorkInfo != null && wifiNetWorkInfo.isConnected()) { // if wifi is connected
					debugPrint(TAG, "pushNotify::wifi is connected===>");
					networkType = WIFI_TYPE;
				}
				else if(mobileNetWorkInfo != null && mobileNetWorkInfo.isConnected()) { //if mobile maybe connected
					debugPrint(TAG, "pushNotify::mobile is connected===>");
					networkType = MOBILE_TYPE;
				}
				
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				
				// Only a change to a connected type counts. Because a disconnect stores
				// UNKNOWN_TYPE, the sequence Wi-Fi, none, Wi-Fi does count as a change, while
				// repeated Wi-Fi broadcasts do not.
				if(networkType != UNKNOWN_TYPE && lastNetWorkType != networkType) {
					long currentTimestamp = System.currentTimeMillis()/HOUR_TO_MS; //get by hour
					
					long delayTime = currentTimestamp - lastExitTimestamp;
					
					debugPrint(TAG, "pushNotify::delayTime===>"+delayTime+"m checkout ="+checkedCount+
							" Network type = "+networkType);
					// Check counts 0, 1 and 2 give limits of 4, 12 and 48 hours. From 3 on, the
					// formula gives 168 + (n - 3) * 168, so n = 3 gives 168, n = 4 gives 336 and n
					// = 5 gives 504.
					long MAX_TIMES = ACTIVED_TIMES_ARRAY[ACTIVED_TIMES_ARRAY.length - 1];
					// past the table, the limit keeps growing by the last step
					long limitDelayTime = checkedCount < (ACTIVED_TIMES_ARRAY.length - 1)?
							ACTIVED_TIMES_ARRAY[checkedCount]:
							
							MAX_TIMES + (checkedCount - (ACTIVED_TIMES_ARRAY.length - 2) - 1)* 
							
							(ACTIVED_TIMES_ARRAY[ACTIVED_TIMES_ARRAY.length - 1]);
					// Example: exit hour 1000, current hour 1013 and check count 1 give a delay of
					// 13 against a limit of 12, so the reminder is sent.
					if(delayTime >= limitDelayTime) { // if delayTime reached the current limit
						debugPrint(TAG, "pushNotify::over delayTime===>");
						
						// notify to user if the game is not opening
						notifyUser(context);
						
						// update checkout time
						debugPrint(TAG, "pushNotify::save checkout count===>");
						// Advances even when notifyUser posts nothing because the previous
						// reminder is still showing.
						editor.putInt(CHECKED_COUNT_KEY, checkedCount + 1);
					}
					
				}
				
				// Stored on every broadcast that passes the opening check, including UNKNOWN_TYPE
				// after a disconnect.
				editor.putInt(NETWORK_TYPE_KEY, networkType); // save last network type
				editor.commit();
			}
			
		}
		
	}
	
	/**
	 * Cancels notification id 1, the id notifyUser posts with. It then marks the game open, counts
	 * the open, resets the check count and allows the next reminder.
	 */
	static void updateOpenGameStatus(Context context) {
		
		final NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(1);
		
		debugPrint(TAG, "pushNotify::updateOpenGameStatus===========>");
		final SharedPreferences mSharedPreferences = 
				context.getSharedPreferences(STORE_FILE_NAME, Context.MODE_PRIVATE);
		
		int openedCount = mSharedPreferences.getInt(OPENED_COUNT_KEY, 0);
	
		SharedPreferences.Editor editor = mSharedPreferences.edit();

		editor.putBoolean(OPENING_KEY, true);
		editor.putInt(OPENED_COUNT_KEY, openedCount + 1);
		editor.putInt(CHECKED_COUNT_KEY, 0);
		editor.putBoolean(NOTIFICATION_CLEARED_KEY, true);
		// With the key removed, onReceive falls back to the current hour, so no reminder can fire
		// until onPause records a new exit time.
		editor.remove(LAST_EXIT_TIME_KEY);
		editor.commit();
		
		
	}
	
	/**
	 * Notify to user to roll back game
	 */
	private void notifyUser(Context context) {
	
		final SharedPreferences mSharedPreferences = 
				context.getSharedPreferences(STORE_FILE_NAME, Context.MODE_PRIVATE);
		
		// Defaults to true, so the very first reminder is allowed.
		final boolean mNotificationCleared =
				mSharedPreferences.getBoolean(NOTIFICATION_CLEARED_KEY, true);
		
		debugPrint(TAG, "pushNotify::notificationCleared =  "+mNotificationCleared);
		// Allows only one reminder at a time: the flag goes false after posting and true again on
		// dismissal or on the next game open.
		if(mNotificationCleared) {
			

			final NotificationManager mNotificationManager = (NotificationManager)
					context.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent rollBackIntent = new Intent(context, EntryActivity.class);
			
			// FLAG_UPDATE_CURRENT with request code 0 reuses the same PendingIntent and updates
			// its extras.
			final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, rollBackIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			
			final PendingIntent deletedIntent = PendingIntent.getBroadcast(context, 0, 
					new Intent(DELETE_NOTIFICATION_ACTION), 0);
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			// The later setDefaults call replaces this value, so the posted notification uses only
			// the sound and lights defaults.
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
			mBuilder.setTicker(context.getString(R.string.app_name));
			mBuilder.setSmallIcon(R.mipmap.ic_launcher);
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.ic_launcher));
			mBuilder.setContentTitle(context.getString(R.string.app_name));
			mBuilder.setContentText(context.getString(R.string.push_txt));
			mBuilder.setContentIntent(contentIntent);
			mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
			mBuilder.setAutoCancel(true);
			
			mBuilder.setDeleteIntent(deletedIntent);
			
			mBuilder.setNumber(1);
			mBuilder.setWhen(System.currentTimeMillis());
			// Uses id 1, which updateOpenGameStatus cancels and later calls replace.
			mNotificationManager.notify(1, mBuilder.build());
			
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean(NOTIFICATION_CLEARED_KEY, false);
			editor.commit();
			
			debugPrint(TAG, "pushNotify::notifyUser===>to send");
		}
	
	}
	
	/**
	 * Logs at info level only when mDebug is true.
	 */
	static void debugPrint(String tag,String msg) {
		if(mDebug) {
			Log.i(tag, msg);
		}
	}
	


}
