/*
 * Reports a user account as an ADDITION event: StatEvent writes the common fields, and putFields
 * adds the account under two keys.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.tencent.wxop.stat.StatAccount;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountEvent extends StatEvent {
   private StatAccount account = null;

   public AccountEvent(Context context, int sessionIndex, StatAccount account, StatSpecifyReportedInfo info) {
      super(context, sessionIndex, info);
      this.account = account;
      if(Boolean.FALSE) {
         try {
            System.out.println(Hack.class);
         } catch (Throwable e) {
         }
      }
   }

   @Override
   public EventType getType() {
      return EventType.ADDITION;
   }

   @Override
   public boolean putFields(JSONObject json) throws JSONException {
      // The account must be non-null; a null one throws here, and buildJson catches that and
      // returns false. The plain account string goes under "qq" and the account's own JSON text
      // under "acc".
      JsonUtil.putString(json, "qq", this.account.getAccount());
      json.put("acc", this.account.toJsonString());
      return true;
   }
}
