/*
 * Each run sends a what-999 Message to NfcCardReader's handler, carrying the fixed text that the
 * device does not support NFC-B reading.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class NfcbUnsupportedPoster implements Runnable {
    private NfcCardReader owner;

    NfcbUnsupportedPoster(NfcCardReader nfcCardReader) {
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 999;
        m.obj = "该设备不支持NFCB读取";
        NfcCardReader.handler.sendMessage(m);
    }
}
