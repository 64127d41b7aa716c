package com.calsator.download;

import android.content.Context;

public interface PermissionFactory {
    DialogBuilder createDialogBuilder(Context context);
}
