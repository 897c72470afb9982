// Stand-in for Firebase JobDispatcher (not served here). Nothing in the app schedules a job, so
// there is never one under a tag: cancel has nothing to do and reports success (0).
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    public FirebaseJobDispatcher(GooglePlayDriver driver) {
    }

    public int cancel(String tag) {
        return 0;
    }
}
