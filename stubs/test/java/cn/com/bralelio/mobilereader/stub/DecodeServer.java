/*
 * STAND-IN for the decode server and its security module, which decrypts the card's files. It
 * listens on loopback TCP and answers one request a connection by the library's wire format. The
 * stand-in card's files are plain, so it copies the text (6012) and photo (6013) as they are.
 */
package cn.com.bralelio.mobilereader.stub;

import cn.com.bralelio.mobilereader.utils.IDCardUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * Serves one request per connection on a daemon thread and loopback port; the first three bytes
 * give the rest's big-endian length. A body under 1494 bytes gets LAST_PACKAGE; otherwise the 1280
 * text and photo bytes are copied undecrypted into a frame closed by an XOR byte and a 16-bit sum.
 */
public class DecodeServer implements AutoCloseable {
    private static final int HEAD_LENGTH = 5 + 32;
    private static final int TEXT_OFFSET = 214;
    private static final int TEXT_LENGTH = 256;
    private static final int PHOTO_LENGTH = 1024;

    private final ServerSocket server;

    public DecodeServer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "decode-server");
        thread.setDaemon(true);
        thread.start();
    }

    public String getPort() {
        return String.valueOf(server.getLocalPort());
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] request = new byte[3];
                in.readFully(request);
                request = Arrays.copyOf(request, 3 + (((request[1] & 0xFF) << 8) | (request[2] & 0xFF)));
                in.readFully(request, 3, request.length - 3);
                OutputStream out = socket.getOutputStream();
                out.write(answer(request));
                out.flush();
            } catch (IOException e) {
                // closed, or a client that went away
            }
        }
    }

    private static byte[] answer(byte[] request) {
        int bodyLength = request.length - HEAD_LENGTH - 1;
        if (bodyLength < TEXT_OFFSET + TEXT_LENGTH + PHOTO_LENGTH) {
            return IDCardUtil.LAST_PACKAGE;
        }
        byte[] payload = new byte[14 + TEXT_LENGTH + PHOTO_LENGTH + 1];
        byte[] head = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x05, 0x08, 0, 0, (byte) 0x90,
                0x01, 0x00, 0x04, 0x00};
        System.arraycopy(head, 0, payload, 0, head.length);
        System.arraycopy(request, HEAD_LENGTH + TEXT_OFFSET, payload, 14, TEXT_LENGTH + PHOTO_LENGTH);
        for (int i = 5; i < payload.length - 1; i++) {
            payload[payload.length - 1] ^= payload[i];
        }

        byte[] frame = new byte[6 + payload.length + 2];
        frame[0] = (byte) 0xFF;
        frame[1] = 0x09;
        frame[2] = 0x02;
        frame[3] = 0x01;
        frame[4] = (byte) (payload.length >> 8);
        frame[5] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 6, payload.length);
        int sum = 0;
        for (byte b : payload) {
            sum += b & 0xFF;
        }
        frame[frame.length - 2] = (byte) (sum >> 8);
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
