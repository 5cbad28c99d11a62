/*
 * Sends a request over a new TCP connection and reads back a framed reply: an 18-byte header whose
 * last four bytes hold the body length as a little-endian int, then that many body bytes. create
 * checks and stores the host. send(byte[]) opens a socket through getSocket, hands it to
 * send(Socket, byte[]) and closes it afterwards. connectIPAndPort only checks that a connection
 * can be opened, with nothing sent. Failures come back as null or an error code rather than as
 * exceptions.
 */
package com.ralvalor.initvhsm.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralvalor.initvhsm.net.bean.ErrorCode;
import com.ralvalor.initvhsm.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;

import okio.Buffer;

public class NetManager {
    private Context context;
    private String ip;
    private int port;

    private NetManager(Context context, String ip, int port) {
        this.context = context;
        this.ip = ip;
        this.port = port;
    }

    public static NetManager create(Context context, String ip, int port){
        // A null context or a null or empty ip throws at once; the port is passed through
        // unchecked.
        if(context == null || TextUtils.isEmpty(ip)){
            throw new NullPointerException("Param is null!");
        }
        return new NetManager(context, ip, port);
    }

    /**
     * 连接ip所指定的服务器
     * @param ip
     * @param port
     * @return 0为成功，否则失败
     */
    public static int connectIPAndPort(String ip, int port){
        // The probe socket is closed straight away, so a later send opens its own connection, with
        // a 15 s connect timeout instead of this 10 s one.
        if(connect(ip, port)){
            return 0;
        }else{
            return ErrorCode.RET_NET_INIT_ERROR;
        }
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    /**
     * 发送数据
     * @param buffer 要发送的数据
     * @return 返回的数据，可为null
     */
    public byte[] send(byte[] buffer){
        // Connects with a 15 s timeout. If the connect fails, the socket is null and the result is
        // null. The socket is closed once the reply is read.
        Socket socket = getSocket();
        byte[] result = send(socket, buffer);
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null for a null socket, when no header arrives within 10 s, when a read of the body
     * waits more than 10 s, or on IOException or NullPointerException.
     */
    public byte[] send(Socket socket, byte[] buffer){
        try {
            if(socket == null){
                return null;
            }
            // With this read timeout, a blocking body read that waits over 10 s throws
            // SocketTimeoutException, an IOException, which is caught below and gives null.
            socket.setSoTimeout(10000);
            socket.getOutputStream().write(buffer);

            long start = System.currentTimeMillis();

            InputStream is = socket.getInputStream();
            // Polls available() every 5 ms until the whole header is buffered; the clock starts
            // after the write, so a header arriving after, say, 10.2 s gives null.
            while(true) {
                SystemClock.sleep(5);
                long now = System.currentTimeMillis();
                long time = now - start;
                if(time > 10000){
                    return null;
                }

                // 等待至少收到18字节的包头
                int len = is.available();
                if(len < 18){
                    continue;
                }

                LogUtil.log("available len = " + len);

                Buffer result = new Buffer();
                byte[] headBuffer = new byte[18];
                is.read(headBuffer);
                result.write(headBuffer);
                // 包头最后4字节为小端序的数据长度
                int dataLen = getIntFromBytes(Arrays.copyOfRange(headBuffer, headBuffer.length - 4, headBuffer.length));

                // sum counts body bytes read so far; sleepTime adds up 10 ms pauses after end of
                // stream and resets whenever data arrives.
                int sum = 0, sleepTime=0;
                byte[] tmp = new byte[4096];
                while (true) {
                    // A dataLen of 0 or below skips the body, so only the 18 header bytes are
                    // returned.
                    if(sum >= dataLen){
                        break;
                    }
                    len = is.read(tmp);
                    // After end of stream every read returns -1, so the loop ends after about 5 s
                    // of pauses and returns whatever was read.
                    if(len == -1){
                        if(sum >= dataLen){
                            break;
                        }
                        SystemClock.sleep(10);
                        sleepTime += 10;
                        if(sleepTime > 5000){
                            break;
                        }
                        continue;
                    }
                    // tmp holds up to 4096 bytes, so a read can go past dataLen; those extra bytes
                    // are kept in the result too.
                    result.write(tmp, 0, len);
                    sum += len;
                    sleepTime = 0;
                }

                // The returned array is header followed by body, e.g. 18 + 16 = 34 bytes for the
                // header above.
                return result.readByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return null;
    }

    public Socket getSocket(){
        return getSocket(getIp(), getPort());
    }

    /**
     * Returns null when the connect fails or passes 15 s, including an unresolved host;
     * send(Socket, byte[]) turns that null into a null reply.
     */
    public Socket getSocket(String ip, int port){
        Socket socket = new Socket();
        SocketAddress address = new InetSocketAddress(ip, port);
        try {
            socket.connect(address, 15000);
            return socket;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean connect(String ip, int port){
        try {
            Socket socket = new Socket();
            SocketAddress address = new InetSocketAddress(ip, port);
            socket.connect(address, 10000);
            socket.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Expects exactly four bytes; okio reads them low byte first, so {0x00, 0x01, 0x00, 0x00}
     * gives 256.
     */
    private int getIntFromBytes(byte[] b){
        Buffer buffer = new Buffer();
        buffer.write(b);
        return buffer.readIntLe();
    }
}
