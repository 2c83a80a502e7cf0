/*
 * Posts a JSON body carrying a time value to two fixed message endpoints. The listener receives
 * either a parsed list or the "TimeOut"/"-1" sentinel string, and both handlers share one Gson
 * instance built in the constructor.
 */
package com.syveza.medimage.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.bean.vo.EventVO;
import com.syveza.medimage.bean.vo.NotificationVO;
import com.syveza.medimage.connection.HttpUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageService  {
	private final String NOTIFICATION = "/message/notification/400.json";
	private final String EVENT = "/message/event/400.json";
    public static final RequestID NOTIFYMESSAGE = new RequestID();
    public static final RequestID EVENTMESSAGE = new RequestID();
	/**
	 * Created once in the constructor and reused by both response handlers.
	 */
	private Gson gson;
    public MessageService() {
    	gson = new Gson();
    }
	public void GetNotification(String endTime,OnRequestCompleteListener onRequestCompleteListener){
		try {
			// The body has the form {"time": endTime}. JSONObject.put can throw the checked
			// JSONException; in that case the stack trace is printed, nothing is sent and the
			// listener is never called.
			HttpUtil.asyncPost(NOTIFICATION, new JSONObject().put("time", endTime).toString(), new HttpResponseHandler(NOTIFYMESSAGE, onRequestCompleteListener) {
				@Override
				public void handleResponse(String jsonResult) {
					if (!jsonResult.equals("TimeOut")) {
						if (!jsonResult.equals("-1")) {
							// Logging here depends on HttpUtil.isDebug, while GetEvent below logs
							// every body without that check.
							if(HttpUtil.isDebug)
							Log.e("GetNotification", jsonResult);
							Type type = new TypeToken<List<NotificationVO>>(){}.getType();
							onRequestCompleteListener.OnRequestComplete(NOTIFYMESSAGE, gson.fromJson(jsonResult, type));
						}
						else {
							onRequestCompleteListener.OnRequestComplete(NOTIFYMESSAGE, "-1");
						}
					} else {
						onRequestCompleteListener.OnRequestComplete(NOTIFYMESSAGE, "TimeOut");
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void GetEvent(String endTime,OnRequestCompleteListener onRequestCompleteListener){
		try {
			// This has the same request shape as GetNotification. Only the path and RequestID
			// differ, and the result is parsed as a list of EventVO.
			HttpUtil.asyncPost(EVENT, new JSONObject().put("time", endTime).toString(), new HttpResponseHandler(EVENTMESSAGE, onRequestCompleteListener) {
				@Override
				public void handleResponse(String jsonResult) {
					if (!jsonResult.equals("TimeOut")) {
						if (!jsonResult.equals("-1")) {
							Log.e("GetEvent", jsonResult);
							Type type = new TypeToken<List<EventVO>>(){}.getType();
							onRequestCompleteListener.OnRequestComplete(EVENTMESSAGE, gson.fromJson(jsonResult, type));
						}
						else {
							onRequestCompleteListener.OnRequestComplete(EVENTMESSAGE, "-1");
						}
					} else {
						onRequestCompleteListener.OnRequestComplete(EVENTMESSAGE, "TimeOut");
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
