/*
 * Builds one text from FrameCodec's idBytes, keyB and sessionKey and sends it to NfcCardReader's
 * handler in a Message with what 1001.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.Message;

import cn.com.bralelio.mobilereader.FrameCodec;
import cn.com.bralelio.mobilereader.utils.BirthdayParser;

final class KeyConversionPoster implements Runnable {
    private NfcCardReader owner;

    KeyConversionPoster(NfcCardReader reader) {
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 1001;
        // The three arrays are read when run executes, not when the poster is built, so the text
        // shows their values at that moment, each converted by BirthdayParser.bytesToString.
        m.obj = new StringBuilder("转换前秘钥")
                .append(BirthdayParser.bytesToString(FrameCodec.idBytes))
                .append(",转换后秘钥")
                .append(BirthdayParser.bytesToString(FrameCodec.keyB))
                .append(",guid")
                .append(BirthdayParser.bytesToString(FrameCodec.sessionKey))
                .toString();
        NfcCardReader.handler.sendMessage(m);
    }
}
