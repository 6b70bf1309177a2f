/*
 * Built-in processor that answers the game-init, set_deviceid and check_device_records actions.
 * game-init records whether a cached device ID existed and whether storage write permission is
 * held. It applies the game's settings through GameSDK.setConfig and replies with the device ID
 * and device info. The existence flag is false until game-init runs. It is read by
 * check_device_records, by the synchronous query of that action, and by tryWriteDevice, which
 * GameSDK.tryWriteSdcard calls.
 */
package com.lanbero.gamesdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.DeviceUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ERROR;

public class SDKProcessor extends BaseCommandProcessor implements IDeviceHandler {

    /**
     * Set only by game-init; tryWriteDevice reads it.
     */
    private boolean mHavePermissions;
    /**
     * Whether a device ID was found in the cache at game-init, or later on the SD card in
     * tryWriteDevice.
     */
    private boolean mExistDevice;
    /**
     * The device ID reported at game-init, which tryWriteDevice writes back.
     */
    private String mCurDeviceID;

    public SDKProcessor(Context ctx) {
        super(ctx);
    }

    /**
     * Returns false for any other action so that GameSDK moves on to the next processor.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean digest(Command cmd, ICommandProxy proxy) {
        switch(cmd.action) {
            case "game-init":
                return handleInit(cmd.extra, proxy);
            case "set_deviceid":
                return handleSetDevice(cmd.extra, proxy);
            case "check_device_records":
                return handleCheckDeviceRecords(proxy);
            default:
                break;
        }
        return false;
    }

    /**
     * Only check_device_records is handled synchronously; it returns the current existence flag as
     * the result.
     */
    @Override
    public ProcessorResult syncDigest(Command cmd) {
        ProcessorResult result = new ProcessorResult();
        switch (cmd.action) {
            case "check_device_records": {
                result.handle = true;
                result.result = mExistDevice;
            }
            break;
            default: {
                result.handle = false;
            }
        }

        return result;
    }

    @Override
    public boolean digestRespCmd(Command cmd, ICommandProxy proxy) {
        return false;
    }

    /**
     * Always returns true, because either a reply or an error reply has been sent.
     */
    private boolean handleInit(Map extra, ICommandProxy proxy) {
        try {
            mHavePermissions = checkStoragePermissions();
            String deviceID = DeviceUtils.getCacheDeviceID(mContext);
            // Captured before getDeviceID runs below, so it reflects the cache as it was found.
            mExistDevice = !TextUtils.isEmpty(deviceID);
            Log.d("SDK", " mExistDevice=" + mExistDevice + " mHavePermissions=" + mHavePermissions);
            // With a null extra, the current config and its processor registrations stay as they
            // are.
            if (extra != null) {
                GameSDKConfig cfg = new GameSDKConfig();
                // A direct cast, unlike the SafeMap reads below. A non-string value throws, and
                // the catch turns that into a game-init error reply.
                cfg.WeChatAppID = (String)extra.get("wechatAppID");
                cfg.TTTrackID = SafeMap.transformTo(extra, "ttTrackID", null);
                cfg.TTAppName = SafeMap.transformTo(extra, "ttAppName", null);
                cfg.AdsInfo = SafeMap.transformTo(extra, "adsInfo", new ArrayList<Map>());
                cfg.WxAdAppID = SafeMap.transformTo(extra, "wxAdAppID", null);
                cfg.XiaomiAppID = SafeMap.transformTo(extra, "xiaomiAppID", null);
                cfg.GDTAppID = SafeMap.transformTo(extra, "gdtAppID", null);
                cfg.VideoAdMaxWaitTime = SafeMap.transformTo(extra, "videoAdMaxWaitTime", 10000);
                cfg.PreloadRVSlotIDs = SafeMap.transformTo(extra, "rewardVideosSlotIDs", null);
                cfg.PreloadFSVSlotIDs = SafeMap.transformTo(extra, "fullVideosSlotIDs", null);
                cfg.RequestTimeout = SafeMap.transformTo(extra, "requestTimeout", 10000);
                cfg.GameID = SafeMap.transformTo(extra, "gameId", null);
                cfg.GameVersion = SafeMap.transformTo(extra, "gameVersion", null);
                cfg.channel = SafeMap.transformTo(extra, "channel", null);
                cfg.key = SafeMap.transformTo(extra, "key", null);
                cfg.googleDeviceId = SafeMap.transformTo(extra, "googleDeviceId", null);

                Log.d("GameSDK", String.format("%s, %s", cfg.WeChatAppID, cfg.WxAdAppID));
                Log.d("GameSDK", "JS AdsInfo: " + cfg.AdsInfo.toString());
                // setConfig then applies its own defaults and registers every processor with this
                // config.
                GameSDK.getInstance().setConfig(cfg);
            }

            Map<String, String> deviceInfo = SystemUtils.getDeviceInfo(mContext);
            mCurDeviceID = DeviceUtils.getDeviceID(mContext);

            Map map = new HashMap();
            map.put("deviceID", mCurDeviceID);
            map.put("deviceInfo", deviceInfo);
            Log.d("GameSDK", "deviceID=" + mCurDeviceID);
            proxy.sendCommand(CommandUtil.build("game-init", map));
        } catch (Exception ex) {
            ex.printStackTrace();
            proxy.sendCommand(CommandUtil.buildError("game-init", META_CODE_ERROR, ex.toString()));
        }
        return true;
    }

    /**
     * A null extra throws on the get call and produces an error reply.
     */
    private boolean handleSetDevice(Map extra, ICommandProxy proxy) {
        try {
            String deviceID = (String)extra.get("deviceID");
            // An empty or null ID is not stored, but a success reply is still sent.
            if (!TextUtils.isEmpty(deviceID)) {
                DeviceUtils.setDeviceID(mContext, deviceID);
            }
            proxy.sendCommand(CommandUtil.buildSuccess("set_deviceid"));
        } catch (Exception ex) {
            ex.printStackTrace();
            proxy.sendCommand(CommandUtil.buildError("set_deviceid", META_CODE_ERROR, ex.toString()));
        }
        return true;
    }

    /**
     * Reports false until game-init has run.
     */
    private boolean handleCheckDeviceRecords(ICommandProxy proxy) {
        try {
            Map map = new HashMap();
            map.put("existed", mExistDevice);
            proxy.sendCommand(CommandUtil.build("check_device_records", map));
        } catch (Exception ex) {
            proxy.sendCommand(CommandUtil.buildError("check_device_records", META_CODE_ERROR, ex.toString()));
        }
        return true;
    }

    @Override
    public void tryWriteDevice() {
        // Only when storage permission was missing and no cached ID existed at game-init, the SD
        // card is checked and the flag is updated from what it holds.
        if (!mHavePermissions && !mExistDevice) {
            String deviceID = DeviceUtils.getDeviceIDFromSDCard();
            mExistDevice = !TextUtils.isEmpty(deviceID);
            Log.d("SDK", " mExistDevice=" + mExistDevice);
        }

        // mCurDeviceID is set only by game-init, so before that nothing is written.
        if (!TextUtils.isEmpty(mCurDeviceID)) {
            DeviceUtils.setDeviceID(mContext, mCurDeviceID);
        }
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE has been granted to this context.
     */
    private boolean checkStoragePermissions() {
        int permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }
}
