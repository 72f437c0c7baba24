package net.dorlevex.basketapp.global;

import android.content.Context;

/**
 * Connection type for NetworkChangeReceiver: 1 wifi, 2 mobile, 0 none (CommonFunction.networkState).
 * The application context is passed because CommonFunction keeps the last context in a static
 * field shared by all its instances, and a receiver's context must not end up there.
 */
public class NetworkUtil {

    public static int getConnectivityStatusString(Context context) {
        return new CommonFunction(context.getApplicationContext()).networkState();
    }
}
