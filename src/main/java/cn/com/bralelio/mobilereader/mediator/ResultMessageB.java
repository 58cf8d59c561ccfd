/*
 * Keeps the given text and, when run, wraps it as obj in a new what-1001 Message sent to
 * NfcCardReader's static handler.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class ResultMessageB implements Runnable {
    private NfcCardReader owner;
    private final String text;

    ResultMessageB(NfcCardReader reader, String msgText) {
        this.text = msgText;
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1001;
        m.obj = this.text;
        NfcCardReader.handler.sendMessage(m);
    }
}
