/*
 * Implements the download library's EventLogger by showing a short Toast for notifications and by
 * showing download prompts. showDialog hands off to a(DialogParams), which picks one of three
 * routes. With an Activity it shows either a platform AlertDialog or the SDK's widget dialog,
 * depending on the theme. Without an Activity it hands the prompt to the utils g helper. Every
 * route forwards positive, negative and cancel events to params.listener only when a listener is
 * set.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.calsator.download.DialogParams;
import com.calsator.download.DownloadInfo;
import com.calsator.download.EventLogger;
import com.calsator.download.StringDecryptor;

import java.lang.ref.WeakReference;

public class f implements EventLogger {

  /**
   * Held weakly so this logger does not keep the constructor's context alive.
   */
  private final WeakReference<Context> a;
  /**
   * Set once in the constructor; showNotification compares each incoming message with it.
   */
  private String b;

  public f(Context context) {
    this.a = new WeakReference<>(context);
    this.b = StringDecryptor.decrypt(
        "");
  }

  /**
   * The Toast uses the context passed in, not the stored one, and only message affects the text
   * shown.
   */
  @Override
  public void showNotification(int eventCode, Context context, DownloadInfo downloadInfo,
                          String message, Drawable icon, int param) {
    String displayMessage;

    // The stored text is replaced by a shorter one; any other message is shown as is.
    if (!TextUtils.isEmpty(b) && b.equals(message)) {
      displayMessage = StringDecryptor.decrypt("");
    } else {
      displayMessage = message;
    }

    Toast.makeText(context, displayMessage, Toast.LENGTH_SHORT).show();
  }

  /**
   * May return null: for null params, and whenever the context is not an Activity.
   */
  @Override
  public Dialog showDialog(DialogParams params) {
    return a(params);
  }

  /**
   * The fallback route returns null even though a prompt may appear, so callers cannot dismiss
   * that prompt through the return value.
   */
  public AlertDialog a(DialogParams params) {
    if (params == null) {
      return null;
    }

    if (params.context != null && params.context instanceof Activity) {
      Activity activity = (Activity) params.context;
      return a(activity, params);
    } else {
      c(params);
      return null;
    }
  }

  /**
   * Any theme other than 1 takes the platform AlertDialog path below; either way the dialog is
   * already showing when it is returned.
   */
  private AlertDialog a(Activity activity, final DialogParams params) {
    // Theme 1 uses the SDK's own dialog widget instead of a platform AlertDialog.
    if (params.theme == 1) {
      AlertDialog customDialog = b(activity, params);
      customDialog.show();
      return customDialog;
    }

    // The style name depends on whether the API level is at least 21. ResourceUtils turns that
    // name into the resource id the builder needs.
    String themeKey = Build.VERSION.SDK_INT >= 21 ?
        StringDecryptor.decrypt("") :
        StringDecryptor.decrypt("");

    int themeResId = ResourceUtils.getStyleId(activity, themeKey);

    // Each button and the cancel listener check for a listener first, because DialogParams may
    // carry none.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeResId)
        .setTitle(params.title)
        .setMessage(params.message)
        .setPositiveButton(params.positiveText, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (params.listener != null) {
              params.listener.onPositive(dialog);
            }
          }
        })
        .setNegativeButton(params.negativeText, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (params.listener != null) {
              params.listener.onNegative(dialog);
            }
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            if (params.listener != null) {
              params.listener.onCancel(dialog);
            }
          }
        });

    // The icon is set only when one was supplied, so the theme's default stays otherwise.
    if (params.icon != null) {
      builder.setIcon(params.icon);
    }

    AlertDialog dialog = builder.create();
    dialog.show();
    return dialog;
  }

  /**
   * Builds the widget dialog without showing it; the caller a(Activity, DialogParams) calls
   * show().
   */
  private AlertDialog b(Activity activity, final DialogParams params) {
    return new com.bytedance.sdk.openadsdk.core.widget.b(activity)
        .a(params.title)
        .b(params.message)
        .c(params.positiveText)
        .d(params.negativeText)
        .a(params.icon)
        .a(new com.bytedance.sdk.openadsdk.core.widget.b.a() {
          @Override
          public void a(Dialog dialog) {
            if (params.listener != null) {
              params.listener.onPositive(dialog);
            }
          }

          @Override
          public void b(Dialog dialog) {
            if (params.listener != null) {
              params.listener.onNegative(dialog);
            }
          }
        })
        .a(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            if (params.listener != null) {
              params.listener.onCancel(dialog);
            }
          }
        });
  }

  // Without an Activity the prompt is shown through the utils helper, which has no
  // real DialogInterface to hand back, so a no-op one is passed to the listener.
  private void c(final DialogParams params) {
    // Maps the helper's a, b and c callbacks to positive, negative and cancel. Each call passes a
    // fresh no-op DialogInterface.
    com.bytedance.sdk.openadsdk.utils.g.a callback = new com.bytedance.sdk.openadsdk.utils.g.a() {
      @Override
      public void a() {
        if (params.listener != null) {
          params.listener.onPositive(new a());
        }
      }

      @Override
      public void b() {
        if (params.listener != null) {
          params.listener.onNegative(new a());
        }
      }

      @Override
      public void c() {
        if (params.listener != null) {
          params.listener.onCancel(new a());
        }
      }
    };

    // Theme 1 also passes the button texts; other themes pass only the title and message.
    // params.hashCode() as a string serves as the prompt's key in both calls.
    if (params.theme == 1) {
      com.bytedance.sdk.openadsdk.utils.g.a(
          String.valueOf(params.hashCode()),
          params.title,
          params.message,
          params.positiveText,
          params.negativeText,
          callback
      );
    } else {
      com.bytedance.sdk.openadsdk.utils.g.a(
          String.valueOf(params.hashCode()),
          params.title,
          params.message,
          callback
      );
    }
  }

  /**
   * Its cancel and dismiss do nothing, so a listener that tries to close the dialog through it has
   * no effect. As an inner class, each instance holds a reference to the enclosing f.
   */
  class a implements DialogInterface {
    @Override
    public void cancel() {
    }

    @Override
    public void dismiss() {
    }
  }
}
