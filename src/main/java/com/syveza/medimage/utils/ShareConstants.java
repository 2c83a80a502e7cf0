package com.syveza.medimage.utils;

public class ShareConstants {
	/**
	 * Listener ids that tell share targets apart. The values must stay distinct.
	 */
	public static final int LISTENER_CICLE_ID = 1;// friend circle

	public static final int LISTENER_FRIEND_ID = 2;// friend page

	public static final int LISTENER_SINA_ID = 3;// weibo

	public static final int LISTENER_CHAT_ID = 4;// chat page

	public static final int LISTENER_GROUP_ID = 5;// group page

}
