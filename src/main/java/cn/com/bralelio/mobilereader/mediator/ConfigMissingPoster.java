/*
 * Each run sends a what-999 Message to NfcCardReader's static handler, carrying the fixed text
 * that no configuration was obtained through the authorization code.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class ConfigMissingPoster implements Runnable {
    private NfcCardReader owner;

    ConfigMissingPoster(NfcCardReader nfcCardReader) {
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 999;
        m.obj = "通过授权码未获取到配置信息";
        NfcCardReader.handler.sendMessage(m);
    }
}
