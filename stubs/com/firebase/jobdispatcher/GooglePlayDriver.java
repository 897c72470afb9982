// Stand-in for Firebase JobDispatcher (not served here): the driver that would hand jobs to the
// device's scheduler; the app schedules none.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    public GooglePlayDriver(Context context) {
    }
}
