/*
 * When run, sends a what-1000 Message whose fixed text reports 6011 as being read to
 * NfcCardReader's static handler.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class Read6011Poster implements Runnable {
    private NfcCardReader owner;

    Read6011Poster(NfcCardReader reader) {
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1000;
        m.obj = "6011读取中........";
        NfcCardReader.handler.sendMessage(m);
    }
}
