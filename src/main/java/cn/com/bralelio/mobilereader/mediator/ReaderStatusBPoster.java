/*
 * Sends the owner's statusMessage to NfcCardReader's handler as the obj of a what-1000 Message,
 * reading it when run executes, not at construction.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class ReaderStatusBPoster implements Runnable {
    private NfcCardReader owner;

    ReaderStatusBPoster(NfcCardReader nfcCardReader) {
        // The owner must be non-null, or run throws when it reads statusMessage.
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
