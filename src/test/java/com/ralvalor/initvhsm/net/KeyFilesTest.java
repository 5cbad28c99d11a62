/*
 * Checks that the init, re-init, unlock and reset-PIN flows write exactly what the server sent
 * into the key files, and that each flow needs either a server-side approval or a valid SMS code.
 * Each test starts a fresh server and registers device sn1 bound to MOBILE. Key files are compared
 * byte for byte with the value the server last sent for each tag. The Result extra of the last
 * broadcast shows whether the files were created or deleted.
 */
package com.ralvalor.initvhsm.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralvalor.initvhsm.net.bean.ErrorCode;
import com.ralvalor.initvhsm.net.bean.NewDevice;
import com.ralvalor.initvhsm.net.bean.NewPerson;
import com.ralvalor.initvhsm.net.bean.PersonImportInfo;
import com.ralvalor.initvhsm.net.bean.business.ApplyStatus;
import com.ralvalor.initvhsm.net.bean.response.InitResponse;
import com.ralvalor.initvhsm.utils.NetVhsmFileUtil;
import com.ralvalor.initvhsm.utils.VHSMBroadcast;
import com.ralvalor.vhsmserver.VhsmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyFilesTest {
    private static final String MOBILE = "13800000000";

    /**
     * Provides the Context used to locate the key files, and its shadow records the broadcasts
     * sent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private VhsmServer server;
    private NetRespository net;

    @Before
    public void setUp() throws Exception {
        // Port 0 gives a free port, so each test gets its own server and its own state.
        server = new VhsmServer(0);
        net = NetRespository.create(app, "127.0.0.1", server.getPort());
        // Every test relies on sn1 being registered and bound to MOBILE; the by-code calls check
        // the mobile against this binding.
        net.registerInfo(NetRespositoryTest.device("sn1"), NetRespositoryTest.person(MOBILE));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * The order follows InitResponse.TAGS, so a tag's index in TAGS picks its file.
     */
    private File[] keyFiles() {
        return new File[]{NetVhsmFileUtil.getRandFile(app), NetVhsmFileUtil.getWboxFile(app),
                NetVhsmFileUtil.getKdatFile(app), NetVhsmFileUtil.getInitConfigFile(app)};
    }

    private void assertKeyFilesFrom(String sn, String... tags) throws Exception {
        for (String tag : tags) {
            // A tag that is not in TAGS gives index -1, and the array access then fails.
            int i = Arrays.asList(InitResponse.TAGS).indexOf(tag);
            assertArrayEquals(tag, server.lastSent(sn, tag), Files.readAllBytes(keyFiles()[i].toPath()));
        }
    }

    private int lastBroadcastResult() {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        // Reads the Result extra of the newest broadcast, using 1 if the extra is missing; an
        // empty broadcast list throws.
        return intents.get(intents.size() - 1).getIntExtra("Result", 1);
    }

    private String code() {
        // Has the server issue a code for sn1 and MOBILE, then reads it back from the server.
        net.getCode("sn1", MOBILE, "1");
        return server.lastCode(MOBILE);
    }

    /**
     * External storage where the key folder can't be made, as without the storage permission.
     */
    private static void blockStorage() throws Exception {
        // A plain file cannot hold a child directory, so a storage root beneath it makes creating
        // the key folder fail.
        File plainFile = File.createTempFile("storage", null);
        plainFile.deleteOnExit();
        ShadowEnvironment.setExternalStorageDirectory(new File(plainFile, "sdcard").toPath());
    }

    private static String wrong(String code) {
        // Returns one of two fixed codes chosen so it always differs from the real code.
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void initWritesTheKeyFilesTheServerSent() throws Exception {
        assertEquals(0, net.init("sn1"));
        assertKeyFilesFrom("sn1", InitResponse.TAGS);
        // A successful init broadcasts FILE_CREATE.
        assertEquals(VHSMBroadcast.FILE_CREATE, lastBroadcastResult());
        // Pins the device status the server holds after init; NetRespositoryTest sees 1 after
        // registration alone.
        assertEquals(2, net.queryDevice("sn1").second.status);
    }

    @Test
    public void initDirctImportsANewDeviceFirst() throws Exception {
        PersonImportInfo info = new PersonImportInfo();
        info.device = new NewDevice();
        info.device.sn = "sn2";
        info.person = new NewPerson();
        info.person.name = "Zhang San";
        info.person.mobile = "13700000000";
        // initDirct imports the new device and person before initialising, so sn2 needs no earlier
        // registration.
        assertEquals(0, net.initDirct("sn2", info));
        assertKeyFilesFrom("sn2", InitResponse.TAGS);
        assertEquals("Zhang San", net.queryDevice("sn2").second.personName);
    }

    @Test
    public void failedInitLeavesNoKeyFiles() {
        // After the failure none of the four key files exist, and the last broadcast is
        // FILE_DELETE.
        assertEquals(ErrorCode.RET_NET_UNKONW_DEVICE, net.init("unknown"));
        for (File file : keyFiles()) {
            assertFalse(file.getName(), file.exists());
        }
        assertEquals(VHSMBroadcast.FILE_DELETE, lastBroadcastResult());
    }

    @Test
    public void reInitNeedsAnApprovedApplicationOrTheSmsCode() throws Exception {
        // reInit is refused without an application and succeeds once after approval; the approval
        // is then used up, so the next call is refused again.
        assertEquals(ErrorCode.RET_NET_APPLY_INVALID, net.reInit("sn1"));
        assertEquals(0, net.reInitApply("sn1"));
        server.approve("sn1", ApplyStatus.TYPE_REINIT);
        assertEquals(0, net.reInit("sn1"));
        assertKeyFilesFrom("sn1", InitResponse.TAGS);
        assertEquals(ErrorCode.RET_NET_APPLY_INVALID, net.reInit("sn1"));

        // The by-code path needs no application, but it checks both the code and that the mobile
        // is the one bound to sn1.
        String code = code();
        assertEquals(ErrorCode.RET_CODE_ERROR, net.reInitByCode("sn1", wrong(code), MOBILE));
        assertEquals(ErrorCode.RET_UNKONW_MOBILE, net.reInitByCode("sn1", code, "13000000000"));
        assertEquals(0, net.reInitByCode("sn1", code, MOBILE));
        assertKeyFilesFrom("sn1", InitResponse.TAGS);
    }

    @Test
    public void applicationStatesFollowApproveRejectAndShown() {
        assertEquals(0, net.unlockApply("sn1"));
        assertEquals(0, net.resetPinApply("sn1"));
        // A new application reads STATUS_NOT_APPROVAL until the server acts on it.
        assertEquals(ApplyStatus.STATUS_NOT_APPROVAL, net.queryApplyStatusNew("sn1").second.unlockApply);
        server.approve("sn1", ApplyStatus.TYPE_UNLOCK);
        // Approve and reject act on separate types, and a type never applied for reads
        // STATUS_NOT_APPLY.
        server.reject("sn1", ApplyStatus.TYPE_FORGET_PIN);
        ApplyStatus status = net.queryApplyStatusNew("sn1").second;
        assertEquals(ApplyStatus.STATUS_AGREE, status.unlockApply);
        assertEquals(ApplyStatus.STATUS_REGECT, status.forgetPinApply);
        assertEquals(ApplyStatus.STATUS_NOT_APPLY, status.reInitApply);

        // Only a rejected application can be marked as shown. The approved unlock is refused, and
        // the rejected PIN application moves to STATUS_REGECT_SHOWED.
        assertEquals(ErrorCode.RET_NET_APPLY_INVALID, net.sendRejectRequest("sn1", ApplyStatus.TYPE_UNLOCK));
        assertEquals(0, net.sendRejectRequest("sn1", ApplyStatus.TYPE_FORGET_PIN));
        assertEquals(ApplyStatus.STATUS_REGECT_SHOWED, net.queryApplyStatusNew("sn1").second.forgetPinApply);
        // The older query returns five type states for a known device and puts the error code in
        // first for an unknown one.
        assertEquals(5, net.queryApplyStatus("sn1").second.size());
        assertEquals(ErrorCode.RET_NET_UNKONW_DEVICE, (int) net.queryApplyStatus("unknown").first);
    }

    @Test
    public void unlockWritesANewWboxOnceApprovedOrByCode() throws Exception {
        // Unlock replaces only the wbox file, so only that tag is compared.
        assertEquals(ErrorCode.RET_NET_APPLY_INVALID, net.unlock("sn1"));
        net.unlockApply("sn1");
        server.approve("sn1", ApplyStatus.TYPE_UNLOCK);
        assertEquals(0, net.unlock("sn1"));
        assertKeyFilesFrom("sn1", "wbox");

        String code = code();
        assertEquals(ErrorCode.RET_CODE_ERROR, net.unlockByCode("sn1", wrong(code), MOBILE));
        assertEquals(0, net.unlockByCode("sn1", code, MOBILE));
        assertKeyFilesFrom("sn1", "wbox");

        // Once the key folder cannot be made, the by-code unlock returns -1 even with a fresh
        // valid code.
        blockStorage();
        assertEquals(-1, net.unlockByCode("sn1", code(), MOBILE));
    }

    @Test
    public void resetPinWritesANewWboxOnceApprovedOrByCode() throws Exception {
        // The reset-PIN flow follows the unlock pattern: refused without an application, then a
        // new wbox after approval or with a code.
        assertEquals(ErrorCode.RET_NET_APPLY_INVALID, net.resetPin("sn1"));
        net.resetPinApply("sn1");
        server.approve("sn1", ApplyStatus.TYPE_FORGET_PIN);
        assertEquals(0, net.resetPin("sn1"));
        assertKeyFilesFrom("sn1", "wbox");

        assertEquals(0, net.resetPinByCode("sn1", code(), MOBILE));
        assertKeyFilesFrom("sn1", "wbox");

        // Storage is blocked last because it stays blocked for the rest of this test.
        blockStorage();
        assertEquals(-1, net.resetPinByCode("sn1", code(), MOBILE));
    }
}
