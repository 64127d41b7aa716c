package com.vivo.unionsdk.callback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.calsator.download.StringDecryptor;
import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.Logger;

/**
 * Description :服务端连接器，负责连接服务端。
 * 
 */

public class RemoteClient extends Invoker {
    boolean activityStarted = false;
    int version = 0;
    Handler handler;

    ExecuteServiceAIDL service;
    private ServiceConnection connection;
    IAccountCallBack accountCallback;
    IPayAndRechargeCallBack payCallback;
    ISinglePayCallBack singlePayCallback;
    IClient clientStub;
    boolean disconnected = false;
    BaseCommand pendingCommand = null;
    
    int retryCount;

    /**
     * 构造函数，构造数据
     * 
     * @param context
     *            上下文
     * @param appId
     *            应用Id
     * @param listener
     *            回调
     */
    public RemoteClient(Context context, String appId, int sType,
            int version, ResultListener listener) {
        super(context, appId, sType, listener);
        clientStub = new ClientCallback(this);
        connection = new RemoteConnection(this);
        accountCallback = new SessionHost(this);
        payCallback = new PayAndRechargeCallback(this);
        singlePayCallback = new SinglePayCallback(this);
        this.version = version;
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public void start() {
        Logger.setModule(Logger.Module.CONNECT);
        
        if (!AppUtils.isUiSuppressed()) {
            launchRemoteActivity();
        }
        // 延迟100ms后绑定服务
        handler.postDelayed(new BindRetryTask(this), 100);
    }
    
    public boolean isVersionBelow600() {
        return version < 600;
    }
    
    public boolean isVersionBelow620() {
        return version < 620;
    }
    
    public int getVersion() {
        return version;
    }

    /** Clients below 600 have no exit page: the exit is confirmed at once. */
    public boolean shouldExitDirectly() {
        return isVersionBelow600();
    }
    
    final boolean bindRemoteService(){
        Intent intent = new Intent(StringDecryptor.decrypt(""));
        intent.setPackage(StringDecryptor.decrypt(""));
        intent.setComponent(new ComponentName(
                StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("")));
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
    
    final void bindWithRetry(){
        
        do {
            if(!activityStarted){
                launchRemoteActivity();
            }
            retryCount++;
            if(bindRemoteService()){
                activityStarted = false;
                retryCount = 0;
                return;
            }            
        } while(retryCount < 3);
        
        activityStarted = false;
        retryCount = 0;
        if(listener != null){
            listener.onConnectResult(3);
        }            
    }
    
    public ExecuteServiceAIDL getService(){
        return service;
    }
    
    public void sendCommand(BaseCommand cmd) {
        Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + cmd);
        pendingCommand = cmd;
        bindWithRetry();
    }
    
    public void registerClient(int csType) {
        try {
            clientType = csType;
            service.registerClient(clientStub,
                    context.getPackageName(), appId, clientType,
                    2401);
            return;
        } catch (Exception e) {
            Logger.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
            return;
        }
    }

    /**
     * 唤起服务端Activity
     */
    private void launchRemoteActivity() {
        try {
            Intent activity = new Intent();
            activity.setComponent(new ComponentName(
                    StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("")));
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);            
            context.startActivity(activity);
            activityStarted = true;
        } catch (Exception e) {
            Logger.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        }
    }
}
