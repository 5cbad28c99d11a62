/*
 * Client for a remote server that registers, initialises, unlocks and resets a device and its
 * administrator. Every public network method builds a request and an empty response and hands both
 * to sslConnectSend. sslConnectSend opens a socket, runs a handshake that fetches and verifies the
 * server certificate and agrees a 16-byte random session value, then encrypts the request with
 * that value, decrypts the reply and parses it. Methods that receive key material (init, reInit,
 * unlock, resetPin and their code-based forms) write it to files from NetVhsmFileUtil and delete
 * them on failure. A verified certificate and its public key are cached in static fields shared by
 * all instances, and two static helpers write encrypted, read-only config files without any
 * network use.
 */
package com.ralvalor.initvhsm.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.ralvalor.crypto.XDJACrypto;
import com.ralvalor.initvhsm.net.bean.BindPersonParas;
import com.ralvalor.initvhsm.net.bean.CodeInfo;
import com.ralvalor.initvhsm.net.bean.DeviceInfo;
import com.ralvalor.initvhsm.net.bean.DeviceInformation;
import com.ralvalor.initvhsm.net.bean.ErrorCode;
import com.ralvalor.initvhsm.net.bean.GetVerifyTypeBean;
import com.ralvalor.initvhsm.net.bean.Person;
import com.ralvalor.initvhsm.net.bean.PersonImportInfo;
import com.ralvalor.initvhsm.net.bean.PersonInfo;
import com.ralvalor.initvhsm.net.bean.RegistParas;
import com.ralvalor.initvhsm.net.bean.RegisterInfo;
import com.ralvalor.initvhsm.net.bean.TypeStatus;
import com.ralvalor.initvhsm.net.bean.VerifyCodeInfo;
import com.ralvalor.initvhsm.net.bean.business.ApplyStatus;
import com.ralvalor.initvhsm.net.bean.request.BindPersonRequest;
import com.ralvalor.initvhsm.net.bean.request.GetCodeRequest;
import com.ralvalor.initvhsm.net.bean.request.GetIMEIRequest;
import com.ralvalor.initvhsm.net.bean.request.GetSSLCertRequest;
import com.ralvalor.initvhsm.net.bean.request.GetVerifyTypeRequest;
import com.ralvalor.initvhsm.net.bean.request.InitRequest;
import com.ralvalor.initvhsm.net.bean.request.NewRegisterRequest;
import com.ralvalor.initvhsm.net.bean.request.PersonImportRequest;
import com.ralvalor.initvhsm.net.bean.request.PersonRegistRequest;
import com.ralvalor.initvhsm.net.bean.request.QueryApplyStatusRequest;
import com.ralvalor.initvhsm.net.bean.request.QueryDeviceRequest;
import com.ralvalor.initvhsm.net.bean.request.ReInitApplyRequest;
import com.ralvalor.initvhsm.net.bean.request.ReInitByCodeRequest;
import com.ralvalor.initvhsm.net.bean.request.ReInitRequest;
import com.ralvalor.initvhsm.net.bean.request.RegisterRequest;
import com.ralvalor.initvhsm.net.bean.request.RejectRequest;
import com.ralvalor.initvhsm.net.bean.request.Request;
import com.ralvalor.initvhsm.net.bean.request.ResetPinApplyRequest;
import com.ralvalor.initvhsm.net.bean.request.ResetPinByCodeRequest;
import com.ralvalor.initvhsm.net.bean.request.ResetPinRequest;
import com.ralvalor.initvhsm.net.bean.request.SendRRequest;
import com.ralvalor.initvhsm.net.bean.request.UnlockApplyRequest;
import com.ralvalor.initvhsm.net.bean.request.UnlockByCodeRequest;
import com.ralvalor.initvhsm.net.bean.request.UnlockRequest;
import com.ralvalor.initvhsm.net.bean.request.VerifyCodeRequest;
import com.ralvalor.initvhsm.net.bean.response.BindPersonResponse;
import com.ralvalor.initvhsm.net.bean.response.GetCodeReponse;
import com.ralvalor.initvhsm.net.bean.response.GetIMEIResponse;
import com.ralvalor.initvhsm.net.bean.response.GetSSLCertResponse;
import com.ralvalor.initvhsm.net.bean.response.GetVerifyTypeResponse;
import com.ralvalor.initvhsm.net.bean.response.InitResponse;
import com.ralvalor.initvhsm.net.bean.response.NewRegisterResponse;
import com.ralvalor.initvhsm.net.bean.response.PersonImportResponse;
import com.ralvalor.initvhsm.net.bean.response.PersonRegistResponse;
import com.ralvalor.initvhsm.net.bean.response.QueryApplyStatusResponse;
import com.ralvalor.initvhsm.net.bean.response.QueryDeviceResponse;
import com.ralvalor.initvhsm.net.bean.response.ReInitApplyResponse;
import com.ralvalor.initvhsm.net.bean.response.ReInitByCodeResponse;
import com.ralvalor.initvhsm.net.bean.response.ReInitResponse;
import com.ralvalor.initvhsm.net.bean.response.RegisterResponse;
import com.ralvalor.initvhsm.net.bean.response.RejectResponse;
import com.ralvalor.initvhsm.net.bean.response.ResetPinApplyResponse;
import com.ralvalor.initvhsm.net.bean.response.ResetPinByCodeResponse;
import com.ralvalor.initvhsm.net.bean.response.ResetPinResponse;
import com.ralvalor.initvhsm.net.bean.response.Response;
import com.ralvalor.initvhsm.net.bean.response.SendRResponse;
import com.ralvalor.initvhsm.net.bean.response.UnlockApplyResponse;
import com.ralvalor.initvhsm.net.bean.response.UnlockByCodeResponse;
import com.ralvalor.initvhsm.net.bean.response.UnlockResponse;
import com.ralvalor.initvhsm.net.bean.response.VerifyCodeResponse;
import com.ralvalor.initvhsm.utils.EncDecData;
import com.ralvalor.initvhsm.utils.FileUtil;
import com.ralvalor.initvhsm.utils.LogUtil;
import com.ralvalor.initvhsm.utils.NetVhsmFileUtil;
import com.ralvalor.initvhsm.utils.RandomUtil;
import com.ralvalor.initvhsm.utils.VHSMBroadcast;
import com.ralvalor.xdjacrypto.SM2PublicKey;
import com.ralvalor.xdjacrypto.XCT_CERT_INFO;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import okio.Buffer;

