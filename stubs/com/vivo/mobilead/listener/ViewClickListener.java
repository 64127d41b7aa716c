package com.vivo.mobilead.listener;

import android.view.View;

/** Stand-in for the vivo ad SDK's click listener (outside the program). */
public abstract class ViewClickListener implements View.OnClickListener {
    public abstract void onViewClick(View view);

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }
}
