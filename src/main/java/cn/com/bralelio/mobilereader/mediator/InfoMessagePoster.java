/*
 * Keeps the text passed to its constructor and, when run, sends it as the obj of a new what-1001
 * Message to NfcCardReader's static handler.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class InfoMessagePoster implements Runnable {
    private NfcCardReader owner;
    private final String text;

    InfoMessagePoster(NfcCardReader reader, String msg) {
        this.text = msg;
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1001;
        m.obj = this.text;
        NfcCardReader.handler.sendMessage(m);
    }
}
