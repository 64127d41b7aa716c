package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.report.ReportHelper;

/**
 * Reports the role the game submitted.
 */
class RoleInfoTask implements Runnable {
    final UnionSdkManager owner;
    final VivoRoleInfo roleInfo;

    RoleInfoTask(UnionSdkManager owner, VivoRoleInfo roleInfo) {
        this.owner = owner;
        this.roleInfo = roleInfo;
    }

    @Override
    public void run() {
        if (roleInfo != null) {
            ReportHelper.report(roleInfo.toMapParams(), owner.appContext, owner.appType, owner.packageName, null);
        }
    }
}
