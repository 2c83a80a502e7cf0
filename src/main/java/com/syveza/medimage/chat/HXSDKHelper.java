package com.syveza.medimage.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * Base of the app's chat helper. The first instance made is the one getInstance returns. It starts the chat
 * SDK, holds the notifier, and once the app is ready for chat events, notifies new messages that arrive while
 * no screen of the app is in front (the screens in front notify the ones they don't show themselves).
 */
public class HXSDKHelper implements EMEventListener {

	private static HXSDKHelper me;

	private HXNotifier notifier;
	/** The chat id of the logged-in user. */
	private String hxId;

	public HXSDKHelper() {
		if (me == null) {
			me = this;
		}
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/** Called once when the app starts: a fresh chat SDK and notifier. */
	public synchronized void onInit(Context context) {
		EMChatManager.getInstance().init();
		notifier = new HXNotifier(context);
		hxId = null;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	/** The app is ready for chat events. */
	public void notifyForRecevingEvents() {
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		if (!isAppInFront()) {
			notifier.onNewMsg((EMMessage) event.getData());
		}
	}

	/** Whether a screen of the app is in front; the base class knows of none. */
	protected boolean isAppInFront() {
		return false;
	}

	/**
	 * Logs the chat user out and clears the notification; the callback, when given, hears of it. There is no
	 * push device token to unbind on this host.
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().unregisterEventListener(this);
		EMChatManager.getInstance().logout();
		hxId = null;
		notifier.reset();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
