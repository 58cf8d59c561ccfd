/*
 * When run, sends NfcCardReader's handler a Message with what 999 and a fixed text saying that no
 * configuration came back for the authorization code.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class ConfigMissingBPoster implements Runnable {
    private NfcCardReader owner;

    ConfigMissingBPoster(NfcCardReader nfcCardReader) {
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 999;
        m.obj = "通过授权码未获取到配置信息";
        NfcCardReader.handler.sendMessage(m);
    }
}
