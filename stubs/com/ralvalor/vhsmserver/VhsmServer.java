/*
 * Stand-in for the VHSM management server, which can't be had: a small working replacement that
 * speaks the library's protocol on a loopback port and keeps its state in memory. It issues its
 * own SM2 certificate at start, signed by the CA whose certificate ships as the asset
 * SubCa_sm2.cer (the CA's key is CA_KEY below), prints each SMS code instead of sending it, and
 * offers what the server's administrators do: approve or reject an application.
 */
package com.ralvalor.vhsmserver;

import android.util.Pair;

import com.ralvalor.initvhsm.net.bean.BindPersonParas;
import com.ralvalor.initvhsm.net.bean.CodeInfo;
import com.ralvalor.initvhsm.net.bean.DeviceInfo;
import com.ralvalor.initvhsm.net.bean.DeviceInformation;
import com.ralvalor.initvhsm.net.bean.ErrorCode;
import com.ralvalor.initvhsm.net.bean.GetVerifyTypeBean;
import com.ralvalor.initvhsm.net.bean.PersonImportInfo;
import com.ralvalor.initvhsm.net.bean.PersonInfo;
import com.ralvalor.initvhsm.net.bean.RegistParas;
import com.ralvalor.initvhsm.net.bean.RegisterInfo;
import com.ralvalor.initvhsm.net.bean.TypeStatus;
import com.ralvalor.initvhsm.net.bean.VerifyCodeInfo;
import com.ralvalor.initvhsm.net.bean.business.ApplyStatus;
import com.ralvalor.initvhsm.utils.ConvertUtil;
import com.ralvalor.initvhsm.utils.EncDecData;
import com.ralvalor.initvhsm.utils.GsonUtil;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.BigIntegers;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;

public class VhsmServer implements Closeable {

    private static final BigInteger CA_KEY = new BigInteger(
            "8d4f3b7e0c2a91e65b3f7d20a4c9e1b8f62d7a0359c4e81b2f6a0d9c37e5b412", 16);
    private static final X500Name CA_NAME = new X500Name("CN=VHSM Stand-in CA");
    private static final ECDomainParameters SM2 = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    private static final AlgorithmIdentifier SM3_WITH_SM2 = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
    private static final byte[] OK = new byte[0];

    private final SecureRandom random = new SecureRandom();
    private final ServerSocket serverSocket;
    private final BigInteger key;
    private final byte[] cert;
    private final Map<String, DeviceInfo> devices = new HashMap<>();
    private final Map<String, int[]> applyStatus = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> sent = new HashMap<>();

    public VhsmServer(int port) throws IOException {
        this(port, CA_KEY);
    }

