/*
 * Stores the app's cached user, gift, banner, chat, ranking, match and upload records in one
 * SQLite database through ORMLite, and hands out a single shared helper for it. Callers get the
 * instance from getHelper, then use either the lazily cached DAOs or the higher-level methods,
 * which build queries, updates and deletes on those DAOs. The platform calls onCreate when the
 * database file is first made and onUpgrade when DB_VERSION rises; onUpgrade drops the tables it
 * lists and rebuilds them empty. The list-saving methods replace a table's contents by reading all
 * stored rows, deleting each by a key column and then writing the new list. Database errors are
 * caught inside each method, which then returns null, 0 or nothing instead of throwing.
 */
package com.norvifen.mseetv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.norvifen.mseetv.module.beautydom.entity.BannerEntity;
import com.norvifen.mseetv.module.beautydom.entity.BeautyEntity;
import com.norvifen.mseetv.module.beautydom.entity.GroupChatEntity;
import com.norvifen.mseetv.module.beautydom.entity.HotListItemEntity;
import com.norvifen.mseetv.module.beautydom.entity.MatchEntity;
import com.norvifen.mseetv.module.beautydom.entity.TopGift;
import com.norvifen.mseetv.module.beautyheart.entity.AnchorInfo;
import com.norvifen.mseetv.module.im.entity.Conversation;
import com.norvifen.mseetv.module.im.entity.MemberInfo;
import com.norvifen.mseetv.module.publish.entity.Upload;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.video.details.entity.Present;
import com.norvifen.mseetv.utils.L;

