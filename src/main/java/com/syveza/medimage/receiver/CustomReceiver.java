/*
 * Turns a tapped push payload into navigation inside the app. The receiver reads the JSON string
 * in the "message" extra, which ShowNotificationReceiver fills with the raw push data. It pulls
 * out up to four ids: feed, topic, subject and group. A group id always opens the group chat.
 * Otherwise, when the app's process is running, the first non-empty id opens its detail screen,
 * and HomeActivity is placed beneath it only while the shared Constants.homeExit flag is true.
 * When the process is not running, the app's launch intent is started carrying every id found.
 */
package com.syveza.medimage.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.activity.SubjectDetailActivity;
import com.syveza.medimage.activity.group.GroupChatActivity;
import com.syveza.medimage.event.SetHomeMessageEvent;
import com.syveza.medimage.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// json is reassigned by each block below, and the group block's copy is reused for the
		// chat title. Each id is parsed in its own try block, because getString throws when a key
		// is absent. A missing key therefore only leaves that one id as "" and does not skip the
		// others.
		JSONObject json = null;
		String feedUUID = "";
		try
		{
			Log.i("receiver傳來的", intent.getStringExtra("message"));
			json = new JSONObject(intent.getExtras().getString("message"));
			feedUUID = json.getString("feedUUID");
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		String topicUUID = "";
		try
		{
			json = new JSONObject(intent.getExtras().getString("message"));
			topicUUID = json.getString("topicUUID");

		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		String subjectUUID = "";
		try
		{
			json = new JSONObject(intent.getExtras().getString("message"));
			subjectUUID = json.getString("subjectFeedUUID");

		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		// A missing "alert" does not clear groupID; the chat title falls back to the groupId below.
		String groupID = "";
		try
		{
			json = new JSONObject(intent.getExtras().getString("message"));
			groupID = json.getString("groupid");
            Log.e("json.getString(\"alert\")",json.optString("alert"));

		} catch (JSONException e1)
		{
			e1.printStackTrace();
			groupID = "";
		}

		// The group id wins over all other ids and is checked before the process-alive test, so a
		// group push never reaches the feed, topic or subject routing.
		if (groupID != null && !groupID.equals(""))
		{
			Intent GroupIntent = new Intent(context, GroupChatActivity.class);// 跳转到groupchat页
			Log.i("直接傳給groupChat", groupID);
			GroupIntent.putExtra("groupId", groupID);
            try {
                // The title is the first line of the alert text. For example, alert
                // "Cardiology\nNew reply" gives groupName "Cardiology". A missing alert throws,
                // and the catch then uses the id as the name.
                String[] notifyTitle=json.getString("alert").split("\n");
                Log.e("notifyTitle", notifyTitle[0]);
                GroupIntent.putExtra("groupName", notifyTitle[0]);
            } catch (Exception e){
                GroupIntent.putExtra("groupName", groupID);
            }
			// An activity started from a receiver's context is outside any task, so Android
			// requires FLAG_ACTIVITY_NEW_TASK here and on every start below.
			GroupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(GroupIntent);
			MobclickAgent.onEvent(context, "clickPush");

		} else if (isAppAlive(context, "com.syveza.medimage"))
		{
			// isAppAlive matched a running process named exactly like the package.
			Log.i("NotificationReceiver", "the app process is alive");
			Intent mainAct = new Intent(context, HomeActivity.class);
			mainAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// mainAct is started only in two cases: when Constants.homeExit is true, where it sits
			// under the detail screen, or when the push carries no id and HomeActivity is not on
			// top.
			mainAct.putExtra("message", true);

			// Only one id is used, chosen in the order feed, then topic, then subject. Each target
			// reads a different extra key: "feeduuid", "topicId" or "feedUuid".
			if (feedUUID != null && !feedUUID.equals(""))
			{
				Intent detailsAct = new Intent(context, FeedDetailActivity.class);
				Log.i("直接傳給detail", feedUUID);
				MobclickAgent.onEvent(context, "viewFeedDetail");
				detailsAct.putExtra("feeduuid", feedUUID);
				Intent intents[] = new Intent[] { mainAct, detailsAct };

				// isForeground compares the top activity of the most recent task with the fully
				// qualified class name given here.
				if (isForeground(context, "com.syveza.medimage.activity.HomeActivity"))
				{

					Log.i("HomeAct-isForeground", "HomeActivity_isForeground");

					detailsAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(detailsAct);
					MobclickAgent.onEvent(context, "clickPush");
				} else
				{
					Log.i("notHomeActivity-->", "not-----===HomeActivity----------->" + Constants.homeExit);
					if (Constants.homeExit)
					{
						// startActivities puts the last intent on top, so the detail screen shows
						// with HomeActivity behind it for Back. Only mainAct needs NEW_TASK here,
						// because it opens the task for both screens.
						context.startActivities(intents);
					} else
					{
						detailsAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(detailsAct);
					}
					MobclickAgent.onEvent(context, "clickPush");
				}
			}

			else if (topicUUID != null && !topicUUID.equals(""))
			{
				Intent detailsAct = new Intent(context, ArticleDetailActivity.class);
				Log.i("直接傳給detail", topicUUID);
				MobclickAgent.onEvent(context, "viewTopic");
				detailsAct.putExtra("topicId", topicUUID);// topic的uuid
				Intent intents[] = new Intent[] { mainAct, detailsAct };

				if (isForeground(context, "com.syveza.medimage.activity.HomeActivity"))
				{
					Log.i("HomeActivity----->", "HomeActivity");

					detailsAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(detailsAct);
					MobclickAgent.onEvent(context, "clickPush");
				} else
				{
					Log.i("notHomeActivity-->", "not-----===HomeActivity----------->" + Constants.homeExit);
					if (Constants.homeExit)
					{
						context.startActivities(intents);
					} else
					{
						detailsAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(detailsAct);
					}
					MobclickAgent.onEvent(context, "clickPush");
				}
			} else if (subjectUUID != null && !subjectUUID.equals(""))
			{
				Intent detailsAct = new Intent(context, SubjectDetailActivity.class);
				Log.i("直接傳給detail", subjectUUID);
				MobclickAgent.onEvent(context, "viewSubject");
				// The subject id travels under the key "feedUuid", not under a subject-named key.
				detailsAct.putExtra("feedUuid", subjectUUID);
				Intent intents[] = new Intent[] { mainAct, detailsAct };
				if (isForeground(context, "com.syveza.medimage.activity.HomeActivity"))
				{
					Log.i("HomeActivity----->", "HomeActivity");
					detailsAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(detailsAct);
					MobclickAgent.onEvent(context, "clickPush");
				} else
				{
					Log.i("notHomeActivity-->", "not-----===HomeActivity----------->" + Constants.homeExit);

					if (Constants.homeExit)
					{
						context.startActivities(intents);
					} else
					{
						detailsAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(detailsAct);
					}
					MobclickAgent.onEvent(context, "clickPush");
				}
			} else
			{
				// With no id at all and HomeActivity already on top, nothing is started. A
				// SetHomeMessageEvent is posted on the default EventBus instead, and no clickPush
				// event is recorded on this path.
				if (isForeground(context, "com.syveza.medimage.activity.HomeActivity"))
				{
					Log.i("HomeActivity------>", "HomeActivity");
					EventBus.getDefault().post(new SetHomeMessageEvent(1));// 设置首页消息推送
				} else
				{
					Log.i("notHomeActivity-->", "not-----===HomeActivity----------->");
					context.startActivity(mainAct);
					MobclickAgent.onEvent(context, "clickPush");
				}

			}
		} else
		{

			Log.i("NotificationReceiver", "the app process is dead");
			Intent lanchIntent;
			// Opens the app's launcher activity. RESET_TASK_IF_NEEDED brings the app's task to its
			// root state if one is left over.
			lanchIntent = context.getPackageManager().getLaunchIntentForPackage("com.syveza.medimage");
			lanchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			// Unlike the alive path, every non-empty id is attached, not just the first. The feed
			// id uses the key "feedUUID" here, while the detail screen above reads "feeduuid".
			if (feedUUID != null && !feedUUID.equals(""))
				lanchIntent.putExtra("feedUUID", feedUUID);
			if (topicUUID != null && !topicUUID.equals(""))
				lanchIntent.putExtra("topicId", topicUUID);
			if (subjectUUID != null && !subjectUUID.equals(""))
				lanchIntent.putExtra("feedUuid", subjectUUID);
			lanchIntent.putExtra("message", true);
			context.startActivity(lanchIntent);
			MobclickAgent.onEvent(context, "clickPush");
		}

	}

	/***
	 * 检查APP进程是否活着
	 * 
	 * @param context
	 * @param packageName
	 * @return true if is running
	 */
	private boolean isAppAlive(Context context, String packageName)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();

		// The match is by exact equality, so a process whose name is the package plus a suffix
		// such as ":push" does not count as alive.
		for (int i = 0; i < processInfos.size(); i++)
		{
			if (processInfos.get(i).processName.equals(packageName))
			{
				Log.i("NotificationLaunch", String.format("the %s is running, isAppAlive return true", packageName));
				return true;
			}
		}
		Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));
		return false;
	}

	/**
	 * 应用是否处于前台
	 * 
	 * @param context
	 * @param className
	 * @return
	 */
	private boolean isForeground(Context context, String className)
	{
		// A null context or an empty class name gives false without asking the system.
		if (context == null || TextUtils.isEmpty(className))
		{
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most the single most recent task is returned, so only its top activity is checked.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0)
		{
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName()))
			{
				return true;
			}
		}
		return false;
	}

}
