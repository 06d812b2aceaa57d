/*
 * Base for every reportable event. The constructor snapshots the context, a timestamp in seconds,
 * the session index, app key, install channel, app version, custom user id, user info and an event
 * index. A StatSpecifyReportedInfo may override the key, channel and version. buildJson writes
 * these common fields and then calls the subclass's putFields to add its own, and toJsonString
 * wraps that in a fresh JSONObject.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.tencent.mid.sdk.core.util.MidUtil;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.StatStore;
import com.tencent.wxop.stat.common.CommonUtil;
import com.tencent.wxop.stat.common.JsonUtil;
import com.tencent.wxop.stat.common.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatEvent {
   /**
    * Shared by all events; the constructor refreshes it only while MidUtil reports it invalid.
    */
   protected static String localMid;
   protected int sessionIndex;
   protected int index;
   protected Context context;
   protected long timestamp;
   protected String appKey;
   protected UserInfo userInfo;
   protected String customUserId;
   protected String installChannel;
   protected String appVersion;
   /**
    * Copied from the reported info; when true, buildJson adds "impt": 1.
    */
   protected boolean important;
   private StatSpecifyReportedInfo reportedInfo;

   /**
    * getType is called here before the subclass constructor body runs. Each shown subclass returns
    * a constant, so this works without subclass fields.
    */
   StatEvent(Context context, int sessionIndex, StatSpecifyReportedInfo info) {
      this.appKey = null;
      this.userInfo = null;
      this.customUserId = null;
      this.installChannel = null;
      this.appVersion = null;
      this.important = false;
      this.reportedInfo = null;
      this.context = context;
      // Seconds rather than milliseconds: 1700000123456 ms becomes 1700000123.
      this.timestamp = System.currentTimeMillis() / 1000L;
      this.sessionIndex = sessionIndex;
      this.installChannel = StatConfig.getInstallChannel(context);
      this.appVersion = CommonUtil.getAppVersion(context);
      this.appKey = StatConfig.getAppKey(context);
      // Only non-empty override values replace the configured ones, while important is copied as
      // it is.
      if(info != null) {
         this.reportedInfo = info;
         if(CommonUtil.isNotEmpty(info.getAppKey())) {
            this.appKey = info.getAppKey();
         }

         if(CommonUtil.isNotEmpty(info.getInstallChannel())) {
            this.installChannel = info.getInstallChannel();
         }

         if(CommonUtil.isNotEmpty(info.getVersion())) {
            this.appVersion = info.getVersion();
         }

         this.important = info.isImportant();
      }

      this.customUserId = StatConfig.getCustomUserId(context);
      this.userInfo = StatStore.getInstance(context).getUserInfo(context);
      // Network detector events get a fixed negative index, minus their type value, instead of
      // calling CommonUtil.getEventIndex.
      if(this.getType() != EventType.NETWORK_DETECTOR) {
         this.index = CommonUtil.getEventIndex(context);
      } else {
         this.index = -EventType.NETWORK_DETECTOR.getValue();
      }

      // fall back to the locally stored mid, or "0" when there is none
      if(!MidUtil.isMidValid(localMid)) {
         localMid = StatConfig.getLocalMidOnly(context);
         if(!CommonUtil.isNotEmpty(localMid)) {
            localMid = "0";
         }
      }

      // never true; only keeps a reference to the hotpatch Hack class
      if(Boolean.FALSE) {
         try {
            System.out.println(Hack.class);
         } catch (Throwable e) {
         }
      }

   }

   public abstract EventType getType();

   public abstract boolean putFields(JSONObject json) throws JSONException;

   /**
    * Returns the result of putFields, or false if any step throws; fields written before the
    * failure stay in json. "ia": 1 is added only when the user type is 0 and the install flag is
    * 1.
    */
   public boolean buildJson(JSONObject json) {
      boolean result = false;

      try {
         JsonUtil.putString(json, "ky", this.appKey);
         json.put("et", this.getType().getValue());
         if(this.userInfo != null) {
            json.put("ui", this.userInfo.getUserId());
            JsonUtil.putString(json, "mc", this.userInfo.getMac());
            int userType = this.userInfo.getUserType();
            json.put("ut", userType);
            if(userType == 0 && CommonUtil.getInstallFlag(this.context) == 1) {
               json.put("ia", 1);
            }
         }

         JsonUtil.putString(json, "cui", this.customUserId);
         // Session environment events leave out "av" and "ch" here.
         if(this.getType() != EventType.SESSION_ENV) {
            JsonUtil.putString(json, "av", this.appVersion);
            JsonUtil.putString(json, "ch", this.installChannel);
         }

         if(this.important) {
            json.put("impt", 1);
         }

         JsonUtil.putString(json, "mid", localMid);
         json.put("idx", this.index);
         json.put("si", this.sessionIndex);
         json.put("ts", this.timestamp);
         json.put("dts", CommonUtil.getTimeDiff(this.context, false));
         result = this.putFields(json);
      } catch (Throwable e) {
         ;
      }

      return result;
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   public StatSpecifyReportedInfo getReportedInfo() {
      return this.reportedInfo;
   }

   public Context getContext() {
      return this.context;
   }

   public boolean isImportant() {
      return this.important;
   }

   /**
    * Returns an empty string only if serialization throws. The result of buildJson is ignored, so
    * a putFields that returned false still yields the partly filled JSON.
    */
   public String toJsonString() {
      String result = "";

      try {
         JSONObject json = new JSONObject();
         this.buildJson(json);
         result = json.toString();
      } catch (Throwable e) {
         ;
      }

      return result;
   }

   static {
      localMid = null;
   }
}