/***
 * 一个电信呼应的网络请求动作定义为1个请求向cs发送请求获取到一个响应视为一个电信呼应
 */
public class NetRespository {
    public static final String TAG = "NetTag";

    /**
     * Used to resolve file locations, open assets and send broadcasts; it stays null in instances
     * built with the no-argument constructor, so those instances must not reach code that
     * dereferences it.
     */
    private Context context;
    /**
     * Holds the server address given to create; sslConnectSend asks it for a new socket on every
     * call and uses it to send each framed message and read the reply.
     */
    private NetManager netManager;

    /**
     * Used only by the static config-file helpers, whose code paths (getConfigStr,
     * getIMEIConfigStr, dataFill, getConfigKey) touch neither context nor netManager.
     */
    private NetRespository() {

    }

    /**
     * The NetManager is bound to one ip and port for the life of this instance, so a different
     * server needs a new repository.
     */
    private NetRespository(Context context, String ip, int port) {
        this.context = context;
        this.netManager = NetManager.create(context, ip, port);
    }

    public static NetRespository create(Context context, String ip, int port) {
        // Rejects a null context or an empty ip with an unchecked exception rather than an error
        // code; the port is not checked here.
        if (context == null || TextUtils.isEmpty(ip)) {
            throw new NullPointerException("Param is null!");
        }

        // Gives LogUtil a context before any request runs.
        LogUtil.setContext(context);
        return new NetRespository(context, ip, port);
    }

    /**
     * 查询设备
     *
     * @param deviceId 设备ID
     * @return
     */
    public Pair<Integer, DeviceInfo> queryDevice(String deviceId) {
        // Returns the error code with a null DeviceInfo on any failure; on success the first
        // element is 0 and the second is whatever the parsed response holds.
        if (TextUtils.isEmpty(deviceId)) {
            return Pair.create(ErrorCode.RET_PARAM_INVALID, null);
        }

        Request queryDeviceRequest = new QueryDeviceRequest(deviceId);
        QueryDeviceResponse queryDeviceResponse = new QueryDeviceResponse();

        // The deviceId also goes into the handshake, where it is encrypted together with the
        // random session value.
        Pair<Integer, QueryDeviceResponse> retPair = sslConnectSend(deviceId, queryDeviceRequest, queryDeviceResponse);
        if (retPair.first != 0) {
            return Pair.create(retPair.first, null);
        }

        queryDeviceResponse = retPair.second;
        return Pair.create(0, queryDeviceResponse.deviceInfo);
    }

    /**
     * 注册设备
     *
     * @param info
     * @return
     */
    public int registerInfo(RegisterInfo info) {
        // Only the status code is returned; the parsed RegisterResponse is dropped.
        if (info == null) {
            return ErrorCode.RET_PARAM_INVALID;
        }

        Request registerRequest = new RegisterRequest(info);
        RegisterResponse registerResponse = new RegisterResponse();

        // The device serial number doubles as the identifier sent during the handshake.
        Pair<Integer, RegisterResponse> retPair = sslConnectSend(info.sn, registerRequest, registerResponse);
        return retPair.first;
    }

    /**
     * 注册设备 （包含管理员信息）
     *
     * @param deviceInformation
     * @return
     */
    public int registerInfo(DeviceInformation deviceInformation, Person person) {
        // Wraps the device and the administrator into one RegistParas and sends them as a single
        // request.
        if (deviceInformation == null || person == null) {
            return ErrorCode.RET_PARAM_INVALID;
        }

        RegistParas registDeviceInfo = new RegistParas();
        registDeviceInfo.device = deviceInformation;
        registDeviceInfo.person = person;

        Request registerRequest = new NewRegisterRequest(registDeviceInfo);
        NewRegisterResponse registerResponse = new NewRegisterResponse();

        // The handshake identifier is the device's sn; the response body is not used beyond its
        // status.
        Pair<Integer, NewRegisterResponse> retPair = sslConnectSend(deviceInformation.sn, registerRequest, registerResponse);
        return retPair.first;
    }

    /**
     * 初始化
     *
     * @param deviceId
     * @return
     */
    public int init(String deviceId) {
        // Shares initPri with reInit, initDirct and reInitByCode; only the request type and the
        // InitResponse subtype differ.
        Request initRequest = new InitRequest(deviceId);
        InitResponse initResponse = new InitResponse();
        return initPri(deviceId, initRequest, initResponse);
    }

    /**
     * 重新初始化
     *
     * @param deviceId
     * @return
     */
    public int reInit(String deviceId) {
        // Sends a ReInitRequest instead of an InitRequest; file writing and cleanup are identical
        // to init.
        Request reInitRequest = new ReInitRequest(deviceId);
        ReInitResponse reInitResponse = new ReInitResponse();
        return initPri(deviceId, reInitRequest, reInitResponse);
    }

    /**
     * Imports a person and receives the same four init files as init; personImportInfo is passed
     * on without a null check.
     */
    public int initDirct(String deviceId, PersonImportInfo personImportInfo) {
        Request personImportRequest = new PersonImportRequest(personImportInfo);
        PersonImportResponse personImportResponse = new PersonImportResponse();
        return initPri(deviceId, personImportRequest, personImportResponse);
    }

