package com.calsator.download;

import android.app.Activity;
import android.content.Context;

public interface PermissionHelper {
	void requestPermissions(Activity activity, String[] permission, ResultListener2 resultListener);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	boolean hasPermission(Context context, String permission);
}
