// Stand-in for the IM SDK: a group with its owner, members and block list.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String owner;
    final List<String> members = new ArrayList<String>();
    final List<String> blocked = new ArrayList<String>();

    EMGroup(String groupId, String groupName, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupId() { return groupId; }

    public String getGroupName() { return groupName; }

    public String getOwner() { return owner; }

    /** Owner and members. */
    public synchronized List<String> getMembers() {
        List<String> all = new ArrayList<String>();
        all.add(owner);
        all.addAll(members);
        return all;
    }

    synchronized boolean hasMember(String user) {
        return user != null && (user.equals(owner) || members.contains(user));
    }
}