    /**
     * @param caKey the key of the CA that signs this server's certificate
     */
    public VhsmServer(int port, BigInteger caKey) throws IOException {
        key = BigIntegers.createRandomInRange(BigInteger.ONE, SM2.getN().subtract(BigInteger.ONE), random);
        cert = issue(new X500Name("CN=VHSM Stand-in Server"), key, caKey, 30);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "vhsm-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * An SM3withSM2 certificate of the subject's key, signed with caKey by CA_NAME. The asset
     * SubCa_sm2.cer is issue(CA_NAME, CA_KEY, CA_KEY, 50).
     */
    private static byte[] issue(X500Name subject, BigInteger subjectKey, BigInteger caKey, int years) throws IOException {
        long now = System.currentTimeMillis();
        V3TBSCertificateGenerator generator = new V3TBSCertificateGenerator();
        generator.setSerialNumber(new ASN1Integer(now));
        generator.setSignature(SM3_WITH_SM2);
        generator.setIssuer(CA_NAME);
        generator.setSubject(subject);
        generator.setStartDate(new Time(new Date(now - 86400000L)));
        generator.setEndDate(new Time(new Date(now + years * 365L * 86400000L)));
        generator.setSubjectPublicKeyInfo(new SubjectPublicKeyInfo(
                new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1),
                SM2.getG().multiply(subjectKey).normalize().getEncoded(false)));
        TBSCertificate tbs = generator.generateTBSCertificate();
        byte[] tbsBytes = tbs.getEncoded("DER");
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(new ECPrivateKeyParameters(caKey, SM2), new SecureRandom()));
        signer.update(tbsBytes, 0, tbsBytes.length);
        try {
            byte[] signature = signer.generateSignature();
            return new DERSequence(new ASN1Encodable[]{tbs, SM3_WITH_SM2, new DERBitString(signature)}).getEncoded("DER");
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * The last SMS code sent to the mobile, or null.
     */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /**
     * The administrator agrees to the device's application of the type (ApplyStatus.TYPE_).
     */
    public synchronized void approve(String sn, int type) {
        applyStatus.get(sn)[type] = ApplyStatus.STATUS_AGREE;
    }

    public synchronized void reject(String sn, int type) {
        applyStatus.get(sn)[type] = ApplyStatus.STATUS_REGECT;
    }

    /**
     * The key data (tag "rand", "wbox", "kdat" or "dona") last sent to the device, or null.
     */
    public synchronized byte[] lastSent(String sn, String tag) {
        return sent.get(sn + "/" + tag);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                converse(socket);
            } catch (IOException e) {
                // the connection ended, or the server was closed
            }
        }
    }

    /**
     * GetSSLCert, then SendR (SM2: 16-byte random and the device id), then frames under SM4 with
     * the random as key, until the client closes.
     */
    private void converse(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        byte[] sessionKey = null;
        while (true) {
            byte[] head = new byte[18];
            in.readFully(head);
            byte[] flag = Arrays.copyOfRange(head, 4, 6);
            byte[] data = new byte[ConvertUtil.bytesToIntLe(Arrays.copyOfRange(head, 14, 18))];
            in.readFully(data);
            byte[] reply;
            if (flag[1] == 0x01) {
                reply = cert;
            } else if (flag[1] == 0x02) {
                try {
                    SM2Engine engine = new SM2Engine();
                    engine.init(false, new ECPrivateKeyParameters(key, SM2));
                    sessionKey = Arrays.copyOf(engine.processBlock(data, 0, data.length), 16);
                } catch (Exception e) {
                    return;
                }
                reply = EncDecData.encData(sessionKey, "success".getBytes()).second;
            } else if (sessionKey == null) {
                return;
            } else {
                Pair<Integer, byte[]> plain = EncDecData.decData(sessionKey, data);
                reply = EncDecData.encData(sessionKey, answer(flag[1], plain.second)).second;
            }
            Buffer frame = new Buffer();
            frame.write(Arrays.copyOf(head, 14));
            frame.writeIntLe(reply.length);
            frame.write(reply);
            out.write(frame.readByteArray());
        }
    }

    private synchronized byte[] answer(int flag, byte[] data) {
        try {
            if (data == null) {
                throw new Refusal(ErrorCode.RET_NET_PARAM_ERROR);
            }
            return act(flag, data);
        } catch (Refusal refusal) {
            Buffer buffer = new Buffer();
            buffer.write("error".getBytes());
            buffer.writeIntLe(refusal.code);
            return buffer.readByteArray();
        }
    }

    private byte[] act(int flag, byte[] data) throws Refusal {
        switch (flag) {
            case 0x03: // 查询设备
                return GsonUtil.toString(device(fields(data, "id")[0])).getBytes();
            case 0x04: { // 注册设备
                RegisterInfo info = bean(data, RegisterInfo.class);
                DeviceInfo device = add(info.sn, info.deviceType, info.certType, info.deviceOs);
                device.personName = info.personName;
                device.deptName = info.deptName;
                return OK;
            }
            case 0x05: { // 注册设备（包含管理员信息）
                RegistParas paras = bean(data, RegistParas.class);
                DeviceInformation info = paras.device;
                DeviceInfo device = add(info.sn, info.deviceType, info.certType, info.deviceOs);
                bind(device, paras.person.name, paras.person.deptName, paras.person.mobile, paras.person.identity);
                return OK;
            }
            case 0x06: // 初始化
                return init(device(fields(data, "id")[0]));
            case 0x07: // 重新初始化
                return init(approved(fields(data, "id")[0], ApplyStatus.TYPE_REINIT));
            case 0x08: // 再次初始化申请
                return apply(data, ApplyStatus.TYPE_REINIT);
            case 0x0A: // 解锁申请
                return apply(data, ApplyStatus.TYPE_UNLOCK);
            case 0x0C: // pin重置申请
                return apply(data, ApplyStatus.TYPE_FORGET_PIN);
            case 0x09: { // 查询申请状态
                int[] status = status(fields(data, "id")[0]);
                ArrayList<TypeStatus> list = new ArrayList<>();
                for (int type = 1; type < status.length; type++) {
                    TypeStatus typeStatus = new TypeStatus();
                    typeStatus.type = type;
                    typeStatus.status = status[type];
                    list.add(typeStatus);
                }
                return GsonUtil.toString(list).getBytes();
            }
            case 0x0B: // 解锁
                return wbox(approved(fields(data, "id")[0], ApplyStatus.TYPE_UNLOCK));
            case 0x0D: // pin重置
                return wbox(approved(fields(data, "id")[0], ApplyStatus.TYPE_FORGET_PIN));
            case 0x0E: { // 绑定联系人
                BindPersonParas paras = bean(data, BindPersonParas.class);
                checkCode(paras.mobile, paras.code);
                DeviceInformation info = paras.device;
                DeviceInfo device = devices.containsKey(info.sn) ? devices.get(info.sn)
                        : add(info.sn, info.deviceType, info.certType, info.deviceOs);
                if (device.mobile != null) {
                    throw new Refusal(ErrorCode.RET_BIND_PERSON);
                }
                device.mobile = paras.mobile;
                return OK;
            }
            case 0x0F: { // 获取验证码: the SMS gateway's stand-in prints it
                CodeInfo info = bean(data, CodeInfo.class);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(info.mobile, code);
                System.out.println("SMS code for " + info.mobile + ": " + code);
                return OK;
            }
            case 0x10: { // 验证短信验证码
                VerifyCodeInfo info = bean(data, VerifyCodeInfo.class);
                checkCode(info.mobile, info.code);
                return OK;
            }
            case 0x11: { // 注册管理员信息
                PersonInfo info = bean(data, PersonInfo.class);
                bind(device(info.deviceSn), info.name, info.deptName, info.mobile, info.identity);
                return OK;
            }
            case 0x12: { // 拒绝申请
                String[] fields = fields(data, "id", "type");
                int[] status = status(fields[0]);
                int type = fields[1].charAt(0);
                if (status[type] != ApplyStatus.STATUS_REGECT) {
                    throw new Refusal(ErrorCode.RET_NET_APPLY_INVALID);
                }
                status[type] = ApplyStatus.STATUS_REGECT_SHOWED;
                return OK;
            }
            case 0x13: { // 获取身份绑定的IMEI
                String identity = fields(data, "identity")[0];
                ArrayList<String> sns = new ArrayList<>();
                for (DeviceInfo device : devices.values()) {
                    if (identity.equals(device.identity)) {
                        sns.add(device.sn);
                    }
                }
                return GsonUtil.toString(sns).getBytes();
            }
            case 0x1C: { // 人员导入并初始化
                PersonImportInfo info = bean(data, PersonImportInfo.class);
                if (!devices.containsKey(info.device.sn)) {
                    DeviceInfo device = add(info.device.sn, info.device.deviceType, info.device.certType, info.device.deviceOs);
                    bind(device, info.person.name, info.person.deptName, info.person.mobile, null);
                }
                return init(devices.get(info.device.sn));
            }
            case 0x1F: { // 获取验证方式
                DeviceInfo device = device(fields(data, "id")[0]);
                Buffer buffer = new Buffer();
                buffer.write("mobile".getBytes());
                String mobile = device.mobile == null ? "" : device.mobile;
                buffer.writeByte(mobile.length());
                buffer.write(mobile.getBytes());
                buffer.write("verify".getBytes());
                buffer.writeByte(4);
                buffer.writeInt(device.mobile == null ? GetVerifyTypeBean.TYPE_APPROVAL : GetVerifyTypeBean.TYPE_SMS);
                return buffer.readByteArray();
            }
            case 0x21: // 使用验证码pin重置
                return wbox(byCode(data));
            case 0x22: // 使用验证码解锁
                return wbox(byCode(data));
            case 0x23: // 使用验证码重置
                return init(byCode(data));
            default:
                throw new Refusal(ErrorCode.RET_NET_UNKONW_DATA);
        }
    }

    private DeviceInfo add(String sn, int deviceType, int certType, int deviceOs) throws Refusal {
        if (devices.containsKey(sn)) {
            throw new Refusal(ErrorCode.RET_NET_DEVICE_EXIST);
        }
        DeviceInfo device = new DeviceInfo();
        device.id = devices.size() + 1;
        device.sn = sn;
        device.deviceType = deviceType;
        device.certType = certType;
        device.deviceOs = deviceOs;
        device.status = 1;
        devices.put(sn, device);
        applyStatus.put(sn, new int[6]);
        return device;
    }

    private static void bind(DeviceInfo device, String name, String deptName, String mobile, String identity) {
        device.personName = name;
        device.deptName = deptName;
        device.mobile = mobile;
        device.identity = identity;
    }

    private DeviceInfo device(String sn) throws Refusal {
        DeviceInfo device = devices.get(sn);
        if (device == null) {
            throw new Refusal(ErrorCode.RET_NET_UNKONW_DEVICE);
        }
        return device;
    }

    private int[] status(String sn) throws Refusal {
        device(sn);
        return applyStatus.get(sn);
    }

    private byte[] apply(byte[] data, int type) throws Refusal {
        status(fields(data, "id")[0])[type] = ApplyStatus.STATUS_NOT_APPROVAL;
        return OK;
    }

    /**
     * The application must be agreed to; it is then used up.
     */
    private DeviceInfo approved(String sn, int type) throws Refusal {
        int[] status = status(sn);
        if (status[type] != ApplyStatus.STATUS_AGREE) {
            throw new Refusal(ErrorCode.RET_NET_APPLY_INVALID);
        }
        status[type] = ApplyStatus.STATUS_NOT_APPLY;
        return devices.get(sn);
    }

    private void checkCode(String mobile, String code) throws Refusal {
        String sent = codes.get(mobile);
        if (sent == null) {
            throw new Refusal(ErrorCode.RET_CODE_INVALID);
        }
        if (!sent.equals(code)) {
            throw new Refusal(ErrorCode.RET_CODE_ERROR);
        }
    }

    private DeviceInfo byCode(byte[] data) throws Refusal {
        String[] fields = fields(data, "id", "code", "mobile");
        DeviceInfo device = device(fields[0]);
        if (!fields[2].equals(device.mobile)) {
            throw new Refusal(ErrorCode.RET_UNKONW_MOBILE);
        }
        checkCode(fields[2], fields[1]);
        return device;
    }

    private byte[] init(DeviceInfo device) {
        Buffer buffer = new Buffer();
        blob(buffer, device, "rand", 32);
        blob(buffer, device, "wbox", 256);
        blob(buffer, device, "kdat", 256);
        blob(buffer, device, "dona", 64);
        device.status = 2;
        return buffer.readByteArray();
    }

    private byte[] wbox(DeviceInfo device) {
        Buffer buffer = new Buffer();
        blob(buffer, device, "wbox", 256);
        return buffer.readByteArray();
    }

    private void blob(Buffer buffer, DeviceInfo device, String tag, int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        sent.put(device.sn + "/" + tag, bytes);
        buffer.write(tag.getBytes());
        buffer.writeIntLe(length);
        buffer.write(bytes);
    }

    private static <T> T bean(byte[] data, Class<T> clazz) {
        return GsonUtil.toBean(new String(data, StandardCharsets.UTF_8), clazz);
    }

    /**
     * Reads tag + 1-byte length + value fields, in the order of the tags.
     */
    private static String[] fields(byte[] data, String... tags) throws Refusal {
        Buffer buffer = new Buffer();
        buffer.write(data);
        String[] values = new String[tags.length];
        try {
            for (int i = 0; i < tags.length; i++) {
                if (!buffer.readUtf8(tags[i].length()).equals(tags[i])) {
                    throw new Refusal(ErrorCode.RET_NET_PARAM_ERROR);
                }
                values[i] = buffer.readString(buffer.readByte() & 0xFF, StandardCharsets.ISO_8859_1);
            }
        } catch (EOFException e) {
            throw new Refusal(ErrorCode.RET_NET_PARAM_ERROR);
        }
        return values;
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code) {
            this.code = code;
        }
    }
}
