/*
 * Stores the constructor's text and, each time it runs, sends it unchanged as obj of a new
 * what-1001 Message through NfcCardReader's handler.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class ReplyMessagePoster implements Runnable {
    private NfcCardReader owner;
    private final String text;

    ReplyMessagePoster(NfcCardReader reader, String s) {
        this.text = s;
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1001;
        m.obj = this.text;
        NfcCardReader.handler.sendMessage(m);
    }
}
