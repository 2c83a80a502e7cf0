/*
 * Shows a system notification for push broadcasts with the action "com.medimage.action". The JSON
 * payload in the "com.avos.avoscloud.Data" extra supplies the "alert" text. Tapping the
 * notification broadcasts the same raw payload to CustomReceiver under the "message" extra.
 */
package com.syveza.medimage.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.syveza.medimage.R;

import java.util.Random;

import org.json.JSONObject;

public class ShowNotificationReceiver extends BroadcastReceiver
{

  /**
   * Pre-incremented before each notify, so ids run 1, 2, 3 and so on. Each push gets its own
   * notification instead of replacing the last. The count starts again at 0 when the process
   * restarts.
   */
  private static int mNotificationId = 0;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      // A null action or a missing payload throws, and the empty catch below drops the broadcast
      // without any notification.
      if (intent.getAction().equals("com.medimage.action"))
      {
        JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
        Log.i("ShowNotifiReceiver-->",json.toString());

        // getString throws when the payload has no "alert", so pushes without text are never
        // shown.
        String message = json.getString("alert");
        Log.i("alert--------------->",message.toString());
        Intent intentnotify = new Intent(context, CustomReceiver.class);
        intentnotify.putExtra("message", intent.getExtras().getString("com.avos.avoscloud.Data"));
        // A random request code makes each PendingIntent distinct. Without it, FLAG_UPDATE_CURRENT
        // would overwrite the payload extras of notifications still showing.
        int reqCode = new Random().nextInt();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AVOSCloud.applicationContext, reqCode, intentnotify,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(AVOSCloud.applicationContext).setSmallIcon(R.mipmap.icon_notify)
                        .setContentTitle("医途").setContentText(message).setTicker(message);

        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        // Auto-cancel removes the notification once the user taps it.
        mBuilder.setAutoCancel(true);
        NotificationManager mNotifyMgr =
                (NotificationManager)AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(++mNotificationId, mBuilder.build());
      }
    }

    catch (Exception e)
    {
    }
  }
}
