package com.vivo.unionsdk.callback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.calsator.download.StringDecryptor;
import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.data.MessageManager;
import com.vivo.sdkplugin.data.PushMessage;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.manager.UnionSdkManager;
import com.vivo.unionsdk.utils.Logger;

class RemoteConnection implements ServiceConnection {
    final RemoteClient client;
    
    RemoteConnection(RemoteClient client){
        this.client = client;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        client.service = ExecuteServiceAIDL.Stub.asInterface(serviceBinder);

        try {
            if (client.version < 600) {
                final int screenOrientation = client.context.getResources()
                        .getConfiguration().orientation;
                client.service.registerCallBack(client.context.getPackageName(),
                        client.accountCallback, client.payCallback,
                        screenOrientation, client.singlePayCallback);
            } else {
                client.service.registerClient(client.clientStub,
                        client.context.getPackageName(), client.appId, client.clientType,
                        2401);
                client.service.registerProcessDeath(new Binder(), client.context
                        .getPackageName());
            }
        } catch (RemoteException e) {
            Logger.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + client.activityStarted
                    + StringDecryptor.decrypt("") + client.retryCount);
            client.bindWithRetry();
            e.printStackTrace();
            return;
        }
        
        Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + client.disconnected);
        if (!client.disconnected) {
            client.listener.onConnectResult(0);
        } else {
            CommandClient.getInstance().sendCommandToServer(
                    client.context.getPackageName(),
                    new ClientReconnectRemoteCommand());

            PushMessage message = MessageManager.getInstance()
                    .findByPackage(client.context.getPackageName());
            if (message != null) {
                Logger.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + message.getMessageId());
                RestoreLoginStateCommand cmd = new RestoreLoginStateCommand();
                cmd.setCommandPrams(message);
                
                if(message.hasRefKey()){
                    PushMessage ref = MessageManager.getInstance().getMessageById(message.getRefKey());
                    if(ref != null){
                        Logger.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + ref.getMessageId());
                        cmd.addParentParam(ref);
                    }
                }
                
                CommandClient.getInstance()
                        .sendCommandToServer(client.context.getPackageName(),
                                cmd);
            }            

            if(client.pendingCommand != null){
                CommandClient.getInstance().sendCommandToServer(
                        client.context.getPackageName(),
                        client.pendingCommand);
            }            
        }
        
        client.disconnected = false;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + name);
        client.service = null;
        client.disconnected = true;
        UnionSdkManager.getInstance().cancelAllPendingPay();
    }
}
