/*
 * Shows short or long toasts through one shared Toast object, changing its text and duration on
 * reuse instead of creating a new one each time. Nothing is shown until setContext has supplied a
 * non-null context.
 */
package fenvaro.music.tool.radio.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    private static Toast toast = null;
    private static Context context = null;

    public static void setContext(Context context) {
        ToastHelper.context = context;
    }

    public static void showShortToast(String str) {
        if (context != null) {
            // The first call creates the Toast with the stored context; later calls only update
            // it.
            if (toast == null) {
                toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
            } else {
                toast.setText(str);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    public static void showLongToast(String str) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
            } else {
                toast.setText(str);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.show();
        }
    }
}