    private int initPri(String deviceId, Request request, InitResponse response) {
        // An empty deviceId is rejected before any file lookup or network use.
        if (TextUtils.isEmpty(deviceId) || context == null) {
            Log.e(TAG, "deviceId is null!");
            return ErrorCode.RET_PARAM_INVALID;
        }

        // The four target files are resolved before the network call, so their paths are fixed
        // even if the server fails.
        File newRandFile = NetVhsmFileUtil.getRandFile(context.getApplicationContext());
        File newWboxFile = NetVhsmFileUtil.getWboxFile(context.getApplicationContext());
        File newKdatFile = NetVhsmFileUtil.getKdatFile(context.getApplicationContext());
        File newDonaFile = NetVhsmFileUtil.getInitConfigFile(context.getApplicationContext());

        // Any handshake, transport or parse failure removes files from earlier runs, so no
        // half-updated set stays behind.
        Pair<Integer, InitResponse> retPair = sslConnectSend(deviceId, request, response);
        if (retPair.first != 0) {
            // Cleanup runs before the server's code is passed up unchanged.
            delAllInitFile(context);
            return retPair.first;
        }

        response = retPair.second;

        // The four files are written in a fixed order: rand, wbox, kdat, config; the first failed
        // write stops the sequence, triggers cleanup and returns RET_INIT_WRITE_FILE_ERROR instead
        // of FileUtil's own code.
        int ret = FileUtil.writeToFile(newRandFile, response.getRandData());
        if (ret != 0) {
            delAllInitFile(context);
            return ErrorCode.RET_INIT_WRITE_FILE_ERROR;
        }
        ret = FileUtil.writeToFile(newWboxFile, response.getWboxData());
        if (ret != 0) {
            delAllInitFile(context);
            return ErrorCode.RET_INIT_WRITE_FILE_ERROR;
        }
        ret = FileUtil.writeToFile(newKdatFile, response.getKdatData());
        if (ret != 0) {
            delAllInitFile(context);
            return ErrorCode.RET_INIT_WRITE_FILE_ERROR;
        }
        ret = FileUtil.writeToFile(newDonaFile, response.getDonaData());
        if (ret != 0) {
            delAllInitFile(context);
            return ErrorCode.RET_INIT_WRITE_FILE_ERROR;
        }
        // FILE_CREATE is broadcast only after all four writes have returned 0.
        VHSMBroadcast.sendVHSMBrocast(context, VHSMBroadcast.FILE_CREATE);
        return 0;
    }

    private void delAllInitFile(Context context) {
        // Each file is resolved again from the application context and deleted only when the
        // lookup returned a non-null File.
        File randFile = NetVhsmFileUtil.getRandFile(context.getApplicationContext());
        File wboxFile = NetVhsmFileUtil.getWboxFile(context.getApplicationContext());
        File kdatFile = NetVhsmFileUtil.getKdatFile(context.getApplicationContext());
        if (randFile != null)
            randFile.delete();
        if (wboxFile != null)
            wboxFile.delete();
        if (kdatFile != null)
            kdatFile.delete();
        // FILE_DELETE is broadcast whether or not any delete succeeded.
        VHSMBroadcast.sendVHSMBrocast(context, VHSMBroadcast.FILE_DELETE);
    }

    /**
     * 再次初始化申请
     *
     * @param deviceId
     * @return
     */
    public int reInitApply(String deviceId) {
        // Only the server's status code is returned; no files are touched.
        if (TextUtils.isEmpty(deviceId)) {
            Log.e(TAG, "deviceId is null!");
            return ErrorCode.RET_PARAM_INVALID;
        }

        Request reInitApplyRequest = new ReInitApplyRequest(deviceId);
        ReInitApplyResponse reInitApplyResponse = new ReInitApplyResponse();

        Pair<Integer, ReInitApplyResponse> retPair = sslConnectSend(deviceId, reInitApplyRequest, reInitApplyResponse);
        return retPair.first;
    }

    /**
     * 查询申请状态
     *
     * @param deviceId
     * @return
     */
    public Pair<Integer, ArrayList<TypeStatus>> queryApplyStatus(String deviceId) {
        // On success the second element is the raw type/status list from the response; on failure
        // it is null.
        if (TextUtils.isEmpty(deviceId)) {
            return Pair.create(ErrorCode.RET_PARAM_INVALID, null);
        }

        Request queryApplyStatusRequest = new QueryApplyStatusRequest(deviceId);
        QueryApplyStatusResponse queryApplyStatusResponse = new QueryApplyStatusResponse();

        Pair<Integer, QueryApplyStatusResponse> retPair = sslConnectSend(deviceId, queryApplyStatusRequest, queryApplyStatusResponse);
        if (retPair.first != 0) {
            return Pair.create(retPair.first, null);
        }

        queryApplyStatusResponse = retPair.second;
        // The list is returned as the response holds it, with no filtering or mapping.
        return Pair.create(0, queryApplyStatusResponse.getTypeStatusList());
    }

    /**
     * 查询申请状态
     *
     * @param deviceId
     * @return
     */
    public Pair<Integer, ApplyStatus> queryApplyStatusNew(String deviceId) {
        // Sends the same request as queryApplyStatus but folds the list into one ApplyStatus
        // object.
        if (TextUtils.isEmpty(deviceId)) {
            return Pair.create(ErrorCode.RET_PARAM_INVALID, null);
        }

        Request queryApplyStatusRequest = new QueryApplyStatusRequest(deviceId);
        QueryApplyStatusResponse queryApplyStatusResponse = new QueryApplyStatusResponse();

        Pair<Integer, QueryApplyStatusResponse> retPair = sslConnectSend(deviceId, queryApplyStatusRequest, queryApplyStatusResponse);
        if (retPair.first != 0) {
            return Pair.create(retPair.first, null);
        }

        queryApplyStatusResponse = retPair.second;
        // Fields whose type does not appear in the list keep the values ApplyStatus gives them by
        // default.
        ApplyStatus applyStatus = new ApplyStatus();
        ArrayList<TypeStatus> arrayList = queryApplyStatusResponse.getTypeStatusList();
        // Types outside the five known constants are ignored; if a type occurs twice, the later
        // entry overwrites the earlier one.
        for (TypeStatus item : arrayList) {
            switch (item.type) {
                case ApplyStatus.TYPE_DEVICE_REGISTER:
                    applyStatus.deviceRegisterApply = item.status;
                    break;
                case ApplyStatus.TYPE_REINIT:
                    applyStatus.reInitApply = item.status;
                    break;
                case ApplyStatus.TYPE_UNLOCK:
                    applyStatus.unlockApply = item.status;
                    break;
                case ApplyStatus.TYPE_FORGET_PIN:
                    applyStatus.forgetPinApply = item.status;
                    break;
                case ApplyStatus.TYPE_PERSION_REGISTER:
                    applyStatus.persionRegisterApply = item.status;
                    break;
            }
        }
        return Pair.create(0, applyStatus);
    }

