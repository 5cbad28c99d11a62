/*
 * Tests the device-id, config-file, SM4 helper and permission utilities under Robolectric against
 * the application's own context. The first two tests write files through NetRespository and read
 * them back through NetVhsmDeviceIdUtils and NetVhsmFileUtil. They check the returned values, the
 * owner-write bit and the file bytes. The last two run EncDecData and checkSelfPermission
 * directly.
 */
package com.ralvalor.initvhsm.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ralvalor.crypto.XDJACrypto;
import com.ralvalor.initvhsm.net.NetRespository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalConfigTest {
    private static final String ANDROID_ID = "9774d56d682e549c";
    private static final String IMEI = "861234567890123";

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * True when the owner-write bit is set. Files.getPosixFilePermissions throws
     * UnsupportedOperationException on a file system without POSIX attributes, so these checks
     * need a POSIX host.
     */
    private static boolean ownerMayWrite(File file) throws Exception {
        return Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OWNER_WRITE);
    }

    @Test
    public void imeiConfigIsReadBackWithTheAndroidIdOnly() throws Exception {
        // With no IMEI file written yet, getDevId is expected to fall back to the Android id
        // stored here.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        assertEquals(ANDROID_ID, NetVhsmDeviceIdUtils.getDevId(context));

        // 0 is the success code. The IMEI is written under the Android id given here.
        assertEquals(0, NetRespository.initVhsmIMEICfgFile(context, ANDROID_ID, IMEI));

        assertEquals(IMEI, NetVhsmDeviceIdUtils.getDecIMEI(context));
        // Once the IMEI file exists, getDevId is expected to prefer the IMEI over the Android id.
        assertEquals(IMEI, NetVhsmDeviceIdUtils.getDevId(context));
        // Decoding with a device id other than the one used at writing must not give the IMEI
        // back, so the file depends on that id.
        assertNotEquals(IMEI, NetVhsmDeviceIdUtils.getDecIMEI(context, "0000000000000000").second);
        assertFalse(ownerMayWrite(NetVhsmFileUtil.getIMEICfgFile(context)));
    }

    @Test
    public void vhsmLibConfigIsWrittenReadOnlyAndReplaced() throws Exception {
        File file = NetVhsmFileUtil.getInitConfigFile(context);
        // The second call below writes to the same file after it has been made read-only. It must
        // still return 0 and replace the contents.
        assertEquals(0, NetRespository.initVhsmlibFile(context, "127.0.0.1", 8443));
        byte[] first = Files.readAllBytes(file.toPath());
        assertFalse(ownerMayWrite(file));

        assertEquals(0, NetRespository.initVhsmlibFile(context, "127.0.0.1", 9443));
        byte[] second = Files.readAllBytes(file.toPath());
        // The stored bytes stay a whole number of 16-byte SM4 blocks. The port change alone makes
        // them differ.
        assertEquals(0, second.length % 16);
        assertFalse(Arrays.equals(first, second));
    }

    @Test
    public void encDecDataRoundTripsAndRejectsBadPadding() {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] encrypted = EncDecData.encData(key, "success".getBytes()).second;
        // The 7 bytes of "success" come out as one 16-byte block.
        assertEquals(16, encrypted.length);
        assertArrayEquals("success".getBytes(), EncDecData.decData(key, encrypted).second);

        // Sixteen 0x20 bytes are encrypted raw with SM4New (mode 17, CBC, key as IV), so decData
        // meets a block that encData never padded. decData must report a non-zero code.
        byte[] badPadding = new byte[16];
        Arrays.fill(badPadding, (byte) 0x20);
        byte[] cipher = new byte[16];
        XDJACrypto.getInstance().SM4New(key, 17, badPadding, 16, cipher, key.clone());
        assertNotEquals(0, (int) EncDecData.decData(key, cipher).first);
    }

    @Test
    public void checkSelfPermissionTellsGrantedFromDenied() {
        // Only INTERNET is granted on the shadow, so WRITE_EXTERNAL_STORAGE stays denied.
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET);
        assertEquals(PackageManager.PERMISSION_GRANTED,
                NetVhsmDeviceIdUtils.checkSelfPermission(context, Manifest.permission.INTERNET));
        assertEquals(PackageManager.PERMISSION_DENIED,
                NetVhsmDeviceIdUtils.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
