/*
 * Network calls for password-free payment signing, each answering through an RpcService callback:
 * list the channels, get sign data for a chosen channel, query the sign outcome for a given poll
 * index, and verify a code for a channel.
 */
package com.didi.sdk.payment.nopassword.model;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.fastframe.model.IModel;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.nopassword.entity.SignChannelModel;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didichuxing.foundation.rpc.RpcService;

public interface INoPasswordModel extends IModel {
    void fetchChannels(DIdiNoPasswordData.Param param, RpcService.Callback<SignChannelModel> callback);
    void getSignData(DIdiNoPasswordData.Param param, int channelId, RpcService.Callback<SignResult> callback);
    void querySignResult(DIdiNoPasswordData.Param param, int channelId, int index, RpcService.Callback<SignStatus> callback);
    void verify(DIdiNoPasswordData.Param param, String str, int channelId, RpcService.Callback<RpcBase> callback);
}
