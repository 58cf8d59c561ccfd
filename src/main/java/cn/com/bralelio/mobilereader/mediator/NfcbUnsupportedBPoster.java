/*
 * When run, sends NfcCardReader's static handler a Message with what 999 and a fixed text saying
 * this device cannot read NFC-B.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class NfcbUnsupportedBPoster implements Runnable {
    private NfcCardReader owner;

    NfcbUnsupportedBPoster(NfcCardReader nfcCardReader) {
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 999;
        m.obj = "该设备不支持NFCB读取";
        NfcCardReader.handler.sendMessage(m);
    }
}
