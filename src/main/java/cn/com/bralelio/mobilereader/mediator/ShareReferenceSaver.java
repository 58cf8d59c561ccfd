package cn.com.bralelio.mobilereader.mediator;

import android.content.Context;

/**
 * Keeps the reader's settings in the shared preferences file "mobilereader".
 */
public final class ShareReferenceSaver {
    public static final String PREFERENCES_NAME = "mobilereader";

    public static void saveString(Context context, String key, String value) {
        // apply() writes to disk in the background. A read straight after still sees the new value
        // from memory.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
