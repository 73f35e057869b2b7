// Stand-in for the DBT analytics SDK: events are logged, nothing is sent.
package com.dbtsdk.plug.unity;

import android.util.Log;

public class DBTSDKPlug {

    public static void onNewEvent(String event, String json) {
        Log.i("DBTSDKPlug", "onNewEvent " + event + " " + json);
    }
}
