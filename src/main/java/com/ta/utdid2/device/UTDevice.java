package com.ta.utdid2.device;

import android.content.Context;

import com.calsator.download.StringDecryptor;
import com.ta.utdid2.a.a.g;

public class UTDevice {
	/**
	 * <p>
	 * 描述： 获取UTDID
	 * </p>
	 * <p>
	 * 操作： UTDevice.getUtdid(context);
	 * </p>
	 * 
	 * @param context
	 * @return utdid
	 */
	@Deprecated
	static public String getUtdid(Context context) {
		return d(context);
	}
	
	/**
	 * <p>
	 * 描述： 获取UTDID
	 * </p>
	 * <p>
	 * 操作： UTDevice.getUtdidForUpdate(context);
	 * </p>
	 * 
	 * @param context
	 * @return utdid
	 */
	@Deprecated
	static public String getUtdidForUpdate(Context context) {
		return e(context);
	}
	
	private static String d(Context context) {
		a deviceInfo = b.b(context);
		if (deviceInfo != null && !g.a(deviceInfo.f())) {
			return deviceInfo.f();
		}
		return StringDecryptor.decrypt("");
	}
	
	private static String e(Context context) {
		String v = c.a(context).h();
		if (v != null && !g.a(v)) {
			return v;
		}
		return StringDecryptor.decrypt("");
	}
}
