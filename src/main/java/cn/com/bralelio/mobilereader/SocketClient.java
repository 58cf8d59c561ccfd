/*
 * Keeps one static TCP socket for a framed request/reply exchange. connect2 opens it, sendFrame
 * turns two hex strings into a frame, writes it and reads until FrameFilter sees a whole reply,
 * and closeSocket shuts it. sendFrame uses the shared socket directly, so connect2 has to succeed
 * first. Every public method catches its own exceptions and reports trouble through a return value
 * or lastError. The private methods are hex, date-digit and checksum helpers.
 */
package cn.com.bralelio.mobilereader;

import cn.com.bralelio.mobilereader.utils.FrameFilter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketClient
{
  /**
   * Shared by every caller; connectOnce replaces it on each attempt.
   */
  private static Socket socket = null;
	public static String statusText = "";
	/**
	 * Set by sendFrame to the text of the exception it caught.
	 */
	public static String lastError = null;
	public static String deviceId = "";
	
	@SuppressWarnings("unused")
	private static int checksum(String hexValue) {
		// Sums the characters' encoded bytes, not parsed hex values: "0A" gives 48 + 65 = 113.
		byte[] bytes = hexValue.getBytes();
		int sum = 0;
		for (int i = 0; i < bytes.length; i++) {
			sum += bytes[i];
		}
		return sum;
	}
	
	/**
	 * Makes at most two attempts, each after a 100 ms pause, and stops once the socket is open and
	 * connected. If both attempts fail, it returns the unconnected socket from the last attempt,
	 * which isSocketClosed reports as closed.
	 */
	public static synchronized Socket connect2(String ipAddress, String portStr) {
		for (int i = 0; i < 2; i++) {
			if((socket != null) && !isSocketClosed(socket))
				break;
			try {
				Thread.sleep(100L);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
      connectOnce(ipAddress, portStr);
		}
		return socket;
	}

	/**
	 * Errors on close are swallowed; the field keeps the closed socket, which isSocketClosed then
	 * reports as closed.
	 */
	public static void closeSocket() {
    try
    {
      if ((socket != null) && (!socket.isClosed())) {
        socket.close();
      }
   }
    catch (Exception localException) {
      return;
    }
  }

  /**
   * Null, closed and never-connected sockets all count as closed.
   */
  public static Boolean isSocketClosed(Socket paramSocket) {
    try {
      if (paramSocket == null) {
        return true;
      }
      return paramSocket.isClosed() || !paramSocket.isConnected();
    }
    catch (Exception localException) {
      return true;
    }
  }

	/**
	 * Uses a 2-second connect timeout; the 5-second read timeout makes a silent server end
	 * sendFrame's read with an exception and a null return. A bad port string or failed connect is
	 * only logged, leaving socket set to the new unconnected Socket.
	 */
	private static void connectOnce(String ipAddress, String portStr) {
		try {
			socket = new Socket();
			InetSocketAddress localInetSocketAddress = new InetSocketAddress(ipAddress, Integer.parseInt(portStr));
			socket.connect(localInetSocketAddress, 2000);
			socket.setTcpNoDelay(true);
			socket.setSoTimeout(5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
  
  /**
   * Writes each byte as two lowercase hex digits plus a space, so {10, -1} gives "0a ff "; null or
   * empty input gives null.
   */
  private static String toHexString(byte[] paramArrayOfByte)
  {
    StringBuilder localStringBuilder = new StringBuilder("");
    if ((paramArrayOfByte == null) || (paramArrayOfByte.length <= 0))
      return null;
    for (int i = 0; i < paramArrayOfByte.length; i++) {
      int j = paramArrayOfByte[i] & 0xFF;
      String str = Integer.toHexString(j);
      if (str.length() < 2)
        localStringBuilder.append(0);
      localStringBuilder.append(str + " ");
    }
    return localStringBuilder.toString();
  }

  @SuppressWarnings("unused")
	private static String reorderDateDigits(String paramString)
  {
    String str = "";
    if (paramString != null) {
      String[] arrayOfString = paramString.split("-");
      if (arrayOfString[0].length() == 8)
        str = arrayOfString[0].substring(6, 8) + arrayOfString[0].substring(4, 6) + arrayOfString[0].substring(2, 4) + arrayOfString[0].substring(0, 2);

      if (arrayOfString[1].length() == 4)
        str = str + arrayOfString[1].substring(2, 4) + arrayOfString[1].substring(0, 2);

      if (arrayOfString[2].length() == 4)
        str = str + arrayOfString[2].substring(2, 4) + arrayOfString[2].substring(0, 2);

      str = str + arrayOfString[3] + arrayOfString[4];
   }
    return str;
  }
  
  /**
   * Parses each character pair in base 16; null or empty input returns null, and the input needs
   * an even length.
   */
  private static byte[] hexToBytes(String paramString)
  {
    byte[] arrayOfByte1 = null;
    if ((paramString != null) && (!"".equals(paramString))) {
      byte[] arrayOfByte2 = paramString.getBytes();
      arrayOfByte1 = new byte[arrayOfByte2.length / 2];
      for (int i = 0; i < arrayOfByte2.length; i += 2)
        arrayOfByte1[(i / 2)] = ((byte)Integer.parseInt(new String(arrayOfByte2, i, 2), 16));
    }
    return arrayOfByte1;
  }

  /**
   * Writes buildFrame(head, body) on the socket that connect2 opened, and reads the reply until
   * it is a complete frame or the server closes. Returns null on an error, with lastError set.
   */
  public static byte[] sendFrame(String head, String body)
  {
    try {
      OutputStream out = socket.getOutputStream();
      out.write(buildFrame(head, body));
      out.flush();
      InputStream in = socket.getInputStream();
      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      // Re-checks the whole accumulated reply after every read, so a frame split across reads is
      // rejoined; end of stream returns whatever has arrived.
      while (!FrameFilter.isComplete(reply.toByteArray())) {
        int n = in.read(buffer);
        if (n < 0)
          break;
        reply.write(buffer, 0, n);
      }
      return reply.toByteArray();
    }
    catch (Exception localException) {
      lastError = localException.toString();
      return null;
    }
  }

  /**
   * Lays out the 5 header bytes, then head, then body, then a checksum. Byte 0 is 0xAA, bytes 1-2
   * hold the frame length minus 3 with the high byte first, and byte 3 is 1. Both strings must be
   * non-empty hex, because an empty one converts to null here.
   */
  private static byte[] buildFrame(String head, String body)
  {
    byte[] header = new byte[5];
    header[0] = -86;
    header[3] = 1;

    byte[] headBytes = hexToBytes(head);

    byte[] bodyBytes = hexToBytes(body);

    byte[] frame = new byte[header.length + headBytes.length + bodyBytes.length + 1];

    for (int i = 0; i < header.length; i++) {
      frame[i] = header[i];
    }
    frame[1] = ((byte)((frame.length - 3 & 0xFF00) / 256));

    frame[2] = ((byte)(frame.length - 3));

    for (int i = 0; i < headBytes.length; i++) {
      frame[(header.length + i)] = headBytes[i];
    }
    for (int i = 0; i < bodyBytes.length; i++) {
      frame[(header.length + headBytes.length + i)] = bodyBytes[i];
    }
    // Sums bytes 1 up to the one before the checksum slot, which still holds 0; signed addition
    // still gives the right low 8 bits. Head "01" and body "02" make 8 bytes with length field 00
    // 05, and the sum 0+5+1+0+1+2 = 9 gives checksum 09.
    int sum = 0;
    for (int i = 1; i < frame.length; i++) {
      sum += frame[i];
    }
    frame[(frame.length - 1)] = ((byte)(sum & 0xFF));

    return frame;
  }

  /**
   * Follows the same length and checksum rules as buildFrame but takes ready-made bytes. The first
   * array goes at the start and its bytes 1 and 2 are overwritten with the length. The total size
   * is both lengths plus one.
   */
  private static byte[] buildPacket(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
  {
    byte[] arrayOfByte = new byte[paramArrayOfByte1.length + paramArrayOfByte2.length + 1];

    for (int i = 0; i < paramArrayOfByte1.length; i++) {
        arrayOfByte[i] = paramArrayOfByte1[i];
    }
    arrayOfByte[1] = ((byte)((arrayOfByte.length - 3 & 0xFF00) / 256));

    arrayOfByte[2] = ((byte)(arrayOfByte.length - 3));

    // payload always starts after the 5-byte header
    for (int i = 0; i < paramArrayOfByte2.length; i++) {
      arrayOfByte[(i + 5)] = paramArrayOfByte2[i];
    }
    int j = 0;
    for (int i = 1; i < arrayOfByte.length; i++) {
      j += arrayOfByte[i];
    }
    arrayOfByte[(arrayOfByte.length - 1)] = ((byte)(j & 0xFF));

    return arrayOfByte;
  }
}
