/*
 * Reports a game user's world name, account and level as an MTA_GAME_USER event, using a clone of
 * the given StatGameUser that is taken at construction.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.tencent.wxop.stat.StatGameUser;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonUtil;

import org.json.JSONObject;

public class GameUserEvent extends StatEvent {
	private StatGameUser gameUser = null;

	public GameUserEvent(Context context, int statSessionId, StatGameUser gameUser,
			StatSpecifyReportedInfo accountInfo) {
		super(context, statSessionId, accountInfo);
		// gameUser must be non-null, because clone is called on it. The null check in putFields
		// only applies if clone returns null, and in that case the event reports false.
		this.gameUser = gameUser.clone();
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public EventType getType() {
		return EventType.MTA_GAME_USER;
	}

	@Override
	public boolean putFields(JSONObject json) {
		if (this.gameUser == null) {
			return false;
		}
		JsonUtil.putString(json, "wod", this.gameUser.getWorldName());
		JsonUtil.putString(json, "gid", this.gameUser.getAccount());
		JsonUtil.putString(json, "lev", this.gameUser.getLevel());
		return true;
	}
}
