// Stand-in for Play In-App Review's ReviewManagerFactory (com.google.android.play:review). There is no Play Store
// here: the flow is granted and completes at once without showing a review dialog, as Play does when it decides not
// to show one. Each call is written to Logcat under "PlayCore".
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        final String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                Log.i("PlayCore", "requestReviewFlow " + packageName);
                return Tasks.forResult(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // reviewInfo is ignored here; Play uses it to start the review screen.
                Log.i("PlayCore", "launchReviewFlow " + activity.getClass().getName() + ": no review dialog shown");
                return Tasks.forResult(null);
            }
        };
    }
}
