package com.qq.ads.comm.services;

import android.content.Context;
import android.os.Build;

import com.calsator.download.StringDecryptor;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.plugin.PM;
import com.qq.e.comm.managers.plugin.c;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.managers.status.APPStatus;
import com.qq.e.comm.managers.status.DeviceStatus;
import com.qq.e.comm.net.NetworkCallBack;
import com.qq.e.comm.net.NetworkClient;
import com.qq.e.comm.net.NetworkClientImpl;
import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;
import com.qq.e.comm.net.rr.S2SSRequest;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoReporter {
	private static final ClientInfoReporter INSTANCE = new ClientInfoReporter();
	private volatile Boolean reported = false;

	public static ClientInfoReporter getInstance() {
		return INSTANCE;
	}

	private static String buildReportJson(SM sm, PM pm, DeviceStatus deviceStatus, APPStatus appStatus,
			long startTimeNano) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = com.qq.e.comm.net.a.a(sm);
			JSONObject plugin;
			// plugin
			plugin = new JSONObject();
			if (null != sm) {
				plugin.putOpt(StringDecryptor.decrypt(""), sm.getDevCloudSettingSig());
				plugin.putOpt(StringDecryptor.decrypt(""), sm.getSdkCloudSettingSig());
			}
			if (null != pm) {
				plugin.putOpt(StringDecryptor.decrypt(""), pm.getLocalSig());
				plugin.putOpt(StringDecryptor.decrypt(""), pm.getPluginVersion());
			}
			jsonObject.put(StringDecryptor.decrypt(""), plugin);

			JSONObject dev;
			// dev
			dev = new JSONObject();
			if (null != deviceStatus) {
				dev.putOpt(StringDecryptor.decrypt(""), deviceStatus.getPlainDid());
				dev.putOpt(StringDecryptor.decrypt(""), deviceStatus.model);
				dev.putOpt(StringDecryptor.decrypt(""), deviceStatus.getLanguage());
				dev.putOpt(StringDecryptor.decrypt(""), deviceStatus.getDeviceWidth());
				dev.putOpt(StringDecryptor.decrypt(""), deviceStatus.getDeviceHeight());
				dev.putOpt(StringDecryptor.decrypt(""), deviceStatus.getDeviceDensity());
				dev.putOpt(StringDecryptor.decrypt(""), deviceStatus.getVersion());
				dev.putOpt(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
				dev.putOpt(StringDecryptor.decrypt(""), deviceStatus.getOperator());
				dev.putOpt(StringDecryptor.decrypt(""), android.os.Build.MANUFACTURER);
			}

			jsonObject.put(StringDecryptor.decrypt(""), dev);
			// app
			JSONObject appJsonObject;
			// appstatus
			appJsonObject = com.qq.e.comm.net.a.a(appStatus);
			jsonObject.put(StringDecryptor.decrypt(""), appJsonObject);

			// devstatus
			JSONObject deviceJsonObject;
			deviceJsonObject = com.qq.e.comm.net.a.a(deviceStatus);
			jsonObject.put(StringDecryptor.decrypt(""), deviceJsonObject);
			// plugin
			JSONObject pluginJsonObject;
			pluginJsonObject = com.qq.e.comm.net.a.a(pm);
			jsonObject.put(StringDecryptor.decrypt(""), pluginJsonObject);

			JSONObject summaryjsonObject = new JSONObject();
			JSONObject statsJsonObject = new JSONObject();
			statsJsonObject.put(StringDecryptor.decrypt(""), (System.nanoTime() - startTimeNano) / 1000000);
			summaryjsonObject.put(StringDecryptor.decrypt(""), statsJsonObject);
			jsonObject.put(StringDecryptor.decrypt(""),
					summaryjsonObject);
		} catch (JSONException e) {
			GDTLogger.e(StringDecryptor.decrypt(""), e);
		}
		return jsonObject.toString();
	}
	
	public static void reportError(String description, Throwable e){
		if(null == GDTADManager.getInstance() ||
				!GDTADManager.getInstance().isInitialized()) {
			GDTLogger.w(StringDecryptor.decrypt(""));
			return;
		}
		try {
			JSONObject rootJsonObject = com.qq.e.comm.net.a.a(GDTADManager.getInstance().getSM());
			rootJsonObject.put(StringDecryptor.decrypt(""), com.qq.e.comm.net.a.a(GDTADManager.getInstance().getDeviceStatus()));
			rootJsonObject.put(StringDecryptor.decrypt(""), com.qq.e.comm.net.a.a(GDTADManager.getInstance().getAppStatus()));
			Map<String, String> map = new HashMap<String, String>();
			if(null != e) {
				map.put(StringDecryptor.decrypt(""), e.getClass().getName());
				map.put(StringDecryptor.decrypt(""), description + "\r" + e.getMessage() + "\r" + Arrays.toString(e.getStackTrace()));
			}else{
				map.put(StringDecryptor.decrypt(""), "");
				map.put(StringDecryptor.decrypt(""), description);
			}
			JSONObject interrupt = new JSONObject(map);
			rootJsonObject.put(StringDecryptor.decrypt(""), interrupt);
			S2SSRequest request = new S2SSRequest(StringDecryptor.decrypt(""), rootJsonObject.toString().getBytes(Charset.forName(
					StringDecryptor.decrypt(""))));
			NetworkClientImpl.getInstance().submit(request);
		} catch (Throwable e2) {
			GDTLogger.w(
					StringDecryptor.decrypt(""), e2);
			return;
		}
	}

	public final void report(final Context context, final SM sm,
			final PM pm, DeviceStatus deviceStatus, APPStatus appStatus,
			final long startTimeNano) {
		if (reported) {
			return;
		}
		synchronized (ClientInfoReporter.class) {
			if (reported) {
				return;
			}

			String jsonContent = buildReportJson(sm, pm, deviceStatus, appStatus, startTimeNano);
			GDTLogger.d(StringDecryptor.decrypt("") + jsonContent);
			String url = StringDecryptor.decrypt("");
			if (!StringUtil.isEmpty(sm.getSuid())) {
				url = StringDecryptor.decrypt("");
			}
			final long submitStamp = System.currentTimeMillis();
			NetworkCallBack callback = new NetworkCallBack() {
				@Override
				public void onException(Exception e) {
					GDTLogger.e(StringDecryptor.decrypt(""), e );
					RetCodeService.getInstance().send(new RetCodeService.RetCodeInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), "", -1, (int)(System.currentTimeMillis() - submitStamp), 0, 0, 1));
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
								if(null != pm) {
									try {
										pm.getPOFactory().config(1, stringContent);
									} catch (c configException) {
										configException.printStackTrace();
									}

									if(responseJson.has(StringDecryptor.decrypt(""))) {
										JSONObject updateJson = responseJson.getJSONObject(StringDecryptor.decrypt(""));
										if(updateJson.has(StringDecryptor.decrypt("")) && updateJson.has(StringDecryptor.decrypt(""))) {
											String sig = updateJson.getString(StringDecryptor.decrypt(""));
											String payload = updateJson.getString(StringDecryptor.decrypt(""));
											pm.update(sig, payload);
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
						RetCodeService.getInstance().send(new RetCodeService.RetCodeInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), "", response.getStatusCode(), (int)(System.currentTimeMillis() - submitStamp), 0, 0, 1));
					}

				}
			};
			S2SSRequest request = new S2SSRequest(url, jsonContent.getBytes(
					Charset.forName(StringDecryptor.decrypt(""))));
			NetworkClientImpl.getInstance().submit(request,
					NetworkClient.Priority.High, callback);
			reported = true;
		}

	}
}
