/*
 * Each run sends a what-1000 Message with the fixed text reporting 6013 as being read, using the
 * longer ellipsis, to NfcCardReader's handler.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class Read6013bPoster implements Runnable {
    private NfcCardReader owner;

    Read6013bPoster(NfcCardReader reader) {
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1000;
        m.obj = "6013读取中........";
        NfcCardReader.handler.sendMessage(m);
    }
}
