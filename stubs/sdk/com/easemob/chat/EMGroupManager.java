// Stand-in for the IM SDK: groups in memory (owner, members, block list).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.easemob.EMGroupChangeListener;
import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Creates a group owned by owner (replacing any group with the same id). */
    public synchronized EMGroup createGroup(String groupId, String groupName, String owner) {
        EMGroup group = new EMGroup(groupId, groupName, owner);
        groups.put(groupId, group);
        return group;
    }

    public void addUserToGroup(String groupId, String userName) throws EaseMobException {
        EMGroup group = requireGroup(groupId);
        synchronized (group) {
            if (!group.hasMember(userName)) {
                group.members.add(userName);
            }
        }
    }

    /** The group if the current user is in it (the groups this device knows), else null. */
    public EMGroup getGroup(String groupId) {
        EMGroup group = findGroup(groupId);
        return group != null && group.hasMember(EMChatManager.getInstance().getCurrentUser())
                ? group : null;
    }

    /** Groups the current user is in. */
    public synchronized List<EMGroup> getAllGroups() {
        String user = EMChatManager.getInstance().getCurrentUser();
        List<EMGroup> mine = new ArrayList<EMGroup>();
        for (EMGroup group : groups.values()) {
            if (group.hasMember(user)) {
                mine.add(group);
            }
        }
        return mine;
    }

    /** Every group is held in memory, so there is nothing to load. */
    public void loadAllGroups() {
    }

    public List<String> getBlockedUsers(String groupId) throws EaseMobException {
        EMGroup group = requireGroup(groupId);
        synchronized (group) {
            return new ArrayList<String>(group.blocked);
        }
    }

    /** The owner (current user) removes userName from the group and blocks them. */
    public void blockUser(String groupId, String userName) throws EaseMobException {
        remove(requireOwnGroup(groupId), userName, true);
    }

    /** As the app's server asks the IM server: userName leaves the group, onto its block list if block. */
    public void removeUserFromGroup(String groupId, String userName, boolean block) throws EaseMobException {
        remove(requireGroup(groupId), userName, block);
    }

    private static void remove(EMGroup group, String userName, boolean block) {
        synchronized (group) {
            group.members.remove(userName);
            if (block && !group.blocked.contains(userName)) {
                group.blocked.add(userName);
            }
        }
    }

    public void unblockUser(String groupId, String userName) throws EaseMobException {
        EMGroup group = requireOwnGroup(groupId);
        synchronized (group) {
            group.blocked.remove(userName);
        }
    }

    /** The current user leaves the group; the owner cannot. */
    public void exitFromGroup(String groupId) throws EaseMobException {
        EMGroup group = requireGroup(groupId);
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null || user.equals(group.getOwner())) {
            throw new EaseMobException("owner cannot leave group " + groupId);
        }
        synchronized (group) {
            if (!group.members.remove(user)) {
                throw new EaseMobException(user + " is not in group " + groupId);
            }
        }
    }

    /** Group changes are not announced: no listener is kept or called (a kick by the app's server included). */
    public void addGroupChangeListener(EMGroupChangeListener listener) {
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
    }

    synchronized EMGroup findGroup(String groupId) {
        return groups.get(groupId);
    }

    private EMGroup requireGroup(String groupId) throws EaseMobException {
        EMGroup group = findGroup(groupId);
        if (group == null) {
            throw new EaseMobException("no group " + groupId);
        }
        return group;
    }

    private EMGroup requireOwnGroup(String groupId) throws EaseMobException {
        EMGroup group = requireGroup(groupId);
        if (!group.getOwner().equals(EMChatManager.getInstance().getCurrentUser())) {
            throw new EaseMobException("only the owner may do this in group " + groupId);
        }
        return group;
    }
}
