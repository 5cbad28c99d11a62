/*
 * Exercises NetRespository and NetManager against a local VhsmServer. It covers reachability,
 * refusal of a server certificate from another CA, closing connections and giving up on a stalled
 * reply, registration of devices and persons, device queries, SMS-code binding and the choice of
 * verify type. Each test gets a fresh server on a free port. The static builders also supply the
 * data for KeyFilesTest.
 */
package com.ralvalor.initvhsm.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralvalor.initvhsm.net.bean.DeviceInfo;
import com.ralvalor.initvhsm.net.bean.DeviceInformation;
import com.ralvalor.initvhsm.net.bean.ErrorCode;
import com.ralvalor.initvhsm.net.bean.GetVerifyTypeBean;
import com.ralvalor.initvhsm.net.bean.Person;
import com.ralvalor.initvhsm.net.bean.PersonInfo;
import com.ralvalor.initvhsm.net.bean.RegisterInfo;
import com.ralvalor.initvhsm.net.bean.request.GetSSLCertRequest;
import com.ralvalor.vhsmserver.VhsmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetRespositoryTest {
    private VhsmServer server;
    private NetRespository net;

    @Before
    public void setUp() throws Exception {
        server = new VhsmServer(0);
        net = NetRespository.create(RuntimeEnvironment.getApplication(), "127.0.0.1", server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Bean for the single-argument registration path.
     */
    static RegisterInfo registerInfo(String sn) {
        RegisterInfo info = new RegisterInfo();
        info.sn = sn;
        info.personName = "Li Lei";
        info.deptName = "Sales";
        info.deviceType = 4;
        return info;
    }

    /**
     * Device bean for the two-argument registration and for bindPerson.
     */
    static DeviceInformation device(String sn) {
        DeviceInformation device = new DeviceInformation();
        device.sn = sn;
        device.deviceType = 4;
        device.certType = 1;
        return device;
    }

    /**
     * Person bean with the given mobile; tests compare this mobile with what queryDevice returns.
     */
    static Person person(String mobile) {
        Person person = new Person();
        person.name = "Han Meimei";
        person.mobile = mobile;
        person.identity = "110101199001011234";
        return person;
    }

    @Test
    public void nothingListeningIsUnreachable() throws Exception {
        // Returns 0 while the server listens and RET_NET_INIT_ERROR once it is closed. A query
        // then reports RET_NET_EXCEPTION instead of throwing.
        assertEquals(0, NetManager.connectIPAndPort("127.0.0.1", server.getPort()));
        server.close();
        assertEquals(ErrorCode.RET_NET_INIT_ERROR, NetManager.connectIPAndPort("127.0.0.1", server.getPort()));
        assertEquals(ErrorCode.RET_NET_EXCEPTION, (int) net.queryDevice("sn1").first);
    }

    @Test
    public void serverCertificateOfAnotherCaIsRefused() throws Exception {
        // A server built with this extra constructor argument presents a certificate the client
        // rejects, so registration gives RET_VERIFY_CERT_FAIL.
        try (VhsmServer untrusted = new VhsmServer(0, BigInteger.valueOf(123456789))) {
            NetRespository other = NetRespository.create(RuntimeEnvironment.getApplication(), "127.0.0.1", untrusted.getPort());
            assertEquals(ErrorCode.RET_VERIFY_CERT_FAIL, other.registerInfo(registerInfo("sn1")));
        }
    }

    @Test
    public void sendClosesItsConnectionAndGivesUpOnAStalledReply() throws Exception {
        NetManager manager = NetManager.create(RuntimeEnvironment.getApplication(), "127.0.0.1", server.getPort());
        // The certificate request has an empty body, so this checks send on the smallest frame.
        assertNotNull(manager.send(new GetSSLCertRequest().toBytes()));
        // the stand-in serves one connection at a time, so a connection left open would hold it
        assertEquals(0, net.registerInfo(registerInfo("sn1")));

        // A loopback socket that answers with a truncated frame and then waits.
        try (ServerSocket stalling = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = stalling.accept()) {
                    // Copying to 22 bytes keeps the 18-byte header and appends four zero bytes as
                    // the start of the body; bytes 14 to 17 are the little-endian length.
                    byte[] frame = Arrays.copyOf(new GetSSLCertRequest().toBytes(), 22);
                    frame[14] = 16; // a 16-byte body of which 4 bytes come
                    socket.getOutputStream().write(frame);
                    socket.setSoTimeout(20000);
                    socket.getInputStream().readAllBytes(); // until the client closes, or 20 s
                } catch (IOException e) {
                    // the client went away, or 20 s passed
                }
            }).start();
            NetRespository stalled = NetRespository.create(RuntimeEnvironment.getApplication(), "127.0.0.1", stalling.getLocalPort());
            // The 12 missing body bytes never arrive, and the query ends in RET_NET_EXCEPTION.
            assertEquals(ErrorCode.RET_NET_EXCEPTION, (int) stalled.queryDevice("sn1").first);
        }
    }

    @Test
    public void registerAddsEachDeviceOnce() {
        // Both registration paths accept new serials. Registering sn2 again gives
        // RET_NET_DEVICE_EXIST, and a null bean gives RET_PARAM_INVALID.
        assertEquals(0, net.registerInfo(registerInfo("sn1")));
        assertEquals(0, net.registerInfo(device("sn2"), person("13800000000")));
        assertEquals(ErrorCode.RET_NET_DEVICE_EXIST, net.registerInfo(registerInfo("sn2")));
        assertEquals(ErrorCode.RET_PARAM_INVALID, net.registerInfo(null));
    }

    @Test
    public void queryDeviceGivesWhatTheServerHolds() {
        net.registerInfo(device("sn2"), person("13800000000"));
        DeviceInfo info = net.queryDevice("sn2").second;
        assertEquals("sn2", info.sn);
        assertEquals("Han Meimei", info.personName);
        assertEquals("13800000000", info.mobile);
        // Registration alone leaves status 1; KeyFilesTest expects 2 after init.
        assertEquals(1, info.status);
        assertEquals(ErrorCode.RET_NET_UNKONW_DEVICE, (int) net.queryDevice("unknown").first);
        // An empty serial is a parameter error, which is reported differently from an unknown
        // device.
        assertEquals(ErrorCode.RET_PARAM_INVALID, (int) net.queryDevice("").first);
    }

    @Test
    public void personsAreRegisteredAndFoundByIdentity() {
        net.registerInfo(registerInfo("sn1"));
        PersonInfo personInfo = new PersonInfo();
        personInfo.deviceSn = "sn1";
        personInfo.name = "Wang Wu";
        personInfo.identity = "110101199001011234";
        assertEquals(0, net.registPersonInfo(personInfo));
        // The identity lookup lists sn1 once the person is registered on it.
        assertArrayEquals(new String[]{"sn1"}, net.getAllIMEIsFromIdentity("sn1", personInfo.identity).second);
        personInfo.deviceSn = "unknown";
        assertEquals(ErrorCode.RET_NET_UNKONW_DEVICE, net.registPersonInfo(personInfo));
    }

    @Test
    public void bindPersonNeedsTheSmsCodeAndAFreeDevice() {
        // A code can be issued for sn3 although sn3 was never registered; after binding,
        // queryDevice finds sn3 with that mobile.
        assertEquals(0, net.getCode("sn3", "13900000000", "1"));
        String code = server.lastCode("13900000000");
        assertEquals(ErrorCode.RET_CODE_ERROR, net.bindPerson(device("sn3"), "13900000000", code.equals("000000") ? "111111" : "000000"));
        assertEquals(0, net.bindPerson(device("sn3"), "13900000000", code));
        assertEquals("13900000000", net.queryDevice("sn3").second.mobile);
        // A device that already has a person is refused with RET_BIND_PERSON, even when the code
        // is valid.
        assertEquals(ErrorCode.RET_BIND_PERSON, net.bindPerson(device("sn3"), "13900000000", code));
    }

    @Test
    public void smsCodeIsVerifiedAndDecidesTheVerifyType() {
        net.registerInfo(registerInfo("sn1"));
        GetVerifyTypeBean type = net.getVerifyType("sn1").second;
        // With no mobile bound, the verify type is approval and the mobile is empty.
        assertEquals(GetVerifyTypeBean.TYPE_APPROVAL, type.verify);
        assertEquals("", type.mobile);

        // Verifying before any code has been issued gives RET_CODE_INVALID, not the RET_CODE_ERROR
        // that a wrong code gives.
        assertEquals(ErrorCode.RET_CODE_INVALID, net.verifyCode("sn1", "13900000000", "123456"));
        net.getCode("sn1", "13900000000", "1");
        String code = server.lastCode("13900000000");
        assertEquals(0, net.verifyCode("sn1", "13900000000", code));
        net.bindPerson(device("sn1"), "13900000000", code);

        type = net.getVerifyType("sn1").second;
        // After binding, the type switches to SMS and carries the bound mobile.
        assertEquals(GetVerifyTypeBean.TYPE_SMS, type.verify);
        assertEquals("13900000000", type.mobile);
    }
}
