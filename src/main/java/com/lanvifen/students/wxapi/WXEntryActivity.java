/*
 * Receives callbacks from the WeChat open SDK through the ShareSDK handler activity. A message
 * request with a non-null message relaunches this app's own launch activity. A mini-program launch
 * response is shown as a long toast. Plain requests and other response types cause no visible
 * change.
 */
package com.lanvifen.students.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	/**
	 * Incoming requests from WeChat are accepted with no action.
	 */
	@Override
	public void onReq(BaseReq baseReq) { }

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage message) {
		if (message == null) {
			return;
		}
		WXMediaMessage.IMediaObject msg = message.mediaObject;
		// The instanceof test already excludes null, so the cast runs only for app-extend media
		// objects; nothing else in the method depends on the result.
		if (msg != null && msg instanceof WXAppExtendObject) {
			WXAppExtendObject obj = (WXAppExtendObject) msg;
		}
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			// Uses the launcher intent of this app's own package, so a message arriving from
			// WeChat brings the app's entry screen to the front.
			Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only mini-program launch responses are cast to WXLaunchMiniProgram.Resp; any other
		// response type skips the cast and is dropped.
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			// Prints openId, extMsg and errStr on separate lines; String.format writes a null
			// field as the text null.
			Toast.makeText(this, String.format("openid=%s\nextMsg=%s\nerrStr=%s",launchMiniProResp.openId,launchMiniProResp.extMsg,launchMiniProResp.errStr),
					Toast.LENGTH_LONG).show();
		}
	}
}
