/*
 * Builds Android dialogs through a fluent builder. Each setter stores text in DialogParams or
 * keeps a listener, and show() wraps the kept listeners in a DialogParams.DialogListener. show()
 * then hands the built parameters to AppRuntime's default notifier and wraps the returned Dialog
 * in a TaskControl. Text set after show() has no effect, because params.build() runs only inside
 * show(). The TaskControl reports whether the dialog is showing and can dismiss it.
 */
package com.calsator.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogFactory implements PermissionFactory {
  private static String tag = "\u029f";

  @Override
  public final DialogBuilder createDialogBuilder(Context context) {
    // The captured context turns each string resource id into text as soon as its setter runs.
    // Listeners are held in fields rather than in params so that show() can adapt them.
    return new DialogBuilder() {
      DialogInterface.OnCancelListener cancelListener;
      DialogInterface.OnClickListener negativeListener;
      DialogInterface.OnClickListener positiveListener;
      private DialogParams.Builder params = new DialogParams.Builder(context);

      @Override
      public final DialogBuilder setMessage(String message) {
        params.message = message;
        return this;
      }

      @Override
      public final DialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        // The id is resolved at once, so an id that is not found throws
        // Resources.NotFoundException here rather than in show().
        params.negativeText = context.getResources().getString(resId);
        negativeListener = listener;
        return this;
      }

      @Override
      public final DialogBuilder setNotCancelable() {
        params.cancelable = false;
        return this;
      }

      @Override
      public final DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        return this;
      }

      @Override
      public final DialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        params.positiveText = context.getResources().getString(resId);
        positiveListener = listener;
        return this;
      }

      @Override
      public final DialogBuilder setTitle(int resId) {
        params.title = context.getResources().getString(resId);
        return this;
      }

      @Override
      public final TaskControl show() {
        // A null listener means that button press or cancel is dropped. The -2 and -1 match
        // DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE, so a shared OnClickListener can
        // tell the buttons apart.
        params.listener = new DialogParams.DialogListener() {
          @Override
          public final void onCancel(DialogInterface dialog) {
            // Cancel is forwarded only when a listener was set and the dialog is non-null.
            if ((cancelListener == null) || (dialog == null)) {
              return;
            }
            cancelListener.onCancel(dialog);
          }

          @Override
          public final void onNegative(DialogInterface dialog) {
            if (negativeListener != null) {
              negativeListener.onClick(dialog, -2);
            }
          }

          @Override
          public final void onPositive(DialogInterface dialog) {
            if (positiveListener != null) {
              positiveListener.onClick(dialog, -1);
            }
          }
        };
        String currentTag = DialogFactory.tag;
        StringDecryptor.decrypt("Mk9MfjtPKU8vFEZdWCduKE0JIENUTjZY");
        params.theme = 3;

        // If showDialog returns null, DialogWrapper still accepts it: isActive then gives false
        // and show and stop do nothing.
        Dialog dialog = AppRuntime.getDefaultNotifier().showDialog(params.build());
        return new DialogWrapper(dialog);
      }
    };
  }

  /**
   * A TaskControl over one Dialog. Every method checks for a null dialog first.
   */
  static final class DialogWrapper implements TaskControl {
    private Dialog dialog;

    public DialogWrapper(Dialog dialog) {
      if (dialog == null) {
        return;
      }
      this.dialog = dialog;
      // The constructor calls Dialog.show() itself, so the dialog is made visible as part of
      // DialogBuilder.show().
      show();
    }

    @Override
    public final boolean isActive() {
      if (dialog != null) {
        return dialog.isShowing();
      }
      return false;
    }

    public final void show() {
      if (dialog != null) {
        dialog.show();
      }
    }

    public final void stop() {
      if (dialog != null) {
        dialog.dismiss();
      }
    }
  }
}
