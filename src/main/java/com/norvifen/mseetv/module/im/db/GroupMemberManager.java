/*
 * Caches group member rows in a local ORMLite table and scopes every read, write and delete to the
 * current login account, whose uuid is fetched from the helper on each call. Reads and deletes
 * filter on the login user id and the group id together. Writes stamp the login user id onto each
 * entity and then call createOrUpdate. Any SQLException is printed and swallowed, so callers get
 * null or no effect rather than an exception.
 */
package com.norvifen.mseetv.module.im.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.im.entity.MemberInfo;

import java.sql.SQLException;
import java.util.List;

public class GroupMemberManager {
    
    /**
     * Supplies both the DAO and the logged-in user's uuid.
     */
    private DatabaseHelper dbHelper;
    
    private Context context;

    public GroupMemberManager(DatabaseHelper dbHelper) {
        super();
        this.dbHelper = dbHelper;
    }

    /**
     * Reads the uuid again on every call, so rows always follow whoever is logged in at that
     * moment.
     */
    public String getUserId() {
        return dbHelper.getUserInfo().getUuid();
    }

    /**获取当前登录用户在该群的成员列表，没有时返回null
     * @param groupid
     * @return
     */
    public List<MemberInfo> getAllMembers(String groupid) {
        try {
            Dao<MemberInfo, Integer> dao = dbHelper.getDao(MemberInfo.class);
            QueryBuilder<MemberInfo, Integer> qb = dao.queryBuilder();
            // Both conditions are needed because the same group can be cached under several login
            // accounts on one device.
            qb.where().eq(MemberInfo.LOGIN_USERID, getUserId())
            .and().eq(MemberInfo.GROUPID, groupid);
            List<MemberInfo> list = qb.query();
            // An empty result becomes null, so callers must test for null rather than for size
            // zero.
            if (null != list && list.size()>0) {
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveAllMembers(List<MemberInfo> list, String groupid) {
        try {
            Dao<MemberInfo, Integer> dao = dbHelper.getDao(MemberInfo.class);
            // The list must not be null: the loop would throw NullPointerException, which the
            // SQLException catch does not handle.
            for (MemberInfo info : list) {
                info.setLoginUserId(getUserId());
                // A failure here leaves the loop through the catch, so earlier members stay saved
                // and later ones are skipped.
                dao.createOrUpdate(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearAll(String groupid) {
        try {
            Dao<MemberInfo, Integer> dao = dbHelper.getDao(MemberInfo.class);
            DeleteBuilder<MemberInfo, Integer> db = dao.deleteBuilder();
            // Removes only the current account's rows for this group.
            db.where().eq(MemberInfo.LOGIN_USERID, getUserId())
            .and().eq(MemberInfo.GROUPID, groupid);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void addMember(MemberInfo info, String groupid) {
        try {
            Dao<MemberInfo, Integer> dao = dbHelper.getDao(MemberInfo.class);
            info.setLoginUserId(getUserId());
            // Works like a one-item saveAllMembers.
            dao.createOrUpdate(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void deleteMember(String groupid, String uuid) {
        try {
            Dao<MemberInfo, Integer> dao = dbHelper.getDao(MemberInfo.class);
            DeleteBuilder<MemberInfo, Integer> db = dao.deleteBuilder();
            // Narrows the delete to a single member uuid within the account and group.
            db.where().eq(MemberInfo.LOGIN_USERID, getUserId())
            .and().eq(MemberInfo.GROUPID, groupid)
            .and().eq(MemberInfo.MEMBERS_UUID, uuid);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
