/*
 * Immutable holder of the version names, the APK address and the release notes. getUpgradeType
 * checks the current version against the lowest version first, so forced wins when both the lowest
 * and highest versions are newer.
 */
package com.dalberen.qinzhou.common.download;

/**
 * 升级参数：已装版本与服务器给出的最低、最高版本。低于最低版本必须升级（强制），
 * 低于最高版本可以升级（可忽略）。
 */
public class UpgradeParam {
	/** 不需要升级 */
	public static final int TYPE_NONE = 0;
	/** 可选升级，可以忽略 */
	public static final int TYPE_OPTIONAL = 1;
	/** 强制升级 */
	public static final int TYPE_FORCED = 2;

	private final String currentVersionName;
	private final String lowestVersionName;
	private final String highestVersionName;
	private final String apkUrl;
	private final String upgradeDetail;

	public UpgradeParam(String currentVersionName, String lowestVersionName,
			String highestVersionName, String apkUrl, String upgradeDetail) {
		this.currentVersionName = currentVersionName;
		this.lowestVersionName = lowestVersionName;
		this.highestVersionName = highestVersionName;
		this.apkUrl = apkUrl;
		this.upgradeDetail = upgradeDetail;
	}

	public String getCurrentVersionName() {
		return currentVersionName;
	}

	public String getHighestVersionName() {
		return highestVersionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getUpgradeDetail() {
		return upgradeDetail;
	}

	public int getUpgradeType() {
		// For example, with lowest 1.3 and highest 2.0, current 1.2.0 gives TYPE_FORCED, current
		// 1.5 gives TYPE_OPTIONAL and current 2.0 gives TYPE_NONE.
		if (compareVersion(currentVersionName, lowestVersionName) < 0) {
			return TYPE_FORCED;
		}
		if (compareVersion(currentVersionName, highestVersionName) < 0) {
			return TYPE_OPTIONAL;
		}
		return TYPE_NONE;
	}

	/** Compares "1.2.10" with "1.10.0" part by part as numbers; a missing part counts as 0. */
	public static int compareVersion(String a, String b) {
		// A null version acts as an empty one, so comparing null with "0.0" returns 0.
		String[] pa = a == null ? new String[0] : a.split("\\.");
		String[] pb = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? number(pa[i]) : 0;
			int y = i < pb.length ? number(pb[i]) : 0;
			// The first differing part decides. "1.2.10" against "1.10.0" stops at 2 versus 10 and
			// returns -1, while "2.0" against "2" returns 0.
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int number(String part) {
		try {
			// Non-digits are stripped, so "3-beta" reads as 3. A part with no digits, or one too
			// long for an int, throws and counts as 0.
			return Integer.parseInt(part.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
