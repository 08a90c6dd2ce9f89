/*
 * Handles each delivered intent on the IntentService worker by starting MainActivity in a new task
 * with no transition animation, then stops itself; NEW_TASK is needed to start an activity from a
 * service.
 */
package com.Syvinix.Translate.activities;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

public class CustomIntentService extends IntentService {

    private IBinder binder;

    public CustomIntentService() {
        super(CustomIntentService.class.getName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent in = new Intent(new Intent(getApplicationContext(), MainActivity.class));
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(in);
        stopSelf();
    }

}
