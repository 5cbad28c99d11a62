/*
 * Base parser for replies. A packet is the 4-byte head "VHSM", a 2-byte flag, a 4-byte version, a
 * 4-byte series number, a 4-byte little-endian data length and then the data area. parse reads
 * these in order into public fields and rejects a wrong head or a flag other than the subclass's
 * reallyFlag. Subclasses call parse first and then decode data themselves. A 9-byte data area that
 * starts with "error" is an error packet, whose trailing int becomes errorCode.
 */
package com.ralvalor.initvhsm.net.bean.response;

import com.ralvalor.initvhsm.net.bean.ErrorCode;
import com.ralvalor.initvhsm.utils.ConvertUtil;

import java.io.EOFException;
import java.util.Arrays;

import okio.Buffer;

/**
 * 自研安全盒返回数据包
 *
 */
public abstract   class Response {

    public static final byte[] ERROR = "error".getBytes();
    /**
     * Five bytes of "error" plus a 4-byte little-endian code.
     */
    public static final int ERROR_LEN = 9;
    public static final byte[] HEAD = "VHSM".getBytes();

    public byte[] flag; // 这2个字节是标志
    public byte[] version; // 这4个字节是版本号
    public byte[] seriesNumber; // 这4个字节是序列号
    public int dataLen; // 这4个字节是后面数据区的大小
    public byte[] data; // 这里是数据，数据区.
    /**
     * Stays -1 until parse records a failure. A successful parse does not change it.
     */
    public int errorCode = -1;

    /**
     * 返回这个包中应该有的标志.
     *
     * @return
     */
    abstract protected byte[] reallyFlag();

    /**
     * Cuts out the data area without checking head or flag. Any exception, such as a buffer under
     * 14 bytes or a negative length, yields null. A length running past the buffer gives a result
     * padded with zero bytes by Arrays.copyOfRange.
     */
    public byte[] getOnlyData(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return null;
        }

        try {
            int start = 14;//除去HEAD和FLAG、version、seriesNumber之后的偏移量
            int end = start + 4;
            byte[] lenBytes = Arrays.copyOfRange(buffer, start, end);
            // For example, bytes 05 00 00 00 at offsets 14–17 give 5, so offsets 18–22 are
            // returned.
            int len = ConvertUtil.bytesToIntLe(lenBytes);
            //len 表示数据区的长度
            start = end;
            end = end + len;
            return Arrays.copyOfRange(buffer, start, end);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将接收到的字节进行解析，
     *
     * @param buffer
     * @return 如果解析失败(包头和flag不一致))，请看错误码
     */
    public boolean parse(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            // This code sets no data at all apart from malformed data, which gets RET_NOT_RESPONSE
            // or RET_EXCEPTION.
            errorCode = ErrorCode.RET_NET_EXCEPTION;
            return false;
        }
        Buffer b = new Buffer();
        b.write(buffer);

        try {
            //先判断包头
            byte[] head = b.readByteArray(4);
            if (!Arrays.equals(head, Response.HEAD)) {
                errorCode = ErrorCode.RET_NOT_RESPONSE;
                return false;
            }
            //判断flag
            flag = b.readByteArray(2);
            if (!Arrays.equals(flag, this.reallyFlag())) {
                errorCode = ErrorCode.RET_NOT_RESPONSE;
                return false;
            }
            //补过本次的长度字节，
            version = b.readByteArray(4);
            seriesNumber = b.readByteArray(4);
            dataLen = b.readIntLe();
            //判断包内数据是什么，根据长度读取数据.
            if (dataLen > b.size()) {
                errorCode = ErrorCode.RET_EXCEPTION;
                return false;
            }
            data = b.readByteArray(dataLen);
            //如果包中长度只有9， 并且前面得到的字节也是"error". 这个包就应该是错误包，解析错误吗，并且退出。
            if (dataLen == Response.ERROR_LEN) {
                if (Arrays.equals(Arrays.copyOf(this.data, Response.ERROR.length), Response.ERROR)) {
                    Buffer eb = new Buffer();
                    eb.write(this.data);
                    eb.readByteArray(Response.ERROR.length);
                    // For example, data "error" followed by 05 00 00 00 sets errorCode to 5, and
                    // parse returns false.
                    errorCode = eb.readIntLe();
                    return false;
                }
            }

        } catch (EOFException exception) {
            exception.printStackTrace();
            // An EOF here means the packet ended inside the fixed 18-byte header.
            errorCode = ErrorCode.RET_EXCEPTION;
            return false;
        }

        return true;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
