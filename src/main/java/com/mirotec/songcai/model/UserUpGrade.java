/*
 * Holds one version-upgrade record as plain strings plus a splash flag, with a getter and a setter
 * per field and no checks or conversions.
 */
package com.mirotec.songcai.model;

/**
 * 版本升级信息
 */
public class UserUpGrade {
	private String id;
	private String version_id;
	private String version_mini;
	/**
	 * Must hold a decimal integer: UpdateManager.isUpdate parses it with Integer.parseInt and
	 * compares it with the installed versionCode, so null or non-numeric text makes that call
	 * throw.
	 */
	private String version_code;
	private String type;
	/**
	 * Address UpdateManager downloads the installer file from.
	 */
	private String apk_url;
	private String upgrade_point;
	private String status;
	private String ctime;
	private String utime;
	/**
	 * True when the check runs from the splash screen; UpdateManager then skips the no-update
	 * toast and, on decline or a failed download, opens LoginActivity and finishes the activity.
	 */
	private boolean splash;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVersion_id() {
		return version_id;
	}
	public void setVersion_id(String version_id) {
		this.version_id = version_id;
	}
	public String getVersion_mini() {
		return version_mini;
	}
	public void setVersion_mini(String version_mini) {
		this.version_mini = version_mini;
	}
	public String getVersion_code() {
		return version_code;
	}
	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getApk_url() {
		return apk_url;
	}
	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}
	public String getUpgrade_point() {
		return upgrade_point;
	}
	public void setUpgrade_point(String upgrade_point) {
		this.upgrade_point = upgrade_point;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getUtime() {
		return utime;
	}
	public void setUtime(String utime) {
		this.utime = utime;
	}
	public boolean isSplash() {
		return splash;
	}
	public void setSplash(boolean splash) {
		this.splash = splash;
	}
}
