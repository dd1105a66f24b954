// Stand-in for the IM SDK: the current user's black list.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();

    private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    /**
     * The both flag is ignored here, whereas the SDK uses it to choose whether messages are
     * blocked both ways or only incoming ones.
     */
    public synchronized void addUserToBlackList(String userName, boolean both)
            throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        List<String> list = blackLists.get(user);
        if (list == null) {
            list = new ArrayList<String>();
            blackLists.put(user, list);
        }
        if (!list.contains(userName)) {
            list.add(userName);
        }
    }
}
