package com.qq.e.comm.managers.plugin;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.POFactory;

import java.io.File;

/**
 * Stand-in for the second ad SDK's plugin manager (outside the program). The SDK's plugin (its ad code) is not
 * rebuilt, so no plugin object factory is ever loaded; the local plugin's files and updates are handled by the
 * project's LocalPluginInfo, PluginPaths and PluginUpdater.
 */
public class PM {
    private final Context context;
    private final LocalPluginInfo localPlugin;
    private final boolean localPluginValid;

    public interface PluginUpdate {
        interface Listener {
            void onPluginDownloaded();

            void onDownloadFailed();
        }
    }

    public PM(Context context) {
        this.context = context;
        File pluginFile = PluginPaths.getPluginFile(context);
        File infoFile = PluginPaths.getInfoFile(context);
        this.localPlugin = new LocalPluginInfo(pluginFile, infoFile);
        this.localPluginValid = localPlugin.loadLocalInfo()
                || (LocalPluginInfo.copyAssetPlugin(context, pluginFile, infoFile) && localPlugin.loadLocalInfo());
    }

    public POFactory getPOFactory() throws c {
        throw new c("no plugin loaded");
    }

    public String getLocalSig() {
        return localPluginValid ? localPlugin.getMd5() : null;
    }

    public int getPluginVersion() {
        return localPluginValid ? localPlugin.getVersion() : 0;
    }

    public void update(String md5, String url) {
        new PluginUpdater(context, GDTADManager.INIT_EXECUTOR).downloadPlugin(md5, url);
    }
}
