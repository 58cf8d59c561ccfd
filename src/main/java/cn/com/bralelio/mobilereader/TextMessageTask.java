/*
 * Posts its text to NFCReaderHelper's static handler as a message with what = 999, so a helper
 * must have been constructed first.
 */
package cn.com.bralelio.mobilereader;

import android.os.Message;

final class TextMessageTask
  implements Runnable
{
  private final String text;
  private CardAuthTask owner;

  TextMessageTask(CardAuthTask paramCardAuthTask, String paramString)
  {
    this.text = paramString;
  }

  @Override
  public final void run() {
    Message localMessage = new Message();
    localMessage.what = 999;
    localMessage.obj = this.text;
    NFCReaderHelper.handler.sendMessage(localMessage);
  }
}
