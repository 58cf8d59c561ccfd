/*
 * When run, sends a what-1000 Message with a fixed text saying the uid could not be obtained to
 * NfcCardReader's handler.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

final class UidFailPoster implements Runnable {
    private NfcCardReader owner;

    UidFailPoster(NfcCardReader nfcCardReader) {
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1000;
        m.obj = "uid信息获取失败";
        NfcCardReader.handler.sendMessage(m);
    }
}
