/*
 * Stand-in for the WeChat OpenSDK's request: a type, a transaction that comes back on the
 * response, and the fields each request writes into the intent for WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("type", getType());
        bundle.putString("transaction", transaction);
    }
}
