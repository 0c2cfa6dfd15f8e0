package com.ralvavex.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.UUID;

public class DeviceUtil {
	static final String TAG = DeviceUtil.class.getSimpleName();
	static final String DEVICE_ID = "device_id";
	private static String iccid;
	static final int GET_IMEI_TIMEOUT = 20000;
	private static final String SHA1 = "SHA-1";

	/**
	 * Returns the id stored under preferences "device"/"deviceId" if present. Otherwise it derives
	 * one from the IMEI, then the Wi-Fi MAC (unless it is the fixed 02:00:00:00:00:00 that newer
	 * platforms report), then a random UUID plus the current time. It hashes
	 * that with SHA-1, prefixes the source (AIMEI_, AMAC_, AUUID_) and stores it, so later calls
	 * return the same value.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = (String)USharedPreferencesUtils.getValue(context, "device", "deviceId", "");
		
		if (!TextUtils.isEmpty(deviceId)) {
			Log.i(TAG, "deviceid get cache:" + deviceId);
			return deviceId;
		}
		
		try {
			// Any exception here, such as a missing permission, falls to the UUID branch.
			TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telManager.getDeviceId();
			if (imei != null && !"".equals(imei)) {
				Log.i(TAG, "TAG==getDeviceId1==imei===" + imei);
				deviceId = "AIMEI_" + sha1Hash(imei);
			}
			if (TextUtils.isEmpty(deviceId)) {
				String macAddress = getLocalMacAddress(context);
				if (macAddress != null && !"".equals(macAddress) && !"02:00:00:00:00:00".equals(macAddress)) {
					Log.i(TAG, "TAG==getDeviceId1==mac===" +macAddress );
					deviceId = "AMAC_" + sha1Hash(macAddress);
				}
			}

		} catch (Exception e) {
			if (TextUtils.isEmpty(deviceId)) {
				String uuid = getUUID() + new Date().getTime();
				if (uuid != null && !"".equals(uuid)) {
					Log.i(TAG, "TAG==getDeviceId1==uuid===" + uuid);
					deviceId = "AUUID_" + sha1Hash(uuid);
				}
			}

		}
		// Also covers the case where no exception occurred but neither IMEI nor MAC was available.
		if (TextUtils.isEmpty(deviceId)) {
			String uuid = getUUID() + new Date().getTime();
			if (uuid != null && !"".equals(uuid)) {
				Log.i(TAG, "TAG==getDeviceId1==uuid===" + uuid);
				deviceId = "AUUID_" + sha1Hash(uuid);
			}
		}
		USharedPreferencesUtils.setValue(context, "device", "deviceId", deviceId);
		Log.i(TAG, "deviceId generate:" + deviceId);

		return deviceId;
	}
	
	/**
	 * Returns 40 lowercase hex characters for the 20-byte digest, or null if SHA-1 is unavailable.
	 */
	public static String sha1Hash(String toHash) {
		String hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(SHA1);
			byte[] bytes = toHash.getBytes(StandardCharsets.UTF_8);
			digest.update(bytes, 0, bytes.length);
			bytes = digest.digest();

			hash = Hex.bytesToHex(bytes);
		} catch (NoSuchAlgorithmException ignored) {
		}
		return hash;
	}

	/**
	 * 获取本机mac
	 * @param context
	 * @return
     */
	public static String getLocalMacAddress(Context context) {
		// Stays null if the Wi-Fi info cannot be read.
		String macAddress = null;
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			macAddress = wifiInfo.getMacAddress();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
		return macAddress;
	}

	/**
	 * 生成去掉连字符的随机uuid
	 * @return
	 */
	private static String getUUID(){
		String uuid = UUID.randomUUID().toString();
		// Drops the hyphens at indexes 8, 13, 18 and 23, leaving 32 hex characters.
		return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring( 14, 18) + uuid.substring(19, 23) + uuid.substring(24);
	}
}
