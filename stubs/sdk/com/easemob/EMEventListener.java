// Stand-in for the IM SDK: receiver of chat events registered with EMChatManager.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
