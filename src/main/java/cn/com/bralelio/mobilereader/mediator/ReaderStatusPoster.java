/*
 * When run, reads the current statusMessage from the reader passed to its constructor and sends it
 * in a what-1000 Message to NfcCardReader's handler.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class ReaderStatusPoster implements Runnable {
    private NfcCardReader owner;

    ReaderStatusPoster(NfcCardReader nfcCardReader) {
        this.owner = nfcCardReader;
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1000;
        m.obj = this.owner.statusMessage;
        NfcCardReader.handler.sendMessage(m);
    }
}
