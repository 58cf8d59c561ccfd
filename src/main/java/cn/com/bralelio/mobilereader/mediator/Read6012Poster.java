/*
 * Each run builds a Message with what 1000 and the fixed text reporting 6012 as being read, then
 * sends it to NfcCardReader's handler.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class Read6012Poster implements Runnable {
    private NfcCardReader owner;

    Read6012Poster(NfcCardReader nfcCardReader) {
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1000;
        m.obj = "6012读取中........";
        NfcCardReader.handler.sendMessage(m);
    }
}
