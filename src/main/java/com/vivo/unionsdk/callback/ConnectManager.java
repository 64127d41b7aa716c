package com.vivo.unionsdk.callback;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.manager.UnionSdkManager;
import com.vivo.unionsdk.manifest.ManifestCheckLauncher;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.Logger;

import java.util.HashMap;

/**
 * Description : 连接管理类，根据服务端版本选择内部连接通道或直接连接服务端。
 * 
 */
public class ConnectManager implements
        Invoker.ResultListener,AssetCopier.ConnectListener {
    private Context context;
    private Invoker connector;
    private boolean autoConnect = false;
    private int state = 1;
    private String appKey;
    private int     serviceType;
    private AssetCopier assetCopier;

    public ConnectManager(Context context, String appId, int sType,
            boolean autoConnect) {
        this.context = context.getApplicationContext();
        appKey = appId;
        serviceType = sType;
        this.autoConnect = autoConnect;
        
        assetCopier = new AssetCopier(context, this);
    }

    public void connect() {
        if (state == 2) {
            Logger.w(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        } else {
            state = 2;
            startConnect(true);
        }
    }

    public Invoker getConnector() {
        return connector;
    }
    
    public String getAssetFilePath(){
        return assetCopier.getFilePath();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 启动连接
     * 
     * @param inPlugin
     *            是否内部插件
     */
    public void startConnect(boolean inPlugin) {
        Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + inPlugin);
        if(!inPlugin){
            updateState(5);
            return;
        }
        
        if (connector != null) {
            connector.disconnect();
        }

        int version = AppUtils.getVersionCode(context, StringDecryptor.decrypt(""));
        boolean validaVersion = true;
        if (version<0
        || (serviceType == 0 && version<9)
        || (serviceType == 2 && version<600)){
            validaVersion = false;
        }        
        
        boolean hostBlockList = context.getPackageName().equals(
                StringDecryptor.decrypt(""))
                && version < 600;
        if (!validaVersion || hostBlockList) {
            connector = new LocalClient(context, appKey, serviceType, this);
            ManifestCheckLauncher.start(context);
            
        } else {
            connector = new RemoteClient(context, appKey, serviceType,
                    version, this);
            ManifestCheckLauncher.start(context);
        }
        connector.start();
    }

    @Override
    public void onConnectResult(int result) {
        if (result != 0) {
            connector = null;
        }
        updateState(result);
    }

    private void updateState(int result) {
        state = result;
        UnionSdkManager.getInstance().onConnectResult(result);

        if (state == 3 || state == 4) {
            if (!AppUtils.isUiSuppressed()) {
                Toast.makeText(context,
                        Constants2.getString(StringDecryptor.decrypt("")),
                        Toast.LENGTH_SHORT).show();
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.put(StringDecryptor.decrypt(""), String.valueOf(state));
        ReportHelper.report(params, context, serviceType,
                context.getPackageName(), null);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Empty

    }
}
