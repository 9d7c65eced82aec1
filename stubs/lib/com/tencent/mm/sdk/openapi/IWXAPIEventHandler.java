// Plain stand-in for the WeChat SDK (service not rebuilt): receives what WeChat hands back
// (through IWXAPI.handleIntent).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
