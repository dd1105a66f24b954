/*
 * Stores and removes AnchorInfo rows in the ORMLite-backed database, scoped to the current login
 * user. Every query and delete filters on the login_userid column, and every save first stamps the
 * row with the uuid that getUserId reads from the helper's user info. A switch of logged-in user
 * therefore changes which rows all the methods see. SQL errors are printed and swallowed, so
 * callers get null or no effect instead of an exception.
 */
package com.norvifen.mseetv.module.im.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.beautyheart.entity.AnchorInfo;

import java.sql.SQLException;
import java.util.List;

public class BeautyAttentionManager {
	private DatabaseHelper dbHelper;
	private Context context;

	public BeautyAttentionManager(DatabaseHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Returns the uuid exactly as the helper reports it, with no empty-string fallback, so the
	 * login_userid filters below use that raw value.
	 */
	public String getUserId() {
		return dbHelper.getUserInfo().getUuid();
	}

	/**
	 * One DAO lookup serves the whole list; an SQLException stops the loop, so rows saved before
	 * it stay saved and later ones are skipped.
	 */
	public void saveAllBeauties(List<AnchorInfo> infos) {
		try {
			Dao<AnchorInfo, Integer> dao = dbHelper.getDao(AnchorInfo.class);
			for (AnchorInfo info : infos) {
				info.loginUserId = getUserId();
				dao.createOrUpdate(info);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null, not an empty list, when the user has no rows or the query fails.
	 */
	public List<AnchorInfo> getAllBeauties() {
		try {
			Dao<AnchorInfo, Integer> dao = dbHelper.getDao(AnchorInfo.class);
			QueryBuilder<AnchorInfo, Integer> qb = dao.queryBuilder();
			qb.where().eq("login_userid", getUserId());
			List<AnchorInfo> list = qb.query();
			if (list != null && list.size() > 0) {
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void clearAll() {
		try {
			Dao<AnchorInfo, Integer> dao = dbHelper.getDao(AnchorInfo.class);
			DeleteBuilder<AnchorInfo, Integer> db = dao.deleteBuilder();
			db.where().eq("login_userid", getUserId());
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addBeauty(AnchorInfo info) {
		try {
			Dao<AnchorInfo, Integer> dao = dbHelper.getDao(AnchorInfo.class);
			info.loginUserId = getUserId();
			dao.createOrUpdate(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes only the row whose anchor_uuid matches within the current user's rows; other users'
	 * copies of the same anchor are kept.
	 */
	public void deleteBeauty(String uuid) {
		try {
			Dao<AnchorInfo, Integer> dao = dbHelper.getDao(AnchorInfo.class);
			DeleteBuilder<AnchorInfo, Integer> db = dao.deleteBuilder();
			db.where().eq("login_userid", getUserId()).and()
					.eq("anchor_uuid", uuid);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
