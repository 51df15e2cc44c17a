// Stand-in for the OneSignal SDK's NotificationOpenedReceiver (com.onesignal:OneSignal 4.x), the
// activity a tapped notification starts: it reads the notification from the extras "title", "body",
// "bigPicture" and "notificationId", hands it to the opened handler and finishes.
package com.onesignal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NotificationOpenedReceiver extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        OneSignal.handleNotificationOpen(new OSNotification(intent.getStringExtra("title"),
                intent.getStringExtra("body"), intent.getStringExtra("bigPicture"),
                intent.getStringExtra("notificationId")));
        finish();
    }
}
