/*
 * Keeps a per-login-user table of chat conversations in the ORMLite database and derives or
 * refreshes those rows from chat-library EMMessage objects. createOrUpdateConversation is the main
 * entry: it chooses the conversation key from the message, checks hasConversation, then either
 * inserts a new row with defaults or updates selected display fields. Most reads and writes filter
 * on both username and the login_userid from getUserId. The pinned ("top") state is kept as an
 * is_top flag plus a top_position order that updateTopStatusAndPosition renumbers. One
 * process-wide instance holds the database helper. SQL failures are printed and reported as null,
 * false or -1 rather than thrown.
 */
package com.norvifen.mseetv.module.im.db;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.im.entity.Conversation;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConversationManager {
	@SuppressWarnings("unused")
	private static final String TAG = "ConversationManager";
	private DatabaseHelper dbHelper;
	private Context context;
	/**
	 * Created lazily by getInstance; the Context passed on the first call is the one kept for the
	 * life of the process.
	 */
	private static ConversationManager sIntance = null;

	/**
	 * Guards updateGroupInfo only; updatePrivateConversationInfo uses the separate lock below, so
	 * a group update and a private update can run at the same time, while two calls to the same
	 * method run one after the other.
	 */
	private ReentrantReadWriteLock updateGroupLock = new ReentrantReadWriteLock();

	private ReentrantReadWriteLock updatePrivateLock = new ReentrantReadWriteLock();

	
	private ConversationManager(Context context) {
		this.context = context;
		dbHelper = DatabaseHelper.getHelper(context);
	}

	/**
	 * Creation is synchronized on the class so two threads cannot build two instances; later
	 * Context arguments are ignored.
	 */
	public static ConversationManager getInstance(Context context) {
		synchronized (ConversationManager.class) {
			if (sIntance == null) {
				sIntance = new ConversationManager(context);
			}
		}
		return sIntance;
	}

	/**
	 * Maps a null or empty uuid to "", so the login_userid filters still compare against a string.
	 */
	public String getUserId() {
		String uuid = dbHelper.getUserInfo().getUuid();
		return TextUtils.isEmpty(uuid)?"":uuid;
	}

	/**
	 * Returns null instead of an empty list when nothing matches or the query fails; callers must
	 * check for null, as topOneUnTopOthers does.
	 */
	public List<Conversation> getAllConversations() {
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			QueryBuilder<Conversation, Integer> qb = dao.queryBuilder();
			qb.where().eq("login_userid", getUserId());

			List<Conversation> list = qb.query();
			if (list != null && list.size() > 0) {
				 return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Conversation getConversation(String username) {
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			QueryBuilder<Conversation, Integer> qb = dao.queryBuilder();
			qb.where().eq("username", username).and().eq("login_userid", getUserId());
			List<Conversation> result = qb.query();
			if (result != null && result.size() > 0) {
				return result.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike createOrUpdateConversation, this saves each Conversation as given and does not set
	 * loginUserId, so callers must fill it in for the rows to appear in the user-scoped queries.
	 */
	public void saveConversations(List<Conversation> list) {
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			for (Conversation con : list) {				
				dao.createOrUpdate(con);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addConversation(Conversation con) {
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			dao.createOrUpdate(con);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the number of rows deleted for the current user, 0 if there were none, or -1 on an
	 * SQL error.
	 */
	public int clearConversations() {
		int clear = -1;
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			DeleteBuilder<Conversation, Integer> db = dao.deleteBuilder();
			db.where().eq("login_userid", getUserId());
			clear = db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return clear;
	}

	public int deleteConversation(String username) {
		int delete = -1;
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			DeleteBuilder<Conversation, Integer> db = dao.deleteBuilder();
			db.where().eq("username", username).and().eq("login_userid", getUserId());
			delete = db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return delete;
	}

	/**
	 * Pins the named conversation and unpins every other pinned one, using one update per row;
	 * top_position is not touched here.
	 */
	@Deprecated
	public void topOneUnTopOthers(String username) {
		List<Conversation> list = getAllConversations();
		// getAllConversations returns null when there are no conversations
		if (list == null) {
			return;
		}
		for (Conversation con : list) {
			if (con.username.equals(username)) {
				updateTopStatus(username, true);
			} else if (con.isTop) {
				updateTopStatus(con.username, false);
			}
		}
	}

	/**
	 * Only non-empty fields of con are written, so a null or "" value keeps the stored column. If
	 * all four are empty no SQL runs and -1 is returned, the same value as an error.
	 */
	public int updateGroupInfo(String username, Conversation con) {
		int update = -1;
		try {
			updateGroupLock.writeLock().lock();
			
			int count = 0;
			String groupIcon = con.groupIcon;
			String groupName = con.groupName;
			String groupOwnerName = con.ownerName;
			String groupOwner = con.groupOwner;

			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			UpdateBuilder<Conversation, Integer> ub = dao.updateBuilder();
			// This filter matches on username alone, without login_userid, so matching rows of
			// every login user are updated.
			ub.where().eq("username", username);
			if (!TextUtils.isEmpty(groupIcon)) {
				count ++;
				ub.updateColumnValue("group_icon", groupIcon);
			}

			if (!TextUtils.isEmpty(groupName)) {
				count ++;
				ub.updateColumnValue("group_name", groupName);
			}

			if (!TextUtils.isEmpty(groupOwnerName)) {
				count ++;
				ub.updateColumnValue("owner_name", groupOwnerName);
			}
			
			if (!TextUtils.isEmpty(groupOwner)) {
				count ++;
				ub.updateColumnValue("group_owner", groupOwner);
			}

			if(count > 0){
				update = ub.update();
			}			
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			// The lock is taken as the first statement in the try, so this finally always has a
			// held lock to release.
			updateGroupLock.writeLock().unlock();
		}
		return update;
	}

	/**
	 * Works like updateGroupInfo for the person icon, name and role: empty fields are skipped, -1
	 * comes back when nothing is set or on error, and rows are matched by username only.
	 */
	public int updatePrivateConversationInfo(String username,
			Conversation con) {
		int update = -1;
		try {
			updatePrivateLock.writeLock().lock();

			int count = 0;
			String personIcon = con.personIcon;
			String personName = con.personName;
			String personRole = con.personRole;

			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			UpdateBuilder<Conversation, Integer> ub = dao.updateBuilder();
			ub.where().eq("username", username);
			if (!TextUtils.isEmpty(personIcon)) {
				count ++;
				ub.updateColumnValue("person_icon", personIcon);
			}

			if (!TextUtils.isEmpty(personName)) {
				count ++;
				ub.updateColumnValue("person_name", personName);
			}
			
			if (!TextUtils.isEmpty(personRole)) {
				count ++;
				ub.updateColumnValue("person_role", personRole);
			}

			if(count > 0){
				update = ub.update();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			updatePrivateLock.writeLock().unlock();
		}
		return update;
	}

	/**
	 * Returns the number of rows changed, 0 if the user has no such conversation, or -1 on an SQL
	 * error.
	 */
	public int updateBlockStatus(String username, boolean isBlock) {
		int update = -1;
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			UpdateBuilder<Conversation, Integer> ub = dao.updateBuilder();
			ub.where().eq("username", username)
			.and().eq("login_userid", getUserId());
			ub.updateColumnValue("is_blocked", isBlock);
			update = ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return update;
	}

	public int updateTopStatus(String username, boolean isTop) {
		int update = -1;
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			UpdateBuilder<Conversation, Integer> ub = dao.updateBuilder();
			ub.where().eq("username", username)
			.and().eq("login_userid", getUserId());
			ub.updateColumnValue("is_top", isTop);
			update = ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return update;
	}
	
	public int updateFirstInStatus(String username, boolean isFirstIn) {
		int update = -1;
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			UpdateBuilder<Conversation, Integer> ub = dao.updateBuilder();
			ub.where().eq("username", username)
			.and().eq("login_userid", getUserId());
			ub.updateColumnValue("is_firstin", isFirstIn);
			update = ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return update;
	}

	/**
	 * The flag is written first, so the query below sees the new pinned set, sorted by ascending
	 * top_position.
	 */
	public void updateTopStatusAndPosition(String username, boolean isTop) {
		updateTopStatus(username, isTop);
		List<Conversation> result = null;
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			result = dao.queryBuilder().orderBy("top_position", true)
					.where().eq("login_userid", getUserId())
					.and().eq("is_top", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (result != null && result.size() > 0) {
			// Pinning moves the target to 0 and shifts every other pinned row down one. Example: A
			// at 0, B at 1, and C newly pinned at -1 gives C 0, A 1, B 2.
			if (isTop) {
				for (Conversation con : result) {
					if (con.username.equals(username)) {
						updateTopPosition(con.username, 0);
					} else {
						// The position is read again from the database and is not taken from con,
						// but the result comes back the same since con was just loaded.
						int position = getTopPosition(con.username);
						position++;
						updateTopPosition(con.username, position);
					}
				}
			} else {
				// When unpinning, the target is no longer in the result, since its is_top is
				// already false; it gets -1 and the rest are renumbered 0..n-1 in their old order.
				// Example: A 0, C 1, B 2, unpin C gives A 0, B 1, C -1.
				updateTopPosition(username, -1);
				for (int i = 0; i < result.size(); i++) {
					Conversation cons = result.get(i);
					updateTopPosition(cons.username, i);
				}
			}
		}
	}

	private void updateTopPosition(String username, int position) {
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			UpdateBuilder<Conversation, Integer> ub = dao.updateBuilder();
			ub.where().eq("username", username)
			.and().eq("login_userid", getUserId());
			ub.updateColumnValue("top_position", position);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateMemberCount(String username,String memberCount){
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			UpdateBuilder<Conversation, Integer> ub = dao.updateBuilder();
			ub.where().eq("username", username)
			.and().eq("login_userid", getUserId());
			ub.updateColumnValue("member_count", memberCount);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when the conversation does not exist for this user or the query fails, the same
	 * value that marks an unpinned row.
	 */
	private int getTopPosition(String username) {
		int position = -1;
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			List<Conversation> result = dao.queryBuilder()
					.where().eq("username", username)
					.and().eq("login_userid", getUserId())
					.query();
			if(result.size()>0){
				position = result.get(0).topPosition;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return position;
	}

	/**
	 * Unlike the update*Info methods, this writes every listed column, including null or empty
	 * values. Only the group or the person columns are written, depending on con.isGroup.
	 */
	public int updateConversation(Conversation con) {
		int update = -1;
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			UpdateBuilder<Conversation, Integer> ub = dao.updateBuilder();
			ub.where().eq("username", con.username).and().eq("login_userid", getUserId());
			ub.updateColumnValue("is_blocked", con.isBlocked);
			ub.updateColumnValue("is_group", con.isGroup);
			ub.updateColumnValue("is_top", con.isTop);
			
			if (con.isGroup) {
				ub.updateColumnValue("group_icon", con.groupIcon);
				ub.updateColumnValue("group_name", con.groupName);
				ub.updateColumnValue("group_owner", con.groupOwner);
			} else {
				ub.updateColumnValue("person_icon", con.personIcon);
				ub.updateColumnValue("person_name", con.personName);
			}
			update = ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return update;
	}

	/**
	 * Used by createOrUpdateConversation to choose between inserting and updating; a query failure
	 * reads as "no conversation".
	 */
	public boolean hasConversation(String username) {
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			List<Conversation> result = dao.queryBuilder()
					.where().eq("username", username)
					.and().eq("login_userid", getUserId())
					.query();

			if (result != null && result.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Defaults to false both when the row is missing and when the query fails.
	 */
	public boolean isTop(String username) {
		boolean isTop = false;
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			List<Conversation> result = dao.queryBuilder()
					.where().eq("username", username)
					.and().eq("login_userid", getUserId())
					.query();
			
			if(result != null && result.size() > 0){
				isTop = result.get(0).isTop;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isTop;
	}

	public boolean isBlocked(String username) {
		try {
			Dao<Conversation, Integer> dao = dbHelper.getDao(Conversation.class);
			QueryBuilder<Conversation, Integer> qb = dao.queryBuilder();
			qb.where().eq("username", username).and().eq("login_userid", getUserId());
			
			List<Conversation> result = qb.query();
			if (result != null && result.size() > 0) {
				return result.get(0).isBlocked;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * For group chats the conversation key is the recipient (the group). For single chats it is
	 * the peer.
	 */
	public void createOrUpdateConversation(EMMessage msg) {
		// For group messages the group id in msg.getTo() is the key, whoever sent the message.
		if (msg.getChatType() == EMMessage.ChatType.GroupChat) {// 群聊
			String username = msg.getTo();	
			Conversation con = new Conversation();
			if(hasConversation(username)){
				String from = msg.getFrom();
				// Existing group rows are refreshed only from messages sent by the owner that
				// EMGroupManager reports for that group; messages from other members leave the
				// stored group info unchanged.
				EMGroup group = EMGroupManager.getInstance().getGroup(username);
				String owner = group.getOwner();
				if(TextUtils.equals(from, owner)){
					setAttribute(msg, con, true);					
					updateGroupInfo(username, con);
				}
			}else{
				String loginUserId = getUserId();
				con.username = username;
				con.isGroup = true;
				con.isTop = false;
				con.isBlocked = false;
				con.loginUserId = loginUserId;
				con.topPosition = -1;
				con.isFirstIn = true;
				setAttribute(msg, con, true);
				con.memberCount = "0";
				addConversation(con);
			}
		} else {
			// In a single chat the key is always the other party: the recipient for sent messages
			// and the sender for received ones.
			String username = msg.direct == EMMessage.Direct.SEND ? msg.getTo() : msg.getFrom();
			Conversation con = new Conversation();
			if(hasConversation(username)){
				// Existing single-chat rows are refreshed only from received messages, whose
				// sender attributes describe the peer.
				if (msg.direct == EMMessage.Direct.RECEIVE) {
					setAttribute(msg, con, false);					
					updatePrivateConversationInfo(username, con);
				}
			}else{
				// A new single-chat row gets the same defaults as a group row but no member count;
				// its person fields come from the message in either direction.
				String loginUserId = getUserId();
				con.username = username;
				con.isGroup = false;
				con.isTop = false;
				con.isBlocked = false;
				con.loginUserId = loginUserId;
				con.topPosition = -1;
				con.isFirstIn = true;
				setAttribute(msg, con, false);
				addConversation(con);
			}
		}
	}

	/**
	 * Each attribute is read on its own. A missing one throws EaseMobException, which is printed,
	 * and that field is left as it was, so the remaining fields are still filled. Returns the same
	 * con it was given.
	 */
	private Conversation setAttribute(EMMessage msg, Conversation con, boolean isGroup) {
		if(isGroup){
			try {
				con.groupIcon = msg.getStringAttribute("msgAttrGroupIcon");
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			try {
				con.groupName = msg.getStringAttribute("msgAttrGroupNick");
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			
			try {
				con.groupOwner = msg.getStringAttribute("msgAttrGroupOwner");
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

			try {
				con.ownerName = msg.getStringAttribute("msgAttrGroupOwnerName");
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}else{
			// On a sent message the peer is the recipient, so the "Other" attribute keys are read;
			// on a received message the sender's own keys describe the peer.
			if(msg.direct == EMMessage.Direct.SEND){
				try {
					con.personIcon = msg.getStringAttribute("msgAttrOtherIcon");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				try {
					con.personName = msg.getStringAttribute("msgAttrOtherNick");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				try {
					con.personRole = msg.getStringAttribute("msgAttrOtherRole");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}else{
				try {
					con.personIcon = msg.getStringAttribute("msgAttrIcon");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				try {
					con.personName = msg.getStringAttribute("msgAttrNick");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				try {
					con.personRole = msg.getStringAttribute("msgAttrRole");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}
		return con;
	}
	
	/**
	 * Closes the shared helper; the cached instance keeps that helper reference afterwards.
	 */
	public void releaseManager(){
		if(dbHelper != null){
			dbHelper.close();
		}
	}

}
