/*
 * Registers the app with WeChat whenever this receiver gets a broadcast, creating a WeChat API
 * instance from the receiving context and registering the fixed app ID on it.
 */
package cn.torvitro.kehu.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // 将应用的appId注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

    }
}
