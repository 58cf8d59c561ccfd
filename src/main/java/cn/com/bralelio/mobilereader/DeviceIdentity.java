package cn.com.bralelio.mobilereader;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cn.com.bralelio.mobilereader.utils.BirthdayParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The device's identity as the licence server sees it.
 */
public class DeviceIdentity {
    private final Context context;

    public DeviceIdentity(Context context) {
        this.context = context;
    }

    /**
     * @return maker and model, e.g. "Google Pixel 8"
     */
    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * @return the SHA-256 of ANDROID_ID, as hex
     */
    public String getHashedDeviceId() throws NoSuchAlgorithmException {
        // ANDROID_ID may come back null. String.valueOf then hashes the text "null", so the result
        // is always defined.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8));
        // 64 upper-case hex digits for the 32-byte hash.
        return BirthdayParser.bytesToString(hash);
    }
}
