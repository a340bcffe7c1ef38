package com.easemob.easeui.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;

/** Tells the user of a new chat event. */
public class EaseNotifier {

    private final Context context;

    public EaseNotifier(Context context) {
        this.context = context;
    }

    /** A short vibration, when the app may vibrate; message may be null. */
    public void viberateAndPlayTone(EMMessage message) {
        if (context == null || context.checkCallingOrSelfPermission(android.Manifest.permission.VIBRATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }
}
