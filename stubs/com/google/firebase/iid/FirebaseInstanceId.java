// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the token comes from
// Firebase's servers, which the stand-in has none of, so the request logs to Logcat under
// "FirebaseInstanceId" and its task fails.
package com.google.firebase.iid;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        Log.d("FirebaseInstanceId", "getInstanceId: no Firebase server in this build, no token");
        return Tasks.forException(new java.io.IOException("SERVICE_NOT_AVAILABLE"));
    }
}
