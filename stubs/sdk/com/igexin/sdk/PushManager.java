// Stand-in for the Getui push SDK: records each call in a list; no push server is reached.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final PushManager instance = new PushManager();

    /** Every call made, e.g. "bindAlias:abc". */
    public final List<String> calls = new ArrayList<String>();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        calls.add("initialize");
    }

    public boolean bindAlias(Context context, String alias) {
        calls.add("bindAlias:" + alias);
        return true;
    }

    public boolean unBindAlias(Context context, String alias) {
        calls.add("unBindAlias:" + alias);
        return true;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        calls.add("sendFeedbackMessage:" + taskId + ":" + messageId + ":" + actionId);
        return true;
    }
}
