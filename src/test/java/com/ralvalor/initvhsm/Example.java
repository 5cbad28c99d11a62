/*
 * Runs a full client session against a local VhsmServer and prints each result. It registers two
 * devices, one of them with a person, gets an SMS code and reads it back to bind a mobile to the
 * first device, then queries both devices. It finishes with an unlock application that the server
 * approves before the unlock itself. The steps run in this order because each one relies on server
 * state left by the ones before it.
 */
package com.ralvalor.initvhsm;

import android.app.Application;
import android.util.Pair;

import com.ralvalor.initvhsm.net.NetManager;
import com.ralvalor.initvhsm.net.NetRespository;
import com.ralvalor.initvhsm.net.bean.DeviceInfo;
import com.ralvalor.initvhsm.net.bean.DeviceInformation;
import com.ralvalor.initvhsm.net.bean.Person;
import com.ralvalor.initvhsm.net.bean.RegisterInfo;
import com.ralvalor.initvhsm.net.bean.business.ApplyStatus;
import com.ralvalor.initvhsm.utils.GsonUtil;
import com.ralvalor.vhsmserver.VhsmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: an app's calls against the stand-in server, run under Robolectric with
 * mvn -q test -Dtest=Example.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server choose a free port, and try-with-resources closes it even if a
        // call throws.
        try (VhsmServer server = new VhsmServer(0)) {
            System.out.println("reachable: " + NetManager.connectIPAndPort("127.0.0.1", server.getPort()));
            NetRespository net = NetRespository.create(app, "127.0.0.1", server.getPort());

            RegisterInfo info = new RegisterInfo();
            info.sn = "860000000000001";
            info.personName = "Li Lei";
            System.out.println("register " + info.sn + ": " + net.registerInfo(info));
            DeviceInformation device = new DeviceInformation();
            device.sn = "860000000000002";
            Person person = new Person();
            person.name = "Han Meimei";
            System.out.println("register " + device.sn + " with a person: " + net.registerInfo(device, person));

            System.out.println("get SMS code: " + net.getCode(info.sn, "13800000000", "1"));
            // The code is read back from the server instead of from a real SMS, so the bind below
            // can use it.
            String code = server.lastCode("13800000000");
            DeviceInformation bound = new DeviceInformation();
            bound.sn = info.sn;
            System.out.println("bind 13800000000 to " + info.sn + ": " + net.bindPerson(bound, "13800000000", code));
            for (String sn : new String[]{info.sn, device.sn}) {
                Pair<Integer, DeviceInfo> result = net.queryDevice(sn);
                System.out.println("query " + sn + ": " + result.first + " " + GsonUtil.toString(result.second));
            }

            System.out.println("apply for unlock: " + net.unlockApply(device.sn));
            System.out.println("states: " + GsonUtil.toString(net.queryApplyStatusNew(device.sn).second));
            // The approval is made on the server side; the states printed before and after it show
            // the change.
            server.approve(device.sn, ApplyStatus.TYPE_UNLOCK);
            System.out.println("approved; states: " + GsonUtil.toString(net.queryApplyStatusNew(device.sn).second));
            // This works only after the approval above; KeyFilesTest shows unlock returning
            // RET_NET_APPLY_INVALID without one.
            System.out.println("unlock (new wbox.lib): " + net.unlock(device.sn));
            System.out.println("states: " + GsonUtil.toString(net.queryApplyStatusNew(device.sn).second));
        }
    }
}