    /**
     * 解锁申请
     *
     * @param deviceId
     * @return
     */
    public int unlockApply(String deviceId) {
        // Unlike reInitApply, no empty-deviceId check runs first; the status code alone is
        // returned.
        Request unLockApplyRequest = new UnlockApplyRequest(deviceId);
        UnlockApplyResponse unLockApplyResponse = new UnlockApplyResponse();

        Pair<Integer, UnlockApplyResponse> retPair = sslConnectSend(deviceId, unLockApplyRequest, unLockApplyResponse);
        return retPair.first;
    }

    /**
     * 解锁
     *
     * @return
     */
    public int unlock(String deviceId) {
        // On success the server sends a new wbox, which replaces the existing wbox file.
        Request unlockRequest = new UnlockRequest(deviceId);
        UnlockResponse unlockResponse = new UnlockResponse();

        Pair<Integer, UnlockResponse> retPair = sslConnectSend(deviceId, unlockRequest, unlockResponse);
        if (retPair.first != 0) {
            return retPair.first;
        }

        unlockResponse = retPair.second;
        File newWboxFile = NetVhsmFileUtil.getWboxFile(context.getApplicationContext());
        // Only the wbox file changes; the rand, kdat and config files from init are left as they
        // are.
        int ret = FileUtil.writeToFile(newWboxFile, unlockResponse.getWbox());
        // A failed write removes the possibly partial wbox file and returns FileUtil's own error
        // code, not an ErrorCode constant.
        if (ret != 0 && newWboxFile != null) {
            newWboxFile.delete();
            return ret;
        }
        return ret;

    }

    /**
     * pin重置申请
     *
     * @param deviceId
     * @return
     */
    public int resetPinApply(String deviceId) {
        // A pure request; the status code is returned and no files change.
        Request resetPinApplyRequest = new ResetPinApplyRequest(deviceId);
        ResetPinApplyResponse resetPinApplyResponse = new ResetPinApplyResponse();

        Pair<Integer, ResetPinApplyResponse> retPair = sslConnectSend(deviceId, resetPinApplyRequest, resetPinApplyResponse);
        return retPair.first;
    }

    /**
     * pin重置
     *
     * @return
     */
    public int resetPin(String deviceId) {
        // Follows the same pattern as unlock: network exchange, then replacement of the wbox file
        // only.
        Request resetPinRequest = new ResetPinRequest(deviceId);
        ResetPinResponse resetPinResponse = new ResetPinResponse();

        Pair<Integer, ResetPinResponse> retPair = sslConnectSend(deviceId, resetPinRequest, resetPinResponse);
        if (retPair.first != 0) {
            return retPair.first;
        }

        File newWboxFile = NetVhsmFileUtil.getWboxFile(context.getApplicationContext());
        // The wbox is read straight from the parsed response, which is non-null because the status
        // was 0.
        int ret = FileUtil.writeToFile(newWboxFile, retPair.second.getWbox());
        if (ret != 0 && newWboxFile != null) {
            newWboxFile.delete();
            return ret;
        }
        return ret;

    }

    /**
     * 生成libvhsm的配置文件
     */
    public static int initVhsmlibFile(Context context, String ip, int port) {
        // Works without a network connection: it encrypts the ip and port string and writes it as
        // the library's config file.
        NetRespository netRespository = new NetRespository();

        File file = NetVhsmFileUtil.getInitConfigFile(context);
        if (file == null) {
            Log.e("VhsmInit", "config create fail");
            return ErrorCode.RET_INIT_WRITE_FILE_ERROR;
        }

        // An existing file is deleted first, so the write starts from a fresh file even if an
        // earlier run left it read-only.
        if (file.exists()) {
            file.delete();
        }

        // A null result means SM4 encryption failed.
        byte[] data = netRespository.getConfigStr(ip, port);
        if (data == null) {
            Log.e("VhsmInit", "getConfigStr is null");
            return ErrorCode.RET_INIT_WRITE_FILE_ERROR;
        }

        int ret = FileUtil.writeToFile(file, data);
        if (ret == 0) {
            // The file is made read-only only after a successful write; on failure FileUtil's code
            // is returned and the file's permissions stay as they are.
            file.setReadOnly();
        }
        return ret;
    }

    /**
     * 生成libvhsm的开户的配置文件
     */
    public static int initVhsmIMEICfgFile(Context context, String androidId, String imei) {
        // Follows the same steps as initVhsmlibFile, but the content is the IMEI and the key comes
        // from androidId.
        NetRespository netRespository = new NetRespository();

        File file = NetVhsmFileUtil.getIMEICfgFile(context);
        if (file == null) {
            Log.e("VhsmInit", "config create fail");
            return ErrorCode.RET_WRITE_CONFIG_FILE_ERROR;
        }

        if (file.exists()) {
            file.delete();
        }

        // A null result from getIMEIConfigStr is reported as RET_INIT_WRITE_FILE_ERROR, while a
        // missing file is reported as RET_WRITE_CONFIG_FILE_ERROR.
        byte[] data = netRespository.getIMEIConfigStr(androidId, imei);
        if (data == null) {
            Log.e("VhsmInit", "getConfigStr is null");
            return ErrorCode.RET_INIT_WRITE_FILE_ERROR;
        }

        int ret = FileUtil.writeToFile(file, data);
        if (ret == 0) {
            file.setReadOnly();
        }
        return ret;
    }

