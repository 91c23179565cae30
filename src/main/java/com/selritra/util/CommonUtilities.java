package com.selritra.util;

import android.content.Context;
import android.content.Intent;

/**
 * GCM
 *
 */
public final class CommonUtilities {

    // Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; 

    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";

    public static final String DISPLAY_MESSAGE_ACTION =
            "Selritra";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Only this app's own receivers get the message.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
	
}
