package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.widget.Toast;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.callback.Invoker;
import com.vivo.unionsdk.callback.RemoteClient;

class ExitTask implements Runnable {
    final UnionSdkManager owner;
    final VivoExitCallback callback;
    final Activity activity;

    ExitTask(UnionSdkManager owner, VivoExitCallback callback, Activity activity) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (owner.toastEnabled) {
            Toast.makeText(owner.appContext,
                    Constants2.getString(StringDecryptor.decrypt("I0NORSBOLwEvMEhNTXZPcQ8pNg8AGnZPcQ9zYA9aGXZPcQ8pYg9aGHZPcg9zbA8BGXZPcQ8pNg8AGnZPIg8pNg8ASXZPfA8qMw9aHXZPcQ9yNg9ZEiFPKE8qJk8dT2QPfBNubRIdT2UPfUluNEkdT2YPfB9uNxkdT2oPfR1uNE4dTzUPJklubRJRRDpeF04gcE8OD2ocYUhycE8ODzEZYRN+cE8MDzESYUsvcE8PD2pLYRJ/MU9aXzQPIR9ubUwdEmEPIRxubB8dSGMPIRJuNE8dSDYPIR1uN04dSzYPIR5uNxIdSDJMJUY4MA9dTHZIJw9zbA==")),
                    1).show();
        }
        owner.exitCallback = callback;
        Invoker invoker = owner.connectionManager.getConnector();
        if (invoker instanceof RemoteClient) {
            if (((RemoteClient) invoker).shouldExitDirectly()) {
                owner.exitCallback.onExitConfirm();
                owner.exitCallback = null;
            } else {
                JumpCommand cmd = new JumpCommand(activity, 31, null);
                CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
            }
        } else {
            owner.exitCallback.onExitConfirm();
            owner.exitCallback = null;
        }
    }
}
