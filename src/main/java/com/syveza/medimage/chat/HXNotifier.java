package com.syveza.medimage.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * Tells the user about new chat messages: one notification counts the messages not seen yet, and a short
 * vibration alerts (at most once a second). Groups whose notifications are turned off stay silent.
 */
public class HXNotifier {

	private static final int NOTIFY_ID = 341;
	private static final long MIN_ALERT_GAP = 1000;

	private final Context appContext;
	private int newMsgCount;
	private long lastAlertTime;

	HXNotifier(Context appContext) {
		this.appContext = appContext;
	}

	/** A message that no screen shows: counted in the notification, and alerted. */
	public synchronized void onNewMsg(EMMessage message) {
		if (isMuted(message)) {
			return;
		}
		newMsgCount++;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
				.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle("医途")
				.setContentText(newMsgCount + "条新消息").setAutoCancel(true);
		Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(appContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}
		builder.setDefaults(Notification.DEFAULT_SOUND);
		manager().notify(NOTIFY_ID, builder.build());
		viberateAndPlayTone(message);
	}

	/** Alerts for a new message with a short vibration. */
	public synchronized void viberateAndPlayTone(EMMessage message) {
		long now = System.currentTimeMillis();
		if (isMuted(message) || now - lastAlertTime < MIN_ALERT_GAP) {
			return;
		}
		lastAlertTime = now;
		Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
	}

	/** The user is looking at the chats: the count starts again and the notification goes. */
	public synchronized void reset() {
		newMsgCount = 0;
		manager().cancel(NOTIFY_ID);
	}

	private boolean isMuted(EMMessage message) {
		return message.getChatType() != EMMessage.ChatType.Chat && EMChatManager.getInstance().getChatOptions()
				.getGroupsOfNotificationDisabled().contains(message.getTo());
	}

	private NotificationManager manager() {
		return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
