/*
 * Checks the app's authorization with a remote service off the main thread and reports the outcome
 * through NFCReaderHelper's handler. doInBackground calls validateAuthorization, which sends the
 * app key, the secret and the device details, then parses the JSON reply. On code "200" it stores
 * the returned ip, port and whiteId in static fields and in shared preferences. onPostExecute then
 * passes the resulting text to deliverResult, which posts it as a TextMessageTask.
 */
package cn.com.bralelio.mobilereader;

import android.os.AsyncTask;

import cn.com.bralelio.mobilereader.mediator.NfcCardReader;
import cn.com.bralelio.mobilereader.mediator.ShareReferenceSaver;
import cn.com.bralelio.mobilereader.utils.AuthHttpClient;

import java.util.HashMap;

import org.json.JSONObject;

final class CardAuthTask extends AsyncTask {
    private NFCReaderHelper readerHelper;

    private CardAuthTask(NFCReaderHelper helper) {
    }

    /**
     * Assigns a user-facing text on every branch: the server's message, a fixed fallback, or a
     * fixed error text.
     */
    private static String validateAuthorization() {
        String info = "";
        String id = "";
        String s = "";

        try {
            // If reading the device identity throws, info and id stay empty and the request is
            // still sent with them.
            DeviceIdentity manager = new DeviceIdentity(NFCReaderHelper.context);
            info = manager.getDeviceInfo();
            id = manager.getHashedDeviceId();
        } catch (Exception err) {
        }

        HashMap params = new HashMap();
        params.put("memo2", "99");
        // Called only from doInBackground, so this request runs on the AsyncTask worker thread.
        s = AuthHttpClient.request("http://auth.reader.example:8585/nfcreader/public/auth/validate",
                params, NFCReaderHelper.appKey, NFCReaderHelper.appSecret, info, id);

        // The results of these comparisons are not used
        if (!s.equals(AuthHttpClient.RESULT_ERROR)) {
            s.equals(AuthHttpClient.RESULT_TIMEOUT);
        }

        String result;
        // A null or empty reply skips parsing and yields the retry text.
        if (s != null && s.length() > 0) {
            try {
                String code;
                String message;
                JSONObject json;
                // getString throws when a key is missing, so a reply without code or message ends
                // in the catch below with the exception text.
                code = (json = new JSONObject(s)).getString("code");
                message = json.getString("message");
                // Example: a reply with code "200", message "ok", an ip, port "9000" and whiteId
                // "T1" sets serverPort to "9000" and deviceId to "T1", and returns "ok".
                if (code != null && "200".equals(code)) {
                    result = message;
                    // A missing ip, port or whiteId throws here, so the catch replaces the message
                    // already held in result and the static fields keep their old values.
                    String serverIp = json.getString("ip");
                    String ip = serverIp;
                    String serverPort = json.getString("port");
                    String port = serverPort;
                    String terminalId = json.getString("whiteId");
                    String whiteId = terminalId;

                    try {
                        json.getString("memo2");
                    } catch (Exception err) {
                    }

                    // The static fields are set before saving, so the new values still apply to
                    // this run if saving to preferences fails.
                    NfcCardReader.serverIp = ip;
                    NfcCardReader.serverPort = port;
                    SocketClient.deviceId = whiteId;

                    try {
                        ShareReferenceSaver.saveString(NFCReaderHelper.context, "nfc_ip", ip);
                        ShareReferenceSaver.saveString(NFCReaderHelper.context, "nfc_port", port);
                        ShareReferenceSaver.saveString(NFCReaderHelper.context, "nfc_deviceId", whiteId);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } else {
                    try {
                        // In this branch a non-null code is never "200", so the saved settings are
                        // cleared whenever a code is present.
                        if (code != null && (!"200".equals(code) || "400".equals(code))) {
                            ShareReferenceSaver.saveString(NFCReaderHelper.context, "nfc_ip", "");
                            ShareReferenceSaver.saveString(NFCReaderHelper.context, "nfc_port", "");
                            ShareReferenceSaver.saveString(NFCReaderHelper.context, "nfc_deviceId", "");
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                    if (message != null && !"".equals(message)) {
                        result = message;
                    } else {
                        result = "授权码校验失败，其他原因";
                    }
                }
            } catch (Exception err) {
                result = "授权码校验失败,异常";
                err.printStackTrace();
            }
        } else {
            result = "授权码校验出现问题，请重试";
        }

        return result;
    }

    /**
     * 授权结果 回调
     */
    private void deliverResult(String result) {
        super.onPostExecute(result);
        //通过返回授权码，得到发送消息
        String msg = result;
        // validateAuthorization returns plain text, so parsing here usually throws and msg keeps
        // the raw text; only a JSON object with a message key replaces it.
        try {
            JSONObject json = new JSONObject(result);
            msg = json.getString("message");
        } catch (Exception err) {
            err.printStackTrace();
        }
        //授权回调
        try {
            // The text is shown through NFCReaderHelper's handler; any failure here, such as a
            // null handler, is only printed.
            NFCReaderHelper.handler.post(new TextMessageTask(this, msg));
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cast holds because doInBackground returns only the String from
        // validateAuthorization.
        deliverResult((String) result);
    }

    protected final Object doInBackground(Object... objects) {
        return CardAuthTask.validateAuthorization();
    }

    /* synthetic */ CardAuthTask(NFCReaderHelper helper, byte b) {
        // Delegates to the private constructor; the byte argument is not used.
        this(helper);
    }
}
