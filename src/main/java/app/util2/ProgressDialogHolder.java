/*
 * Keeps one progress dialog, together with its progress step, title and message, in static fields.
 * Each message that reaches progressHandler adds the stored step to the bar, refreshes the message
 * and title, and closes the dialog once the bar reaches its maximum. The handler is bound to the
 * looper of the thread that first loads this class. dismissDialog closes the dialog only if it is
 * showing, and then drops the reference.
 */
package app.util2;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

public abstract class ProgressDialogHolder {
    private static ProgressDialog dialog;
    private static int progress;
    private static String title;
    private static String message;

    static String getMessageText() {
        return message;
    }

    private static int getProgress() {
        return progress;
    }
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @SuppressWarnings("deprecation")
    static private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.incrementProgressBy(getProgress());
            dialog.setMessage(getMessageText());
            dialog.setTitle(getTitle());
            if (dialog.getProgress() == dialog.getMax()) {
                dialog.dismiss();
            }
        }
    };


    private static String getTitle() {
        return title;
    }


}