import java.sql.SQLException;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Passed to the open helper as the database file name, so changing it opens a different, empty
     * database.
     */
    private static final String TABLE_NAME = "msee.db";
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Schema version handed to the open helper; raising it, say from 7 to 8, makes the platform
     * call onUpgrade with 7 and 8 on the next open.
     */
    private static final int DB_VERSION = 7;
    /**
     * The one shared helper, set by getHelper; nothing here resets it, so it lives as long as the
     * process.
     */
    private static DatabaseHelper instance;
    /**
     * DAO caches, each filled on first use by its getter and reused afterwards; a field stays null
     * for as long as getDao keeps failing.
     */
    private Dao<UserInfo, Integer> userDao;
    private Dao<Present, Integer> presentDao;
    private Dao<BannerEntity, Integer> bannerDao;
    private Dao<GroupChatEntity, Integer> groupChatDao;
    private Dao<BeautyEntity, Integer> beautyDao;
    private Dao<MatchEntity, Integer> matchDao;
    private Dao<TopGift, Integer> topGiftDao;
    private Dao<HotListItemEntity, Integer> hotListItem;
    private Dao<Upload, Integer> uploadDao;

    /**
     * Private, so instances come only from getHelper; the null argument selects the default cursor
     * factory.
     */
    private DatabaseHelper(Context context) {
        super(context, TABLE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        L.v(TAG, "database onCreate");
        // Tables are created one after another inside a single try, so if one createTable throws,
        // the exception is printed and every table after it in this list is left uncreated.
        try {
            L.v(TAG, "database onCreate start");
            TableUtils.createTable(connectionSource, UserInfo.class);
            TableUtils.createTable(connectionSource, BannerEntity.class);
            TableUtils.createTable(connectionSource, TopGift.class);
            TableUtils.createTable(connectionSource, HotListItemEntity.class);

            TableUtils.createTable(connectionSource, Conversation.class);
            TableUtils.createTable(connectionSource, AnchorInfo.class);

            TableUtils.createTable(connectionSource, GroupChatEntity.class);
            TableUtils.createTable(connectionSource, BeautyEntity.class);
            TableUtils.createTable(connectionSource, MatchEntity.class);


            TableUtils.createTable(connectionSource, MemberInfo.class);
            TableUtils.createTable(connectionSource, Present.class);
            TableUtils.createTable(connectionSource, Upload.class);
            L.v(TAG, "database onCreate end");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by the platform when the stored version is lower than DB_VERSION. oldVersion and
     * newVersion are not consulted: every upgrade drops and recreates the same tables, so any
     * cached rows in them are discarded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        L.v(TAG, "database onUpgrade");
        try {
            L.v(TAG, "database onUpgrade start");
            // The true flag tells dropTable to ignore errors, so a table that does not exist yet
            // does not abort the rest of the drops.
            TableUtils.dropTable(connectionSource, Conversation.class, true);
            TableUtils.dropTable(connectionSource, AnchorInfo.class, true);
            TableUtils.dropTable(connectionSource, MemberInfo.class, true);
            TableUtils.dropTable(connectionSource, Present.class, true);
            TableUtils.dropTable(connectionSource, UserInfo.class, true);
            TableUtils.dropTable(connectionSource, TopGift.class, true);
            TableUtils.dropTable(connectionSource, HotListItemEntity.class, true);
            TableUtils.dropTable(connectionSource, BeautyEntity.class, true);
            TableUtils.dropTable(connectionSource, MatchEntity.class, true);
            TableUtils.dropTable(connectionSource, GroupChatEntity.class, true);
            L.v(TAG, "database onUpgrade end");

            // Recreation shares the try block with the drops, so it runs only if no drop threw.
            L.v(TAG, "database onCreate start");
            TableUtils.createTable(connectionSource, Conversation.class);
            TableUtils.createTable(connectionSource, AnchorInfo.class);
            TableUtils.createTable(connectionSource, MemberInfo.class);
            TableUtils.createTable(connectionSource, Present.class);
            TableUtils.createTable(connectionSource, UserInfo.class);
            TableUtils.createTable(connectionSource, TopGift.class);
            TableUtils.createTable(connectionSource, HotListItemEntity.class);
            TableUtils.createTable(connectionSource, BeautyEntity.class);
            TableUtils.createTable(connectionSource, MatchEntity.class);
            TableUtils.createTable(connectionSource, GroupChatEntity.class);
            L.v(TAG, "database onCreate end");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared helper, building it on the first call from the context given then; the
     * context passed on later calls is ignored. Both the method lock and the inner block lock the
     * class object, so two threads cannot each build a helper.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the DAO on first use and caches it; if getDao throws, the stack trace is printed,
     * null is returned and the next call tries again. The other DAO getters below follow the same
     * pattern.
     */
    public Dao<Present, Integer> getPresentDao() {
        if (presentDao == null) {
            try {
                presentDao = getDao(Present.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return presentDao;
    }

    public Dao<UserInfo, Integer> getUserDao() {
        if (userDao == null) {
            try {
                userDao = getDao(UserInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userDao;
    }

    public Dao<BannerEntity, Integer> getBannerDao() {
        if (bannerDao == null) {
            try {
                bannerDao = getDao(BannerEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return bannerDao;
    }

    public Dao<GroupChatEntity, Integer> getGroupChatDao() {
        if (groupChatDao == null) {
            try {
                groupChatDao = getDao(GroupChatEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return groupChatDao;
    }

    public Dao<BeautyEntity, Integer> getBeautyDao() {
        if (beautyDao == null) {
            try {
                beautyDao = getDao(BeautyEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return beautyDao;
    }

    public Dao<MatchEntity, Integer> getMatchDao() {
        if (matchDao == null) {
            try {
                matchDao = getDao(MatchEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return matchDao;
    }

    public Dao<TopGift, Integer> getTopGiftDao() {
        if (topGiftDao == null) {
            try {
                topGiftDao = getDao(TopGift.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return topGiftDao;
    }

    public Dao<HotListItemEntity, Integer> getHotListItemDao() {
        if (hotListItem == null) {
            try {
                hotListItem = getDao(HotListItemEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return hotListItem;
    }

    public Dao<Upload, Integer> getUploadDao() {
        if (uploadDao == null) {
            try {
                uploadDao = getDao(Upload.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return uploadDao;
    }

    /**
     * Inserts the user, or updates it when a row with the same id already exists; updateUserinfo
     * does exactly the same.
     */
    public void creatUserInfo(UserInfo userInfo) {
        try {
            getUserDao().createOrUpdate(userInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every stored banner whose ad_id equals this entity's, so rows sharing an ad_id all
     * go in one call; returns the number removed, or 0 if the delete fails.
     */
    private int deleteBanner(BannerEntity bannerEntity) {
        int row = 0;
        try {
            DeleteBuilder<BannerEntity, Integer> builder = getBannerDao().deleteBuilder();
            builder.where().eq("ad_id", bannerEntity.getAdId());
            row = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Replaces the stored banners with the given list. A null or empty list returns at once and
     * keeps the current rows. Otherwise each stored row is deleted by ad_id, then each new entity
     * is inserted or updated; for example, 3 stored banners and a list of 2 end with just those 2,
     * after up to 3 delete statements.
     */
    public void creatBanner(List<BannerEntity> bannerEntities) {
        try {
            if (bannerEntities == null || bannerEntities.size() < 1) {
                return;
            }
            List<BannerEntity> tmpBannerEntities = getBannerDao().queryForAll();
            if (tmpBannerEntities != null && tmpBannerEntities.size()>0){
                for (int i =0;i<tmpBannerEntities.size();i++) {
                    deleteBanner(tmpBannerEntities.get(i));
                }
            }

            // Runs only after the old rows are gone, so createOrUpdate here in practice inserts;
            // the DAO getter is called each pass but returns the cached DAO.
            for (int i = 0; i < bannerEntities.size(); i++) {
                getBannerDao().createOrUpdate(bannerEntities.get(i));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every stored top gift whose gift_id matches, returning the count removed or 0 on
     * failure.
     */
    private int deleteTopGift(TopGift bannerEntity) {
        int row = 0;
        try {
            DeleteBuilder<TopGift, Integer> builder = getTopGiftDao().deleteBuilder();
            builder.where().eq("gift_id", bannerEntity.getGiftId());
            row = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Same clear-then-write replacement as creatBanner, keyed on gift_id; a null or empty list
     * leaves the table untouched.
     */
    public void creatTopGift(List<TopGift> giftList) {
        try {
            if (giftList == null || giftList.size() < 1) {
                return;
            }
            List<TopGift> tmpGiftList = getTopGiftDao().queryForAll();
            if (tmpGiftList != null && tmpGiftList.size()>0){
                for (int i =0;i<tmpGiftList.size();i++) {
                    deleteTopGift(tmpGiftList.get(i));
                }
            }

            for (int i = 0; i < giftList.size(); i++) {
                getTopGiftDao().createOrUpdate(giftList.get(i));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every stored group chat with this entity's groupId, returning the count removed or 0
     * on failure.
     */
    private int deleteGroupChat(GroupChatEntity groupChatEntity) {
        int row = 0;
        try {
            DeleteBuilder<GroupChatEntity, Integer> builder = getGroupChatDao().deleteBuilder();
            builder.where().eq("groupId", groupChatEntity.getGroupId());
            row = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Same replacement as creatBanner, keyed on groupId. It is synchronized on the helper, so it
     * cannot overlap with creatBeauty, creatHotListItem or another call to itself on the shared
     * instance.
     */
    public synchronized void creatGroupChat(List<GroupChatEntity> groupChatEntities) {
        try {
            if (groupChatEntities == null || groupChatEntities.size() < 1) {
                return;
            }
            List<GroupChatEntity> tmpEntities = getGroupChatDao().queryForAll();
            if (tmpEntities != null && tmpEntities.size()>0){
                for (int i =0;i<tmpEntities.size();i++) {
                    deleteGroupChat(tmpEntities.get(i));
                }
            }

            for (int i = 0; i < groupChatEntities.size(); i++) {
                getGroupChatDao().createOrUpdate(groupChatEntities.get(i));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every stored hot list item with this entity's uuid, returning the count removed or 0
     * on failure.
     */
    private int deleteHotListItem(HotListItemEntity hotListItemEntity) {
        int row = 0;
        try {
            DeleteBuilder<HotListItemEntity, Integer> builder = getHotListItemDao().deleteBuilder();
            builder.where().eq("uuid", hotListItemEntity.getUuid());
            row = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Deletes every stored beauty row with this entity's userName, so all rows for one name go in
     * one call.
     */
    private int deleteBeautyEntity(BeautyEntity beautyEntity) {
        int row = 0;
        try {
            DeleteBuilder<BeautyEntity, Integer> builder = getBeautyDao().deleteBuilder();
            builder.where().eq("userName", beautyEntity.getUserName());
            row = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Deletes every stored match with this entity's match_id, returning the count removed or 0 on
     * failure.
     */
    private int deleteMatchEntity(MatchEntity mathEntity) {
        int row = 0;
        try {
            DeleteBuilder<MatchEntity, Integer> builder = getMatchDao().deleteBuilder();
            builder.where().eq("match_id", mathEntity.getMatchId());
            row = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Synchronized replacement of the beauty table keyed on userName; null or empty input returns
     * early and keeps the stored rows.
     */
    public synchronized void creatBeauty(List<BeautyEntity> beautyEntities) {
        try {
            if (beautyEntities == null || beautyEntities.size() < 1) {
                return;
            }
            List<BeautyEntity> tmpEntities = getBeautyDao().queryForAll();
            if (tmpEntities != null && tmpEntities.size()>0){
                for (int i =0;i<tmpEntities.size();i++) {
                    deleteBeautyEntity(tmpEntities.get(i));
                }
            }

            for (int i = 0; i < beautyEntities.size(); i++) {
                getBeautyDao().createOrUpdate(beautyEntities.get(i));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same clear-then-write order as creatBanner keyed on match_id, but each new row is written
     * with create, an insert with no update path.
     */
    public void creatMatch(List<MatchEntity> mathEntities) {
        try {
            if (mathEntities == null || mathEntities.size() < 1) {
                return;
            }
            List<MatchEntity> tmpEntities = getMatchDao().queryForAll();
            if (tmpEntities != null && tmpEntities.size()>0){
                for (int i =0;i<tmpEntities.size();i++) {
                    deleteMatchEntity(tmpEntities.get(i));
                }
            }

            for (int i = 0; i < mathEntities.size(); i++) {
                getMatchDao().create(mathEntities.get(i));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, and with no empty-list guard: an empty list still deletes every stored hot
     * list item and writes nothing, leaving the table empty.
     */
    public synchronized void creatHotListItem(List<HotListItemEntity> hotListItem) {
        try {
            List<HotListItemEntity> tmpList = getHotListItemDao().queryForAll();
            if (tmpList != null && tmpList.size()>0){
                for (int i =0;i<tmpList.size();i++) {
                    deleteHotListItem(tmpList.get(i));
                }
            }

            for (int i = 0; i < hotListItem.size(); i++) {
                getHotListItemDao().createOrUpdate(hotListItem.get(i));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateUserinfo(UserInfo userInfo) {
        try {
            getUserDao().createOrUpdate(userInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the user row whose id is 1; getUserInfo then returns the first of any rows
     * left.
     */
    public void deleteUserInfo() {
        try {
            getUserDao().deleteById(1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by the id of a freshly constructed BannerEntity, so which row, if any, goes depends
     * on that entity's default id value.
     */
    public void deleteBanner() {
        try {
            getBannerDao().delete(new BannerEntity());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteTopGift() {
        try {
            getTopGiftDao().delete(new TopGift());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the hot list row whose id is 1, not the whole table; creatHotListItem is the
     * path that clears it.
     */
    public void deleteHotListItem() {
        try {
            getHotListItemDao().deleteById(1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first stored user, or null when the table is empty; a SQLException is swallowed
     * without printing and also yields null, so callers cannot tell the two cases apart.
     */
    public UserInfo getUserInfo() {
        try {
            List<UserInfo> userInfos = getUserDao().queryForAll();
            return userInfos.size() > 0 ? userInfos.get(0) : null;
        } catch (SQLException e) {
        }
        return null;
    }

    /**
     * Inserts or updates each present without clearing the table first, so presents missing from
     * the list stay stored; null or empty input does nothing.
     */
    public void createPresentEntities(List<Present> presents) {
        try {
            if (presents == null || presents.size() < 1) {
                return;
            }
            for (int i = 0; i < presents.size(); i++) {
                getPresentDao().createOrUpdate(presents.get(i));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the String id against gift_id and returns the first hit; null means either no match
     * or a failed query.
     */
    public Present getPresent(String presentId) {
        List<Present> presents = null;
        try {
            Dao<Present, Integer> presentDao = getPresentDao();
            QueryBuilder<Present, Integer> builder = presentDao.queryBuilder();
            builder.where().eq("gift_id", presentId);
            presents = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return (presents != null && presents.size() > 0) ? presents.get(0)
                : null;
    }

    /**
     * Writes presentCount into one column of every row whose gift_id equals the present's; the id
     * check below chooses the column. The row count from update is discarded.
     */
    public void updatePresentCount(Present present,int presentCount) {
        Dao<Present, Integer> presentDao = getPresentDao();
        try {
            Dao<Present,Integer> pDao = presentDao;
            UpdateBuilder<Present, Integer> builder = pDao.updateBuilder();
            builder.where().eq("gift_id", present.getGiftId());
            // gift "17" keeps its count in the price column
            if ("17".equals(present.getGiftId())){
                builder.updateColumnValue("gift_price", presentCount);
            }else{
                builder.updateColumnValue("gift_num", presentCount);
            }
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every stored present, an empty list for an empty table, or null if the query fails.
     */
    public List<Present> getPresentEntities() {
        List<Present> presents = null;
        try {
            Dao<Present, Integer> presentDao = getPresentDao();
            QueryBuilder<Present, Integer> builder = presentDao.queryBuilder();
            presents = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return presents;
    }

    /**
     * This and the list getters below return queryForAll results directly and turn any
     * SQLException into null without printing it.
     */
    public List<BannerEntity> getBannerEntities() {
        try {
            return getBannerDao().queryForAll();
        } catch (SQLException e) {
        }
        return null;
    }

    public List<GroupChatEntity> getGroupChatEntities() {
        try {
            return getGroupChatDao().queryForAll();
        } catch (SQLException e) {
        }
        return null;
    }

    public List<BeautyEntity> getBeautyEntities() {
        try {
            return getBeautyDao().queryForAll();
        } catch (SQLException e) {
        }
        return null;
    }

    public List<MatchEntity> getMatchEntities() {
        try {
            return getMatchDao().queryForAll();
        } catch (SQLException e) {
        }
        return null;
    }

    public List<TopGift> getTopGift() {
        try {
            return getTopGiftDao().queryForAll();
        } catch (SQLException e) {
        }
        return null;
    }

    public List<HotListItemEntity> getHotListItem() {
        try {
            return getHotListItemDao().queryForAll();
        } catch (SQLException e) {
        }
        return null;
    }

    /**
     * A plain insert: unlike the list savers, nothing is cleared or merged first.
     */
    public void creatUpload(Upload uploads) {
        try {
            getUploadDao().create(uploads);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds uploads by their up_rpath value and overwrites only their state and url from the given
     * object; returns the rows changed, which is 0 when none match or the update fails.
     */
    public int updateUpload(Upload uploads) {
        int row = 0;
        try {
            UpdateBuilder<Upload, Integer> builder = getUploadDao().updateBuilder();
            builder.where().eq("up_rpath", uploads.getRpath());
            builder.updateColumnValue("up_state", uploads.getState());
            builder.updateColumnValue("up_url", uploads.getUrl());
            row = builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    public List<Upload> getUploads() {
        try {
            return getUploadDao().queryForAll();
        } catch (SQLException e) {
        }
        return null;
    }

    /**
     * Returns uploads whose up_state equals any of the given values; passing two states builds an
     * IN clause over both. Null is returned if the query fails.
     */
    public List<Upload> getUploadsByState(Object... state){
        List<Upload> uploads = null;
        try {
            Dao<Upload, Integer> uploadDao = getUploadDao();
            QueryBuilder<Upload, Integer> builder = uploadDao.queryBuilder();
            builder.where().in("up_state", state);
            uploads = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return uploads;
    }

    /**
     * Empties the upload table but keeps its schema; any error is ignored without a trace.
     */
    public void clearUpload(){
        try {
            TableUtils.clearTable(getConnectionSource(), Upload.class);
        } catch (SQLException e) {
        }
    }

    /**
     * Deletes every upload sharing this upload's up_rpath and returns how many were removed, or 0
     * on failure.
     */
    public int deleteUpload(Upload uploads) {
        int row = 0;
        try {
            DeleteBuilder<Upload, Integer> builder = getUploadDao().deleteBuilder();
            builder.where().eq("up_rpath", uploads.getRpath());
            row = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Closes the connection source through the superclass, then clears the cached user DAO so
     * getUserDao fetches a new one later; the shared instance itself is kept.
     */
    @Override
    public void close() {
        super.close();
        userDao = null;
    }
}
