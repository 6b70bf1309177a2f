/*
 * Builds a UserInfo from a map, such as a parsed server reply, by reading each field by key
 * through SafeMap.transformTo. The numeric fields are cast to Integer, so the conversion either
 * fills the whole user or returns null.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class UserInfo {
    public String gameId;
    public int userId;
    public String loginPlatform;
    public int userSex;
    public String userName;
    public String userImg;
    public String province;
    public String city;
    public String deviceID;
    public int timestamp;
    public String sign;
    public String selbezaChannel;
    public String uniqueId;
    public String shareCode;
    public Boolean authed;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MiniProgramType{}
    public static final int UserSexUnknow = 0;
    public static final int UserSexMale = 1;
    public static final int UserSexFemale = 2;

    public static UserInfo transFormToUserInfo(Map map) {
        try {
            UserInfo user = new UserInfo();
            user.gameId = SafeMap.transformTo(map, "gameId", null);
            user.uniqueId = SafeMap.transformTo(map, "uniqueId", null);

            // The cast and unboxing throw if the value is not an Integer, for example a Long or a
            // Double from a JSON parser, or if the lookup yields null; the catch below then makes
            // the whole method return null rather than a partly filled user.
            user.userId = (Integer) SafeMap.transformTo(map, "userId", (Number)0);
            user.userName = SafeMap.transformTo(map, "userName", null);
            user.userImg = SafeMap.transformTo(map, "userImg", null);
            user.city = SafeMap.transformTo(map, "city", null);
            user.province = SafeMap.transformTo(map, "province", null);
            user.deviceID = SafeMap.transformTo(map, "deviceID", null);
            user.loginPlatform = SafeMap.transformTo(map, "loginPlatform", null);
            user.shareCode= SafeMap.transformTo(map, "shareCode", null);
            user.sign = SafeMap.transformTo(map, "sign", null);
            user.userSex = (Integer) SafeMap.transformTo(map, "userSex", (Number)0);
            user.timestamp = (Integer) SafeMap.transformTo(map, "timestamp", (Number)0);
            // authed is a boxed Boolean, so unlike the int fields a null result is stored instead
            // of throwing.
            user.authed = SafeMap.transformTo(map, "authed", false);
            user.selbezaChannel = SafeMap.transformTo(map, "selbezaChannel", null);
            return user;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
