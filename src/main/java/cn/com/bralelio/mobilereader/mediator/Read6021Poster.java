/*
 * When run, sends a what-1000 Message with the fixed text reporting 6021 as being read, using a
 * short ellipsis, to NfcCardReader's handler.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class Read6021Poster implements Runnable {
    private NfcCardReader owner;

    Read6021Poster(NfcCardReader nfcCardReader) {
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1000;
        m.obj = "6021读取中....";
        NfcCardReader.handler.sendMessage(m);
    }
}
