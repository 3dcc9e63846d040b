package ro.lorrerio.hotnewsro.hygiene;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Applies progress bundles to a dialog: -1 or a missing "prog_value" and a missing "prog_text"
 * leave it as it is; 100 means the work is done and closes it.
 */
public class MyProgressHandler extends Handler {
    private final ProgressDialog mDialog;

    public MyProgressHandler(ProgressDialog dialog) {
        super(Looper.getMainLooper());
        mDialog = dialog;
    }

    /**
     * Hands a progress bundle from a background task to the dialog, on the main thread.
     */
    public void sendProgress(Bundle progress) {
        Message msg = obtainMessage();
        msg.setData(progress);
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        int value = data.getInt("prog_value", -1);
        String text = data.getString("prog_text");
        if (text != null) {
            mDialog.setMessage(text);
        }
        if (value != -1) {
            mDialog.setProgress(value);
        }
        if (value >= 100 && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
