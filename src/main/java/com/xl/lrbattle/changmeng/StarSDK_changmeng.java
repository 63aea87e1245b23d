/*
 * Connects the StarSDK hooks to the static llsdk object and GK value that UnityPlayerActivity sets
 * up in its onCreate, so none of these handlers can run before that activity has been created.
 * Login, logout and pay go straight to llsdk with the current activity. Role data is packed into a
 * JSON object and handed to outInGame. The fields currentActivity, payInfo and extendInfo come
 * from the parent class. Login and pay results are not handled here; they arrive through the
 * SdkCallBack that UnityPlayerActivity registers.
 */
package com.xl.lrbattle.changmeng;

import com.xl.data.StarExtendDataInfo;
import com.xl.lrbattle.StarSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSDK_changmeng extends StarSDK {

    /**
     * Left empty because the init messages are sent from the callbacks in UnityPlayerActivity.
     */
    protected void OnInitHandler() {

    }

    protected void OnLoginHandlerByType(String type) {
        // The login type is ignored and the call is posted to the UI thread, so every login goes
        // through the same llsdk.login call with an empty second argument.
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                UnityPlayerActivity.llsdk.login(currentActivity, "", UnityPlayerActivity.GK);
            }
        }
        );
    }

    protected void OnLogoutHandler() {
        UnityPlayerActivity.llsdk.outLogout(currentActivity);
    }

    protected void OnPayHandler() {
        // The notify URL is built by the parent's getNotifyURL under the "PayChangMeng" key;
        // price, product name and fpid are passed through unchanged from payInfo.
        UnityPlayerActivity.llsdk.pay(currentActivity, payInfo.cporderid, getNotifyURL("PayChangMeng"),
                payInfo.price, payInfo.productName, payInfo.fpid, UnityPlayerActivity.GK);
    }

    protected void OnSubmitExtendDataHandler() {
        // Only enter-game, create-role and level-up are reported; every other type is dropped
        // without a call to llsdk.
        if (extendInfo.type.equals(StarExtendDataInfo.Type_EnterGame) ||
                extendInfo.type.equals(StarExtendDataInfo.Type_CreateRole) ||
                extendInfo.type.equals(StarExtendDataInfo.Type_LvUp)) {
            submitData(extendInfo.type);
            // Creating a role sends two reports: first one with sceneValue "1", then one with the
            // enter-game type and sceneValue "0".
            if (extendInfo.type.equals(StarExtendDataInfo.Type_CreateRole))
                submitData(StarExtendDataInfo.Type_EnterGame);
        }
    }

    /**
     * Builds one JSON object from extendInfo, with campId, roleSex and experience fixed to "", "0"
     * and "0". The type only sets sceneValue, and a type matching none of the three adds no
     * sceneValue key.
     */
    protected void submitData(String type) {
        try {
            JSONObject userinfo = new JSONObject();
            //贷币数
            userinfo.put("ingot", extendInfo.userSpar);
            // 角色ID
            userinfo.put("playerId", extendInfo.userId);
            //公会名称
            userinfo.put("factionName", extendInfo.userPartyName);
            // vip等级，该角色在游戏中的VIP等级
            userinfo.put("vipLevel", extendInfo.userVipLv);
            // 服务器名称
            userinfo.put("serverName", extendInfo.userServerName);
            // 角色等级
            userinfo.put("playerLevel", extendInfo.userLv);
            // 服务器ID
            userinfo.put("serverId", extendInfo.userServerId);
            // 角色名称
            userinfo.put("playerName", extendInfo.userName);
            // 阵营ID
            userinfo.put("campId", "");
            // 角色的性别
            userinfo.put("roleSex", "0");
            // 职业ID
            userinfo.put("careerId", extendInfo.professionid);
            // 角色当前经验
            userinfo.put("experience", "0");
            // 角色当前所有的游戏币
            userinfo.put("coin", extendInfo.userGold);
            // 玩家在游戏中充值的总金额
            userinfo.put("payment", extendInfo.totalprice);
            // 角色的创建时间时间戳
            userinfo.put("roleCTime", extendInfo.userCreateT);
            // For example, Type_LvUp skips the first two checks and sets sceneValue to "2" before
            // the object is serialized.
            if (type.equals(StarExtendDataInfo.Type_EnterGame)) {
                // 场景ID
                // 0-进入游戏出生点
                // 1-角色创建,创建完成后
                // 2-游戏等级提升
                userinfo.put("sceneValue", "0");
            }
            if (type.equals(StarExtendDataInfo.Type_CreateRole)) {
                userinfo.put("sceneValue", "1");
            }
            if (type.equals(StarExtendDataInfo.Type_LvUp)) {
                userinfo.put("sceneValue", "2");
            }
            System.out.println("userinfo:" + userinfo);
            //提交给SDK
            UnityPlayerActivity.llsdk.outInGame(userinfo.toString());
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and nothing is sent to the SDK for this
            // report.
            e.printStackTrace();
        }
    }

}