    /**
     * 绑定联系人
     *
     * @return
     */
    public int bindPerson(DeviceInformation device, String mobile, String code) {
        // All three inputs are required; an empty mobile or code is rejected before any network
        // use.
        if (device == null || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            return ErrorCode.RET_PARAM_INVALID;
        }

        BindPersonParas bindPersonParas = new BindPersonParas();
        bindPersonParas.device = device;
        bindPersonParas.mobile = mobile;
        bindPersonParas.code = code;

        Request bindRequest = new BindPersonRequest(bindPersonParas);
        BindPersonResponse bindResponse = new BindPersonResponse();

        // The device sn identifies the caller in the handshake.
        Pair<Integer, BindPersonResponse> retPair = sslConnectSend(device.sn, bindRequest, bindResponse);
        return retPair.first;
    }

    /**
     * 获取验证吗
     *
     * @param deviceId 手机IMEI 或用户名
     * @param mobile
     * @return
     */
    public int getCode(String deviceId, String mobile, String codeTemplateType) {
        // codeTemplateType is not checked and may reach the request as null or empty.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(mobile)) {
            Log.e(TAG, "deviceId  or mobile is null!");
            return ErrorCode.RET_PARAM_INVALID;
        }

        CodeInfo codeInfo = new CodeInfo();
        codeInfo.id = deviceId;
        codeInfo.mobile = mobile;
        // The type selects a code template on the server side; the client passes it on unchanged.
        codeInfo.type = codeTemplateType;

        Request getCodeRequest = new GetCodeRequest(codeInfo);
        GetCodeReponse getCodeResponse = new GetCodeReponse();

