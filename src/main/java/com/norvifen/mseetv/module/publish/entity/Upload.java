/*
 * ORMLite entity. Fields marked @DatabaseField map to tb_upload columns, and the others exist only
 * on the object in hand, so they are empty when a row is read back from the table. Callers fill it
 * through setters before passing it on.
 */
package com.norvifen.mseetv.module.publish.entity;

import java.util.Map;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One upload job for UploaderService. Picture rows are kept in tb_upload (matched on up_rpath;
 * up_state and up_url change). utoken, role, groupId and uploads are only carried in memory.
 * oper: 1 a batch of pictures in uploads (keyed by rpath), 2/3 the single file at rpath.
 */
@DatabaseTable(tableName = "tb_upload")
public class Upload {

	/**
	 * The database assigns this on insert; new objects leave it at 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = "up_uuid")
	private String uuid;

	@DatabaseField(columnName = "up_oper")
	private int oper;

	@DatabaseField(columnName = "up_rpath")
	private String rpath;

	@DatabaseField(columnName = "up_key")
	private String key;

	@DatabaseField(columnName = "up_rtitle")
	private String rtitle;

	/** UploaderHelp.UPLOAD_STATE_*: 0 prepare, 1 uploading, 2 done, 3 failed. */
	@DatabaseField(columnName = "up_state")
	private int state;

	@DatabaseField(columnName = "up_url")
	private String url;

	@DatabaseField(columnName = "up_timestamp")
	private long timeStamp;

	/**
	 * Stored as a boolean column; only a setter is present here.
	 */
	@DatabaseField(columnName = "up_cover")
	private boolean cover;

	/**
	 * Not annotated, so not persisted.
	 */
	private String utoken;

	private String role;

	private String groupId;

	/**
	 * Each value is itself an Upload, so one batch job carries its child jobs. The map is held by
	 * reference, not copied.
	 */
	private Map<String, Upload> uploads;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getOper() {
		return oper;
	}

	public void setOper(int oper) {
		this.oper = oper;
	}

	public String getRpath() {
		return rpath;
	}

	public void setRpath(String rpath) {
		this.rpath = rpath;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getRtitle() {
		return rtitle;
	}

	public void setRtitle(String rtitle) {
		this.rtitle = rtitle;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setCover(boolean cover) {
		this.cover = cover;
	}

	public String getUtoken() {
		return utoken;
	}

	public void setUtoken(String utoken) {
		this.utoken = utoken;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Map<String, Upload> getUploads() {
		return uploads;
	}

	public void setUploads(Map<String, Upload> uploads) {
		this.uploads = uploads;
	}
}
