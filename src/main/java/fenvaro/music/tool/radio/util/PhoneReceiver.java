package fenvaro.music.tool.radio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Receives android.intent.action.PHONE_STATE and hands a CallStateListener to TelephonyManager,
 * which then reports every call state change to it.
 */
public class PhoneReceiver extends BroadcastReceiver {
    /**
     * One listener for the process: the system makes a new receiver for each broadcast, and a
     * second registration would report every change twice.
     */
    private static CallStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                listener = new CallStateListener(this);
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }
}
