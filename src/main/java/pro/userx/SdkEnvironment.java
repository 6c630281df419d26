/*
 * Keeps one static context, filled by init or, on first use, lazily from UserXSdk.getContext().
 * The storage path and the device id are derived from that context.
 */
package pro.userx;

import android.content.Context;

import app.recorder.DeviceInfo;
import app.recorder.UserXSdk;

/**
 * Where the SDK keeps its files, and the device id. Falls back to the SDK's application until
 * init is called.
 */
public class SdkEnvironment {
    private static Context context;

    public static void init(Context ctx) {
        // A null argument is ignored; the application context is preferred so that the static
        // field holds no Activity.
        if (ctx != null) context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    private static Context context() {
        if (context == null) init(UserXSdk.getContext());
        return context;
    }

    public static String getBasePath() {
        return context().getFilesDir().getAbsolutePath() + "/userx";
    }

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId(context());
    }
}
