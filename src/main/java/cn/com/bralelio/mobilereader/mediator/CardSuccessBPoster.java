/*
 * When run, sends NfcCardReader's static handler a new Message with what 1000 and the fixed
 * read-success text.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class CardSuccessBPoster implements Runnable {
    private NfcCardReader owner;

    CardSuccessBPoster(NfcCardReader nfcCardReader) {
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1000;
        m.obj = "读卡成功";
        NfcCardReader.handler.sendMessage(m);
    }
}
