/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message is logged and its data is
 * sent to analytics as a tracked event. Each refreshed token goes to AppsFlyer for uninstall
 * tracking and to FcmManager, which stores it and uploads it.
 */
package vchat.common.fcm;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import vchat.common.analytics.Analytics;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void updateFcmToken(String token) {
        FcmManager.getInstance().setToken(token);
    }

    private void onDataPayload() {
    }

    /**
     * Copies the data into a HashMap for track. An empty map gives an empty copy.
     */
    private HashMap<String, String> toHashMap(Map<String, String> map) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            hashMap.put(entry.getKey(), entry.getValue());
        }
        return hashMap;
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            onDataPayload();
        }
        // Tracking runs for every message, with an empty map when there is no data. Any exception
        // is printed and does not stop the rest of the handler.
        try {
            Analytics.getInstance().track("504", toHashMap(remoteMessage.getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token");
        // 更新appsflyer的卸载上报token
        AppsFlyerLib.getInstance().updateServerUninstallToken(this.getApplicationContext() , token);
        // setToken stores the token and uploads it only if a user is logged in.
        updateFcmToken(token);
    }
}
