// Stand-in for the IM SDK: SDK start-up; remembers the app context (used for file folders).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public synchronized Context getAppContext() {
        return appContext;
    }
}
