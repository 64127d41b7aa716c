package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.widget.Toast;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.Constants2;

class ToastTask implements Runnable {
    final UnionSdkManager owner;
    final Activity activity;

    ToastTask(UnionSdkManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        UnionSdkManager.access$3000(owner, activity);
        if (owner.connectionManager != null && owner.connectionManager.getState() != 0) {
            Toast.makeText(owner.appContext,
                    Constants2.getString(StringDecryptor.decrypt("I0NORXZPcg9yNg8ATnZPcQ9zNA9ZG3ZPcQ8qMA8AE3ZPcQ9zYA9ZEnZPcg9zMw8BGHZPcA8pNw9aHHZPcg8qMQ9ZGXZPcQ9yNg9ZEnZPcQ9zbQ8BTnZPcQ8qYg8ASHZPcQ9zNg8BHHZPIg8pNg8ASXZPfA8qMw9aHXZPcw8qbQ8ATnZPcQ9zZQ8BE30Eag==")),
                    0).show();
        }
    }
}
