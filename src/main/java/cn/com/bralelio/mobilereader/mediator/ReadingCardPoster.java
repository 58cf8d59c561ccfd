/*
 * When run, sends a what-1000 Message with the fixed card-reading-in-progress text to
 * NfcCardReader's static handler.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class ReadingCardPoster implements Runnable {
    private NfcCardReader owner;

    ReadingCardPoster(NfcCardReader nfcCardReader) {
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1000;
        m.obj = "读卡中......";
        NfcCardReader.handler.sendMessage(m);
    }
}
