package com.qq.ads.comm.services;

import com.calsator.download.StringDecryptor;
import com.qq.e.comm.managers.plugin.PM;
import com.qq.e.comm.managers.plugin.c;
import com.qq.e.comm.net.NetworkCallBack;
import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class ClientInfoReporter$1 implements NetworkCallBack {

	private ClientInfoReporter reporter;
	private PM pm;
	private long submitStamp;
	ClientInfoReporter$1 (ClientInfoReporter reporter, PM pm,
						  long submitStamp) {
		this.reporter = reporter;
		this.pm = pm;
		this.submitStamp = submitStamp;
	}

	@Override
	public void onException(Exception e) {
		GDTLogger.e(StringDecryptor.decrypt(""), e );
		RetCodeService.getInstance().send(new RetCodeService.RetCodeInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), "", -1, (int)(System.currentTimeMillis() - this.submitStamp), 0, 0, 1));
	}

	@Override
	public void onResponse(Request request, Response response) {
		try {
			if (response.getStatusCode() == 200) {
				String stringContent = response.getStringContent();
				GDTLogger.d(new StringBuilder(StringDecryptor.decrypt("")).append(stringContent).toString());
				if (StringUtil.isEmpty(stringContent)) {
					GDTLogger.report(StringDecryptor.decrypt(""));
					return;
				}

				JSONObject responseJson = new JSONObject(stringContent);
				int ret = -1;
				if(responseJson.has(StringDecryptor.decrypt(""))) {
					ret = responseJson.getInt(StringDecryptor.decrypt(""));
				}

				if(ret == 0) {
					if(null != this.pm) {
						try {
							this.pm.getPOFactory().config(1, stringContent);
						} catch (c configException) {
							configException.printStackTrace();
						}

						if(responseJson.has(StringDecryptor.decrypt(""))) {
							JSONObject updateJson = responseJson.getJSONObject(StringDecryptor.decrypt(""));
							if(updateJson.has(StringDecryptor.decrypt("")) && updateJson.has(StringDecryptor.decrypt(""))) {
								String sig = updateJson.getString(StringDecryptor.decrypt(""));
								String payload = updateJson.getString(StringDecryptor.decrypt(""));
								this.pm.update(sig, payload);
							}
						}
					}
				} else {
					GDTLogger.e(new StringBuilder(StringDecryptor.decrypt("")).append(ret).toString());
				}
			} else {
				GDTLogger.e(new StringBuilder(StringDecryptor.decrypt("")).append(response.getStatusCode()).toString());
			}
		} catch (IOException ioException) {
			GDTLogger.e(StringDecryptor.decrypt(""), ioException);
		} catch (JSONException jsonException) {
			GDTLogger.e(StringDecryptor.decrypt(""), jsonException);
		} finally {
			RetCodeService.getInstance().send(new RetCodeService.RetCodeInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), "", response.getStatusCode(), (int)(System.currentTimeMillis() - this.submitStamp), 0, 0, 1));
		}

	}
}
