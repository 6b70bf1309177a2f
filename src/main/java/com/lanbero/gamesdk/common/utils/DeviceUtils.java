/*
 * Keeps one device identifier in two stores: a SharedPreferences file and a fixed file under
 * external storage. getDeviceID reads prefs first and copies a hit back to the file. If prefs is
 * empty it falls back to the file, and only when both are empty does it generate "UD-" plus a
 * random UUID and write that to both stores. The public ID getters and setter are synchronized on
 * the class, so concurrent first calls cannot each create a different ID, but clearDeviceID and
 * the install-time methods are not synchronized. The same prefs file also records the first-seen
 * install time in seconds.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class DeviceUtils {
	private static final String TAG = "DeviceUtils";
	private static final String PREFS_FILE = "sdk_device_id.xml";
	private static final String PREFS_DEVICE_ID = "sdk_device_id";
	private static final String SDCARD_DEVICE_FILE = "/.selbeza/cyxxc.id";
	private static final String PREFS_INSTALL_TIMESTAMP = "install_time_stamp";

	/**
	 * An ID found only in the file is returned without being copied into prefs, so each later call
	 * reads the file again. Null comes back only when generation fails.
	 */
	public synchronized static String getDeviceID(Context context) {
		String prefDeviceID = getLocalDeviceID(context);
		Log.d(TAG, "prefDeviceID=" + prefDeviceID);
		if (!TextUtils.isEmpty(prefDeviceID)) {
			return prefDeviceID;
		}
		String deviceId = createDeviceID();
		if (!TextUtils.isEmpty(deviceId)) {
			saveDeviceID(context, deviceId);
		}
		return deviceId;
	}

	/**
	 * Reads the file alone, bypassing prefs. It returns null when storage is not mounted or the
	 * file cannot be read.
	 */
	@Nullable
	public synchronized static String getDeviceIDFromSDCard() {
		return readFromSDCard(SDCARD_DEVICE_FILE);
	}

	/**
	 * Overwrites both stores, so the next getDeviceID returns this value from prefs.
	 */
	public synchronized static void setDeviceID(Context context, String deviceId) {
		saveDeviceID(context, deviceId);
	}

	/**
	 * Unlike getDeviceID, this lookup never writes and never generates an ID, so it returns null
	 * when both stores are empty.
	 */
	public synchronized static String getCacheDeviceID(Context context) {
		String prefDeviceID = getPrefDeviceID(context);
		if (!TextUtils.isEmpty(prefDeviceID)) {
			return prefDeviceID;
		}
		String sdcardDeviceID = readFromSDCard(SDCARD_DEVICE_FILE);
		Log.d(TAG, "sdcardDeviceID=" + sdcardDeviceID);
		return sdcardDeviceID;
	}

	private static String createDeviceID() {
		String udid = getUDID();// 此给予UUID
		if (!TextUtils.isEmpty(udid)) {
			return udid;
		}
		return null;
	}

	private static String getPrefDeviceID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
		return prefs.getString(PREFS_DEVICE_ID, null);
	}

	private static void setPrefDeviceID(Context context, String deviceId) {
		context.getSharedPreferences(PREFS_FILE, 0).edit().putString(PREFS_DEVICE_ID, deviceId).apply();
	}

	private static void clearPrefDeviceID(Context context) {
		context.getSharedPreferences(PREFS_FILE, 0).edit().remove(PREFS_DEVICE_ID).apply();
	}

	/**
	 * The result is "UD-" followed by the 36-character UUID text, 39 characters in all. Null is
	 * returned only if an exception is thrown.
	 */
	private static String getUDID() {
		StringBuilder deviceID = new StringBuilder();
		try {
			String uuid = UUID.randomUUID().toString();
			if (!TextUtils.isEmpty(uuid)) {
				deviceID.append("UD-").append(uuid);
				return deviceID.toString();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Every prefs hit rewrites the file, which re-creates it if it was deleted.
	 */
	private static String getLocalDeviceID(Context context) {
		String localDeviceID = getPrefDeviceID(context);
		if (!TextUtils.isEmpty(localDeviceID)) {
			saveToSDCard(SDCARD_DEVICE_FILE, localDeviceID);// 存sdcard
			return localDeviceID;
		}
		return readFromSDCard(SDCARD_DEVICE_FILE);
	}

	/**
	 * Writes the file first, then prefs. apply() commits the prefs change asynchronously.
	 */
	private static void saveDeviceID(Context context, String deviceId) {
		saveToSDCard(SDCARD_DEVICE_FILE, deviceId); // 存sdcard
		setPrefDeviceID(context, deviceId);
	}

	/**
	 * Removes both copies, so the next getDeviceID generates a new ID.
	 */
	public static void clearDeviceID(Context context) {
		clearFromSDCard(SDCARD_DEVICE_FILE); // 清除sdcard
		clearPrefDeviceID(context);
	}

	/**
	 * Returns silently unless external storage is mounted. It creates missing parent folders,
	 * overwrites existing content (append is false) and encodes with the platform default charset.
	 * Errors are printed and swallowed, so callers cannot tell whether the write worked.
	 */
	private static void saveToSDCard(String fileName, String content) {
		FileOutputStream fos = null;
		try {
			String sdCardState = Environment.getExternalStorageState();
			if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			File file = new File(Environment.getExternalStorageDirectory(), fileName);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile(); // 新增文件
			}
			fos = new FileOutputStream(file, false);
			byte[] buffer = content.getBytes();
			fos.write(buffer);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does nothing when storage is not mounted, and errors are swallowed.
	 */
	private static void clearFromSDCard(String fileName) {
		try {
			String sdCardState = Environment.getExternalStorageState();
			if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			File file = new File(Environment.getExternalStorageDirectory(), fileName);
			if (file.exists()) {
				file.delete(); // 删除文件
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Nullable
	private static String readFromSDCard(String fileName) {
		FileInputStream fis = null;
		try {
			String sdCardState = Environment.getExternalStorageState();
			if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
				return null;
			}
			File file = new File(Environment.getExternalStorageDirectory(), fileName);
			fis = new FileInputStream(file);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			return new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Writes only once: any nonzero stored value is kept, so repeat calls keep the first time. The
	 * value is in Unix seconds, so 1700000000123 ms is stored as 1700000000.
	 */
	public static void saveInstallTimeStamp(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
		if (prefs.getLong(PREFS_INSTALL_TIMESTAMP, 0) != 0) {
			return;
		}
		long installTimeStamp = System.currentTimeMillis() / 1000L;
		prefs.edit().putLong(PREFS_INSTALL_TIMESTAMP, installTimeStamp).apply();
	}

	/**
	 * Returns 0 until saveInstallTimeStamp has run.
	 */
	public static long getInstallTimeStamp(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
		return prefs.getLong(PREFS_INSTALL_TIMESTAMP, 0L);
	}

}
