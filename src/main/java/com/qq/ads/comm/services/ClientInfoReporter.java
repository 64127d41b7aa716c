package com.qq.ads.comm.services;

import android.content.Context;
import android.os.Build;

import com.calsator.download.StringDecryptor;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.plugin.PM;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.managers.status.APPStatus;
import com.qq.e.comm.managers.status.DeviceStatus;
import com.qq.e.comm.net.NetworkCallBack;
import com.qq.e.comm.net.NetworkClient;
import com.qq.e.comm.net.NetworkClientImpl;
import com.qq.e.comm.net.rr.S2SSRequest;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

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
			long submitStamp = System.currentTimeMillis();
			NetworkCallBack callback = new ClientInfoReporter$1(this, pm, submitStamp);
			S2SSRequest request = new S2SSRequest(url, jsonContent.getBytes(
					Charset.forName(StringDecryptor.decrypt(""))));
			NetworkClientImpl.getInstance().submit(request,
					NetworkClient.Priority.High, callback);
			reported = true;
		}

	}
}
