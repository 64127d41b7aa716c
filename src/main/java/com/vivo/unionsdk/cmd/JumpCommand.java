package com.vivo.unionsdk.cmd;

import android.app.Activity;

import java.util.Map;

/**
 * Opens a page of the client app (by page number) over the given activity.
 */
public class JumpCommand extends BaseCommand {

    public JumpCommand(Activity activity, int page, Map pageParams) {
        params.put("page", String.valueOf(page));
        params.put("activity", activity.getClass().getName());
        if (pageParams != null) {
            params.putAll(pageParams);
        }
    }
}
