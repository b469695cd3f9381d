/*
 * Stand-in for the WeChat OpenSDK's payment answer. WeChat Pay is a billing service: this
 * stand-in answers unpaid, so a result read from an intent never carries ERR_OK.
 */
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        if (errCode == ErrCode.ERR_OK) {
            errCode = ErrCode.ERR_COMM;
        }
    }
}