        Pair<Integer, GetCodeReponse> retPair = sslConnectSend(deviceId, getCodeRequest, getCodeResponse);
        return retPair.first;
    }

    /**
     * 验证短信验证码
     *
     * @param deviceId
     * @param mobile
     * @param code
     * @return
     */
    public int verifyCode(String deviceId, String mobile, String code) {
        // Checks the code on the server; only the status code tells whether it matched.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            Log.e(TAG, "deviceId  or  mobile or code is null!");
            return ErrorCode.RET_PARAM_INVALID;
        }

        VerifyCodeInfo verifyCodeInfo = new VerifyCodeInfo();
        verifyCodeInfo.id = deviceId;
        verifyCodeInfo.mobile = mobile;
        verifyCodeInfo.code = code;

        Request verifyCodeRequest = new VerifyCodeRequest(verifyCodeInfo);
        VerifyCodeResponse verifyCodeResponse = new VerifyCodeResponse();

        Pair<Integer, VerifyCodeResponse> retPair = sslConnectSend(deviceId, verifyCodeRequest, verifyCodeResponse);
        return retPair.first;
    }

    /**
     * 注册管理员信息
     *
     * @param personInfo
     * @return
     */
    public int registPersonInfo(PersonInfo personInfo) {
        // Only null is rejected here; empty fields inside personInfo go to the server as they are.
        if (personInfo == null) {
            Log.e(TAG, "sn,name or mobile is null!");
            return ErrorCode.RET_PARAM_INVALID;
        }

        Request personRegistRequest = new PersonRegistRequest(personInfo);
        PersonRegistResponse personRegistResponse = new PersonRegistResponse();

        // deviceSn from personInfo is the handshake identifier.
        Pair<Integer, PersonRegistResponse> retPair = sslConnectSend(personInfo.deviceSn, personRegistRequest, personRegistResponse);
        return retPair.first;
    }

    /**
     * 拒绝申请
     *
     * @param deviceId
     * @return
     */
    public int sendRejectRequest(String deviceId, int applyType) {
        // applyType is passed through unchecked; its meaning is set by RejectRequest and the
        // server.
        Request rejectRequest = new RejectRequest(deviceId, applyType);
        RejectResponse rejectResponse = new RejectResponse();

        Pair<Integer, RejectResponse> retPair = sslConnectSend(deviceId, rejectRequest, rejectResponse);
        return retPair.first;
    }

    /**
     * 用户获取所绑定的IMEI
     *
     * @param deviceId
     * @param identity
     * @return
     */
    public Pair<Integer, String[]> getAllIMEIsFromIdentity(String deviceId, String identity) {
        // deviceId is used only for the handshake; the request itself carries just the identity.
        Request request = new GetIMEIRequest(identity);
        GetIMEIResponse response = new GetIMEIResponse();
        Pair<Integer, GetIMEIResponse> pair = sslConnectSend(deviceId, request, response);
        // On failure pair.second is null, so the array is null and the error code is returned
        // alongside it.
        return Pair.create(pair.first, pair.second == null ? null : pair.second.getAllIMEIs());
    }

    /**
     * 后台获取是否需要验证码验证
     *
     * @param deviceId
     * @return
     */
    public Pair<Integer, GetVerifyTypeBean> getVerifyType(String deviceId) {
        // The response reports a mobile number and a verify type, copied into a plain bean.
        Request request = new GetVerifyTypeRequest(deviceId);
        GetVerifyTypeResponse response = new GetVerifyTypeResponse();
        Pair<Integer, GetVerifyTypeResponse> pair = sslConnectSend(deviceId, request, response);
        // The bean is built only when the status is 0; otherwise the second element is null.
        if (pair.first == 0) {
            GetVerifyTypeBean bean = new GetVerifyTypeBean();
            bean.mobile = pair.second.getMobile();
            bean.verify = pair.second.getVerifyType();
            return Pair.create(0, bean);
        } else {
            return Pair.create(pair.first, null);
        }
    }

    /**
     * 使用验证码pin重置
     *
     * @param deviceId
     * @param code
     * @param mobile
     * @return
     */
    public int resetPinByCode(String deviceId, String code, String mobile) {
        // Same flow as resetPin, but the server authorises it with an SMS code and mobile number.
        Request request = new ResetPinByCodeRequest(deviceId, code, mobile);
        ResetPinByCodeResponse response = new ResetPinByCodeResponse();
        Pair<Integer, ResetPinByCodeResponse> pair = sslConnectSend(deviceId, request, response);
        if (pair.first != 0) {
            return pair.first;
        }
        // A failed write deletes the wbox file and returns FileUtil's code.
        File newWboxFile = NetVhsmFileUtil.getWboxFile(context.getApplicationContext());
        int ret = FileUtil.writeToFile(newWboxFile, pair.second.getWbox());
        if (ret != 0 && newWboxFile != null) {
            newWboxFile.delete();
            return ret;
        }
        return ret;
    }

    /**
     * 使用验证码解锁
     *
     * @param deviceId
     * @param code
     * @param mobile
     * @return
     */
    public int unlockByCode(String deviceId, String code, String mobile) {
        // Same flow as unlock, authorised by a code; only the wbox file is replaced.
        Request request = new UnlockByCodeRequest(deviceId, code, mobile);
        UnlockByCodeResponse response = new UnlockByCodeResponse();
        Pair<Integer, UnlockByCodeResponse> pair = sslConnectSend(deviceId, request, response);
        if (pair.first != 0) {
            return pair.first;
        }
        File newWboxFile = NetVhsmFileUtil.getWboxFile(context.getApplicationContext());
        int ret = FileUtil.writeToFile(newWboxFile, pair.second.getWbox());
        if (ret != 0 && newWboxFile != null) {
            newWboxFile.delete();
            return ret;
        }
        return ret;
    }

    /**
     * 使用验证码重置
     *
     * @param deviceId
     * @param code
     * @param mobile
     * @return
     */
    public int reInitByCode(String deviceId, String code, String mobile) {
        // Runs through initPri, so all four init files are rewritten and cleaned up as in init.
        Request reInitRequest = new ReInitByCodeRequest(deviceId, code, mobile);
        ReInitByCodeResponse reInitResponse = new ReInitByCodeResponse();
        return initPri(deviceId, reInitRequest, reInitResponse);
    }

    /**
     * Reads the whole asset SubCa_sm2.cer into memory in 256-byte chunks; an IOException is
     * printed and whatever was read so far is returned, which can be an empty array.
     */
    private byte[] readRootCertFromAssets() {
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int readLen = 0;
        try {
            bis = new BufferedInputStream(context.getAssets().open("SubCa_sm2.cer"));
            byte[] buf = new byte[256];
            // read returns -1 at end of stream; the loop also stops on 0, so nothing empty is
            // written.
            while ((readLen = bis.read(buf)) > 0) {
                bos.write(buf,0,readLen);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(bis != null){
                try {
                    bis.close();
                } catch (IOException e) {

                }
            }
        }
        // The stream is closed in finally, even when reading fails.
        return bos.toByteArray();
    }

    /**
     * Runs the handshake over an open socket: fetch the server certificate, verify it and take its
     * public key, then send an encrypted random value and expect the decrypted tag "success". The
     * 16 random bytes returned on success are the session value sslConnectSend uses to encrypt the
     * request and decrypt the reply.
     */
    private Pair<Integer, byte[]> sslConnect(Socket socket, String deviceId) {
        Pair<Integer, byte[]> retPairCert = getSSLCert(socket);
        if (retPairCert.first != 0) {
            return Pair.create(retPairCert.first, null);
        }
        byte[] certBuf = retPairCert.second;
        // The certificate check may be skipped when the same certificate bytes were already
        // verified; see verifyCertAndGetPubKey.
        Pair<Integer, SM2PublicKey> retPairPublicKey = verifyCertAndGetPubKey(certBuf);
        if (retPairPublicKey.first != 0) {
            return Pair.create(retPairPublicKey.first, null);
        }

        SM2PublicKey sm2PublicKey = retPairPublicKey.second;
        // A fresh 16-byte value is drawn for each connection, so every exchange uses its own
        // session value.
        byte[] randByte = RandomUtil.getRandomFromDevRandom(16);
        Pair<Integer, byte[]> retCheckCodePair = sendR(socket, sm2PublicKey, randByte, deviceId);
        if (retCheckCodePair.first != 0) {
            return Pair.create(retCheckCodePair.first, null);
        }

        byte[] checkCode = retCheckCodePair.second;
        String checkCodeStr = new String(checkCode);
        // The decoded tag must be exactly "success"; any other content, including an empty tag,
        // ends the handshake with RET_SSL_CONNECT_FAIL.
        if (checkCodeStr.equals("success")) {
            return Pair.create(0, randByte);
        } else {
            return Pair.create(ErrorCode.RET_SSL_CONNECT_FAIL, null);
        }
    }

    /**
     * Encrypts the random bytes followed by the deviceId bytes under the server's public key. For
     * example, 16 random bytes and a 15-character ASCII deviceId give 31 bytes of plaintext.
     */
    private Pair<Integer, byte[]> getEncryptR(SM2PublicKey sm2PublicKey, byte[] randByte, String deviceId) {
        Buffer buffer = new Buffer();
        buffer.write(randByte);
        buffer.write(deviceId.getBytes());
        byte[] data = buffer.readByteArray();
        // The output buffer is 256 bytes; the library reports the real ciphertext length in
        // encryptLen[0].
        byte[] encryptTmp = new byte[256];
        final int[] encryptLen = new int[1];
        final XDJACrypto xdjaCrypto = XDJACrypto.getInstance();
        final int ret = xdjaCrypto.SM2PublicEncrypt(sm2PublicKey, data, data.length, encryptTmp, encryptLen);
        if (ret != 0) {
            return Pair.create(ret, null);
        }
        // Trims the buffer to the reported length so no unused trailing zeros are sent.
        byte[] encryptRBuffer = Arrays.copyOf(encryptTmp, encryptLen[0]);
        return Pair.create(0, encryptRBuffer);
    }

    /**
     * Sends an unencrypted certificate request; it runs before any session value exists.
     */
    public Pair<Integer, byte[]> getSSLCert(Socket socket) {
        GetSSLCertRequest sslRequest = new GetSSLCertRequest();
        byte[] structBuffer = sslRequest.toBytes();
        byte[] receData = netManager.send(socket, structBuffer);

        GetSSLCertResponse response = new GetSSLCertResponse();
        // On a parse failure the error code comes from the response object; on success the
        // certificate bytes are returned with code 0.
        boolean success = response.parse(receData);
        int errorCode = 0;
        if (!success) {
            errorCode = response.getErrorCode();
            return Pair.create(errorCode, null);
        }
        return Pair.create(errorCode, response.getCert());
    }

    /**
     * Sends the encrypted random value and decrypts the reply with that same random value, which
     * proves the server could decrypt it.
     */
    public Pair<Integer, byte[]> sendR(Socket socket,
                                       SM2PublicKey sm2PublicKey,
                                       byte[] randByte,
                                       String deviceId) {
        // Encryption errors from the crypto library are passed up unchanged.
        Pair<Integer, byte[]> retPairEnckey = getEncryptR(sm2PublicKey, randByte, deviceId);
        if (retPairEnckey.first != 0) {
            return Pair.create(retPairEnckey.first, null);
        }

        byte[] encryptR = retPairEnckey.second;
        SendRRequest sendRRequest = new SendRRequest(encryptR);

        SendRResponse sendRResponse = new SendRResponse();
        byte[] structBuffer = sendRRequest.toBytes();
        byte[] receData = netManager.send(socket, structBuffer);
        if (receData == null) {
            return Pair.create(ErrorCode.RET_NET_EXCEPTION, null);
        }

        // getOnlyData extracts the encrypted payload from the raw frame so it can be decrypted
        // apart from the header.
        byte[] encData = sendRResponse.getOnlyData(receData);
        Pair<Integer, byte[]> retPair = EncDecData.decData(randByte, encData);
        if (retPair.first != 0) {
            return Pair.create(retPair.first, null);
        }

        Buffer buffer = new Buffer();
        // Rebuilds the frame for parse: the header bytes before the 4-byte length and payload are
        // kept, then a little-endian length and the plaintext are appended. For example, a
        // 100-byte frame with an 80-byte payload keeps its first 16 bytes, then a 4-byte length,
        // then the decrypted bytes.
        buffer.write(Arrays.copyOf(receData, receData.length - encData.length - 4));
        buffer.writeIntLe(retPair.second.length);
        buffer.write(retPair.second);

        // parse receives a frame that looks unencrypted, so response classes need no knowledge of
        // the session encryption.
        boolean success = sendRResponse.parse(buffer.readByteArray());
        int errorCode = 0;
        if (!success) {
            errorCode = sendRResponse.getErrorCode();
            return Pair.create(errorCode, null);
        }
        return Pair.create(errorCode, sendRResponse.getTag());
    }

    /**
     * Builds "ip=<ip>#port=<port>#", pads it with zeros to a multiple of 16 and encrypts it with
     * SM4. For example, a 9-character ip and a 4-digit port give 3+9+6+4+1 = 23 bytes, padded to
     * 32.
     */
    private byte[] getConfigStr(String ip, int port) {
        String configStr = String.format(Locale.getDefault(), "ip=%s#port=%d#", ip, port);

        byte[] srcData = configStr.getBytes();
        // Padding is needed because the SM4 call is given a length that must be a whole number of
        // 16-byte blocks; the ciphertext buffer is the same size as the padded input.
        byte[] plainData = dataFill(srcData);
        byte[] encData = new byte[plainData.length];
        byte[] key = getConfigKey();

        // A nonzero return is treated as failure and makes the caller report a write error.
        int ret = XDJACrypto.getInstance().SM4New(key, 1, plainData, plainData.length, encData, null);
        Log.e("VhsmInit", "config enc fail ret: " + ret);
        if (ret != 0) {
            return null;
        }
        return encData;
    }


    /**
     * Encrypts the IMEI bytes under a key taken from androidId's bytes, with the same zero padding
     * to 16-byte blocks.
     */
    private byte[] getIMEIConfigStr(String androidId, String imei) {
        // imei and androidId are not null-checked; the public caller passes them straight through.
        byte[] srcData = imei.getBytes();
        byte[] plainData = dataFill(srcData);
        byte[] encData = new byte[plainData.length];
        byte[] key = androidId.getBytes();

        int ret = XDJACrypto.getInstance().SM4(key, 1, plainData, plainData.length, encData, null);
        Log.e("IMEIConfig", "config enc fail ret: " + ret);
        if (ret != 0) {
            return null;
        }
        return encData;
    }

    /**
     * 用0补齐到16字节的整数倍
     * @param srcData
     * @return
     */
    private byte[] dataFill(byte[] srcData) {
        // Example: 21 bytes gives 21 % 16 = 5, so 11 zero bytes are added to reach 32.
        final int modNum = srcData.length % 16;
        // Input already a multiple of 16, including an empty array, is returned as the same array,
        // not a copy.
        if(modNum == 0){
            return srcData;
        }
        // fillLen is between 1 and 15, so padding never adds a whole extra block.
        final int fillLen = 16 - modNum;
        byte[] newData = new byte[srcData.length + fillLen];
        Arrays.fill(newData,(byte) 0x00);
        System.arraycopy(srcData,0,newData,0,srcData.length);
        return newData;
    }


    private byte[] getConfigKey() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            stringBuilder.append(i);
        }
        for (int i = 1; i <= 8; i++) {
            stringBuilder.append(i);
        }
        return stringBuilder.toString().getBytes();
    }


    /**
     * Runs one full exchange per call: get a socket, run the handshake, encrypt the request body
     * with the session value, send it, then decrypt and parse the reply into the given response
     * object, which is returned on success. The socket is closed in finally on every path after it
     * is obtained, so no connection is reused between calls.
     */
    private <T extends Request, S extends Response> Pair<Integer, S> sslConnectSend(String deviceId,
                                                                                    T request,
                                                                                    S response){
        // A null socket is reported as RET_NET_EXCEPTION before any handshake.
        Socket socket = netManager.getSocket();
        if(socket == null){
            return Pair.create(ErrorCode.RET_NET_EXCEPTION,null);
        }

        try {
            // The handshake and the request share this one socket, so the session value is valid
            // only for this connection.
            Pair<Integer, byte[]> retPairRandData = sslConnect(socket, deviceId);

            if (retPairRandData.first != 0) {
                return Pair.create(retPairRandData.first, null);
            }

            byte[] randData = retPairRandData.second;
            // Only the request's data part is encrypted; toBytesUseEncData wraps the ciphertext in
            // the request's frame.
            Pair<Integer, byte[]> encryptRetPairData = EncDecData.encData(randData, request.getData());
            if (encryptRetPairData.first != 0) {
                return Pair.create(encryptRetPairData.first, null);
            }

            // The framed bytes are sent and the raw reply is read back through the same
            // NetManager.
            byte[] sendData = request.toBytesUseEncData(encryptRetPairData.second);
            byte[] receData = netManager.send(socket, sendData);
            // A null payload, for example from a missing or malformed reply, becomes
            // RET_EXCEPTION.
            byte[] encData = response.getOnlyData(receData);
            if (encData == null) {
                return Pair.create(ErrorCode.RET_EXCEPTION, null);
            }
            Pair<Integer, byte[]> retPair = EncDecData.decData(randData, encData);
            if (retPair.first != 0) {
                return Pair.create(retPair.first, null);
            }

            Buffer buffer = new Buffer();
            // Rebuilds the frame the same way sendR does: header bytes, then a 4-byte
            // little-endian plaintext length, then the plaintext.
            buffer.write(Arrays.copyOf(receData, receData.length - encData.length - 4));
            buffer.writeIntLe(retPair.second.length);
            buffer.write(retPair.second);

            // A parse failure returns the response's own error code, which may be a code the
            // server sent.
            boolean success = response.parse(buffer.readByteArray());
            if (!success) {
                return Pair.create(response.getErrorCode(), null);
            }
            return Pair.create(0, response);
        }finally {
            // Close errors are printed and ignored, so they never change the returned status.
            if(socket != null){
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Static caches shared by all instances and calls: the last certificate that passed
     * verification and its public key.
     */
    private static byte[] rightCert = null;
    /**
     * Built from the cached certificate's public key; read when the same certificate arrives
     * again.
     */
    private static SM2PublicKey sm2PubKey = null;
    /**
     * Returns the server's public key, first verifying the certificate against the bundled CA
     * unless it matches the cached one byte for byte.
     */
    private Pair<Integer, SM2PublicKey> verifyCertAndGetPubKey(byte[] cert) {
        // On the first call rightCert is null, so a non-null certificate never matches and full
        // verification runs.
        final boolean equalRslt = Arrays.equals(cert, rightCert);

        if (equalRslt && sm2PubKey != null){
            return Pair.create(0, sm2PubKey);
        }

        // The CA certificate is read from assets on each full verification; an empty result is
        // still passed to the verify call.
        byte[] cabuf = readRootCertFromAssets();
        int ret = XDJACrypto.getInstance().CaVerifyUerCert(cabuf, cabuf.length, cert, cert.length);
        if (ret != 0) {
            return Pair.create(ErrorCode.RET_VERIFY_CERT_FAIL, null);
        }
        XCT_CERT_INFO cert_info = new XCT_CERT_INFO();
        ret = XDJACrypto.getInstance().GetCertInfo(cert, cert.length, cert_info);
        if (ret != 0) {
            return Pair.create(ErrorCode.RET_GET_CERT_INFO_FAIL, null);
        }

        // The certificate is cached as a copy, so later changes to the caller's array do not
        // affect the comparison.
        rightCert = Arrays.copyOf(cert,cert.length);
        byte[] pubkey;
        // The key is normalised to 64 bytes, x then y: a 65-byte key drops its leading byte, a
        // 64-byte key is copied, and any length other than 63, 64 or 65 is rejected.
        if (cert_info.pubkey_len == 65) {
            pubkey = Arrays.copyOfRange(cert_info.pubkey,1,65);
        }else if (cert_info.pubkey_len == 64) {
            pubkey = Arrays.copyOf(cert_info.pubkey, 64);
        }else if (cert_info.pubkey_len == 63){
            // A 63-byte key is placed after one zero byte, since the new array starts zeroed, so x
            // gains a leading zero.
            pubkey = new byte[64];
            System.arraycopy(cert_info.pubkey,0,pubkey,1,63);
        }else {
            return Pair.create(ErrorCode.RET_GET_CERT_INFO_FAIL, null);
        }
        // x takes bytes 0 to 31 and y bytes 32 to 63; bits is set to 256 to match the 32-byte
        // coordinates.
        sm2PubKey = new SM2PublicKey();
        sm2PubKey.bits = 256;
        System.arraycopy(pubkey, 0, sm2PubKey.x, 0, 32);
        System.arraycopy(pubkey, 32, sm2PubKey.y, 0, 32);
        return Pair.create(0, sm2PubKey);
    }
}
