/*
 * Handles messages that terminals send over a Netty channel: registration, authentication,
 * heartbeats, location reports, multimedia and generic replies. The registration handlers look up
 * the bound monitor, let getRegRet choose a result code, store a random auth code through
 * keepAuthCode and reply with 0x8100. authDevice later checks the terminal's code against that
 * stored code before it marks the device authenticated in DeviceManager. Location reports go from
 * t808LocationHandle to positionalHandle or positionalList, and both end in sendLocation, which
 * filters by time, flags reissued and relay-invalid reports, and pushes to web clients and Kafka.
 * commonHandle acks other message ids and routes them to the T809 utility, the storage queue or
 * web clients, and toT809Message turns some terminal acks into T809 messages.
 */
package com.zw.protocol.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.cache.DriftCache;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.UnknowDeviceBean;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.f3Standby.StationParam;
import com.zw.common.domain.message.LocationInfo;
import com.zw.common.domain.message.LocationInfoUtil;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.T809Plat;
import com.zw.common.domain.t808.body.Auth;
import com.zw.common.domain.t808.body.BatchGpsInfo;
import com.zw.common.domain.t808.body.DeviceGeAck;
import com.zw.common.domain.t808.body.GpsInfoAck;
import com.zw.common.domain.t808.body.MultimediaData;
import com.zw.common.domain.t808.body.Register;
import com.zw.common.domain.t808.body.RegisterAck;
import com.zw.common.domain.t808.body.ServerTimeRsp;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.domain.t808.body.version11.MultimediaAck11;
import com.zw.common.domain.t808.body.version11.SetParam11;
import com.zw.common.domain.t808.body.version19.heilongjiang.T808DriverComparison;
import com.zw.common.domain.t808.body.version19.heilongjiang.T808DriverComparisonFlink;
import com.zw.common.domain.t808.body.vesionsafety.IdentityDiscern;
import com.zw.common.domain.t808.video.VideoAttribute;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.body.MainVehicleInfo;
import com.zw.common.domain.t809.body.module.DownLoadMsgControlAck;
import com.zw.common.domain.t809.body.module.DownLoadMsgStartUpAck;
import com.zw.common.domain.t809.body.module.PlayBackMsgControlAck;
import com.zw.common.domain.t809.body.module.RealVideoEndAck;
import com.zw.common.domain.t809.body.module.SafetyTerminal;
import com.zw.common.domain.t809.body.module.UpVehicleAck;
import com.zw.common.paasenum.MessageSendTypeEnum;
import com.zw.common.utils.ConverUtil;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.GetUTCTimeUtil;
import com.zw.common.utils.Md5Helper;
import com.zw.common.utils.MsgUtil;
import com.zw.common.utils.T808Util;
import com.zw.component.RedisCacheUtil;
import com.zw.component.T809VerificationData;
import com.zw.config.SystemConfig;
import com.zw.dao.VehicleDao;
import com.zw.gould.GouldUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.web.WebClientManager;
import com.zw.pcommon.PublicVariable;
import com.zw.protocol.t809.T809Manager;
import com.zw.protocol.t809.T809MessageUtil;
import com.zw.queue.KafkaMessageQueue;
import com.zw.queue.UnknowDeviceQueue;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/***
 * 终端请求消息处理工具
 */
@Component
public class T808MessageUtil {

    private Logger logger = LoggerFactory.getLogger(T808MessageUtil.class);

    /**
     * Number of seconds a device may go without a timed refresh. After that, deviceHeart writes a
     * heartbeat to Redis on any non-heartbeat message. It is compared with a difference of second
     * timestamps.
     */
    @Value("${heartTimeSeconds}")
    private Integer heartTimeSeconds;

    @Autowired
    private T809VerificationData t809VerificationData;

    /**
     * When true, each successful registration is also broadcast to all web clients.
     */
    @Value("${t808.runEnvironment}")
    private Boolean runEnvironment;

    /**
     * When false, getRegRet accepts any bound device with result 0. It skips the T809 platform
     * lookup, the terminal and plate checks, and the duplicate-login check.
     */
    @Value("${t808.registerToT809}")
    private Boolean registerToT809;

    @Autowired
    private SystemConfig systemConfig;

    /**
     * Passed to getRegRet as its isAuth argument. It is only consulted after the monitor is found
     * to be reported to at least one T809 platform.
     */
    @Value("${t808.access}")
    private Boolean isAuth; //是否开启平台校验

    @Autowired
    private MsgUtil msgUtil;
    @Autowired
    private GouldUtil gouldUtil;
    @Autowired
    private KafkaMessageQueue kafkaQueue;
    @Autowired
    private WebClientManager webClientManager;
    @Autowired
    private T809MessageUtil t809MessageUtil;
    @Autowired
    private DriftCache driftCache;
    @Autowired
    private VehicleDao vehicleDao;
    @Autowired
    private RedisCacheUtil redisCacheUtil;
    @Autowired
    private T809Manager t809Manager;
    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private DeviceManager deviceManager;
    /**
     * Receives the updateDeviceAuthCode beans built by keepAuthCode.
     */
    @Autowired
    private UnknowDeviceQueue unknowDeviceQueue;

    /***
     * 终端 = 注册信息
     * @param ctx
     * @param message
     * @return
     */
    public T808Device intoRegister(ChannelHandlerContext ctx, T808Message message) {
        String deviceType = message.getMsgHead().getDeviceType();
        String mobile = message.getMsgHead().getMobile();
        Register register = (Register) message.getMsgBody();
        // The bound monitor is looked up by SIM number and device type. A null result means no
        // binding exists, and getRegRet then returns 4.
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(mobile, deviceType);
        // The device is first filled from the register body. After acceptance, plate colour,
        // device number and monitor name are overwritten from the bound monitor record.
        T808Device device = new T808Device();
        device.setDeviceNumber(register.getDeviceImei());
        device.setMonitorName(register.getPlateLicense());
        device.setProvinceId(register.getProvinceId());
        device.setCityId(register.getCityId());
        device.setManufacturerId(register.getVenderName());
        device.setDeviceModelNumber(register.getDeviceType());
        device.setPlateColor(register.getPlateColor());
        device.setSimcardNumber(mobile);
        device.setAddress(ctx.channel().remoteAddress().toString());
        device.setChannel(ctx.channel());
        device.setDeviceType(deviceType);
        // The device stays unauthenticated until authDevice matches the auth code issued below.
        device.setAuth(false);
        // A new code is hashed from the mobile number plus a random UUID on each registration.
        // Once keepAuthCode stores it, it replaces the code that authDevice will compare against.
        String authCode = Md5Helper.encrypt16(mobile + UUID.randomUUID()); //生成随机鉴权码

        // Zero means accepted. 2, 3 and 4 are rejections, answered below with a null auth code and
        // no device returned.
        int regRet = getRegRet(ctx, register, monitorInfo, isAuth, mobile);
        if (regRet > 0) {
            // Only the no-binding case queues the device for manual binding. A 4 caused by a
            // terminal-number mismatch has a monitor and skips this step.
            if (regRet == 4 && monitorInfo == null) {
                //未绑定关系的设备加入注册列表,等待人工绑定
                registerManager.checkUnregisteredDevice(device, mobile, String.valueOf(deviceType));
            }
            deviceRegisterAck(regRet, message.getMsgHead(), ctx.channel(), null);
            return null;
        }

        // monitorInfo is non-null here because getRegRet returns 4 for null. A stored colour that
        // is not numeric makes Integer.valueOf throw NumberFormatException out of this method.
        if (StringUtils.isNotEmpty(monitorInfo.getPlateColor())) {
            device.setPlateColor(Integer.valueOf(monitorInfo.getPlateColor()));
        }

        device.setSimcardNumber(mobile);
        device.setDeviceNumber(monitorInfo.getDeviceNumber());
        device.setMonitorName(monitorInfo.getMonitorName());

        // Unlike register, this stores the device without checking for an existing entry and
        // without closing an older channel.
        deviceManager.putInto(device);
        // The code is stored before the ack goes out, so an authentication that arrives right
        // after the ack can find it.
        keepAuthCode(monitorInfo, authCode);
        deviceRegisterAck(regRet, message.getMsgHead(), ctx.channel(), authCode);
        if (runEnvironment) {
            Message toWebMsg = msgUtil.getToWebMsg(message.getMsgHead().getMsgID(), monitorInfo, message);
            webClientManager.sendMsgToAll(toWebMsg);
        }
        // The returned device is still unauthenticated. Authentication happens separately through
        // authDevice.
        return device;
    }

    /**
     * Follows the same flow as intoRegister. The difference is that when DeviceManager.put returns
     * false, the channel of the device already stored under this SIM is logged and closed, and the
     * new registration is still acknowledged.
     */
    public T808Device register(ChannelHandlerContext ctx, T808Message message) {
        String deviceType = message.getMsgHead().getDeviceType();
        String mobile = message.getMsgHead().getMobile();

        Register register = (Register) message.getMsgBody();
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(mobile, deviceType);

        T808Device device = new T808Device();
        device.setDeviceNumber(register.getDeviceImei());//终端编号
        device.setMonitorName(register.getPlateLicense());
        device.setProvinceId(register.getProvinceId());
        device.setCityId(register.getCityId());
        device.setManufacturerId(register.getVenderName());
        device.setDeviceModelNumber(register.getDeviceType());
        device.setPlateColor(register.getPlateColor());
        device.setSimcardNumber(mobile);//simCard
        device.setAddress(ctx.channel().remoteAddress().toString());
        device.setChannel(ctx.channel());
        device.setDeviceType(deviceType);//deviceType
        device.setAuth(false);
        String authCode = Md5Helper.encrypt16(mobile + UUID.randomUUID());
        // See intoRegister for how the result code is chosen and answered.
        int regRet = getRegRet(ctx, register, monitorInfo, isAuth, mobile);
        if (regRet > 0) {
            if (regRet == 4 && monitorInfo == null) {
                //未绑定关系的设备加入注册列表,等待人工绑定
                registerManager.checkUnregisteredDevice(device, mobile, String.valueOf(deviceType));
            }
            deviceRegisterAck(regRet, message.getMsgHead(), ctx.channel(), null);
            return null;
        }
        if (StringUtils.isNotEmpty(monitorInfo.getPlateColor())) {
            device.setPlateColor(Integer.valueOf(monitorInfo.getPlateColor()));
        }

        device.setSimcardNumber(mobile);
        device.setDeviceNumber(monitorInfo.getDeviceNumber());
        device.setMonitorName(monitorInfo.getMonitorName());
        // A false result is handled as an existing entry for the SIM. The stored device's channel
        // is closed only when one is attached.
        if (!deviceManager.put(device, mobile)) {
            AbstractDevice tempAbstractDevice = deviceManager.getDeviceByIdentification(mobile);
            if (tempAbstractDevice != null && tempAbstractDevice.getChannel() != null) {
                String oldAddress = tempAbstractDevice.getChannel().remoteAddress().toString();
                logger.info("[{}] New Address:{}; Old Address:{}", mobile, ctx.channel().remoteAddress(), oldAddress);
                tempAbstractDevice.getChannel().close();
            }
        }
        // The same ordering as intoRegister applies: the code is stored first, then the 0x8100 ack
        // carrying it is sent.
        keepAuthCode(monitorInfo, authCode);
        deviceRegisterAck(regRet, message.getMsgHead(), ctx.channel(), authCode);
        if (runEnvironment) {
            Message toWebMsg = msgUtil.getToWebMsg(message.getMsgHead().getMsgID(), monitorInfo, message);
            webClientManager.sendMsgToAll(toWebMsg);
        }
        return device;
    }

    /***
     * 保存下发的鉴权码(缓存及SIM卡表), 鉴权时与之比对
     * @param monitorInfo
     * @param authCode
     */
    private void keepAuthCode(MonitorInfo monitorInfo, String authCode) {
        // The code is set on the cached MonitorInfo and re-put under its SIM number. authDevice
        // reads it back through getRegisteredMonitor.
        monitorInfo.setAuthCode(authCode);
        registerManager.putRegisteredDevice(monitorInfo.getSimcardNumber(), monitorInfo);
        // The same code is also queued, keyed by device id, as an updateDeviceAuthCode bean for
        // the queue's consumer to handle outside this request.
        UnknowDeviceBean bean = new UnknowDeviceBean();
        bean.setType("updateDeviceAuthCode");
        bean.setDeviceId(monitorInfo.getDeviceId());
        bean.setAuthCode(authCode);
        unknowDeviceQueue.putUnknowDevice(bean);
    }

    /***
     * 获取注册应答状态
     *
     * @param ctx
     * @param register
     * @param monitorInfo
     * @param isAuth
     * @param mobile
     * @return
     */
    private Integer getRegRet(ChannelHandlerContext ctx, Register register, MonitorInfo monitorInfo, boolean isAuth, String mobile) {

        // Result 4 is shared by the no-binding case and the terminal-number mismatch below.
        // Callers tell them apart only by whether monitorInfo is null.
        if (monitorInfo == null) {
            logger.info("{}-平台未找到绑定关系，请确认!", mobile);
            return 4;
        }

        // This runs for every bound device before any other check. A device leaves the
        // unregistered list as soon as a binding exists, even if a later check rejects it.
        registerManager.removeUnregisteredDevice(monitorInfo.getSimcardNumber());//注册列表删除此车辆

        // Each of the three early zero results skips the terminal, plate and duplicate-login
        // checks. They also skip the removeCache call at the end.
        if (!registerToT809) {
            return 0;//省平台标注未接入
        }

        // The platforms this SIM and monitor type are reported to. An empty list means no province
        // platform access, so nothing more is checked.
        List<T809Plat> checkProvince = t809Manager.t809CheckProtocolType(monitorInfo.getSimcardNumber(), monitorInfo.getMonitorType());
        if (checkProvince == null || checkProvince.isEmpty()) {
            return 0;//平台未修改接入省平台
        }

        if (!isAuth) {
            return 0;
        }

        // Objects.equals treats two nulls as equal, so a missing number on both sides passes.
        if (!Objects.equals(monitorInfo.getDeviceNumber(), register.getDeviceImei())) {
            logger.info("{}-校验809信息，与平台设置终端号不一致({}|{})，请确认!", mobile, monitorInfo.getDeviceNumber(), register.getDeviceImei());
            return 4;
        }

        // Only the text before the first "-" is compared. For example, a monitor named "ABC123-2"
        // is compared as "ABC123".
        String monitorName = monitorInfo.getMonitorName().split("-")[0];

        if (StringUtils.isBlank(register.getPlateLicense()) ||
                !Objects.equals(register.getPlateLicense(), monitorName)) {
            logger.info("{}-校验809信息，车牌号有误({}|{})，请确认!", mobile, monitorName, register.getPlateLicense());
            // A blank or differing plate in the register body gives result 2.
            return 2;
        }
        // If a device is already held for this SIM, it is removed with its channel closed, and 3
        // is returned. The current attempt is rejected as well.
        AbstractDevice abstractDevice = deviceManager.getDeviceByIdentification(monitorInfo.getSimcardNumber());
        if (abstractDevice != null) {
            deviceManager.removeByDeviceId(abstractDevice.getDeviceId(), true); //重复注册，注销之前设备

            return 3;//设备已被绑定。
        }
        // The accepted path clears cached state for the SIM before returning 0.
        deviceManager.removeCache(monitorInfo.getSimcardNumber());
        return 0;
    }

    //809安全终端协议入参组装与应答消息发送
    public void sendSafetyTerminal(T808Device device, MonitorInfo monitorInfo) {

        // Only monitor type 0 is reported. Other types return without building anything.
        if (monitorInfo.getMonitorType().intValue() != 0) {
            return;
        }
        MainVehicleInfo mainVehicleInfo = new MainVehicleInfo();

        mainVehicleInfo.setVehicleNo(monitorInfo.getMonitorName());
        if (StringUtils.isNotEmpty(monitorInfo.getPlateColor())) {
            mainVehicleInfo.setVehicleColor(Integer.valueOf(monitorInfo.getPlateColor()));
        }
        // Data length and data type are fixed values here. They are not computed from the
        // SafetyTerminal contents.
        mainVehicleInfo.setDataLength(210);
        mainVehicleInfo.setDataType(4672);

        SafetyTerminal safetyTerminal = new SafetyTerminal();
        safetyTerminal.setProducer(device.getManufacturerId());//车载终端制造商编号
        safetyTerminal.setTerminalModel(device.getDeviceModelNumber());//终端型号
        safetyTerminal.setTerminalId(device.getDeviceNumber());//终端编号
        safetyTerminal.setInstallTime(monitorInfo.getInstallTime());
        safetyTerminal.setInstallCompany(monitorInfo.getInstallCompany());
        safetyTerminal.setTelephone(monitorInfo.getTelephone());
        safetyTerminal.setContacts(monitorInfo.getContacts());
        safetyTerminal.setComplianceRequirements(monitorInfo.getComplianceRequirements());
        mainVehicleInfo.setData(safetyTerminal);
        // The body is wrapped as a 0x1200 T809 message and handed to toJt809MsgAutoPush for this
        // monitor.
        t809MessageUtil.toJt809MsgAutoPush(msgUtil.getT809Message(0x1200, mainVehicleInfo), monitorInfo);
    }

    /***
     * 查询服务器时间应答
     * @param channel
     * @param device
     * @param msg
     */
    public void serverTimeReq(Channel channel, T808Device device, T808Message msg) {
        // Without a known device, the request gets a general ack with result 1 instead of a time
        // reply.
        if (device == null) {
            T808Util.commonAck(channel, msg.getMsgHead(), 1);
            return;
        }
        ServerTimeRsp timeRsp = new ServerTimeRsp();
        timeRsp.setTime(GetUTCTimeUtil.getUTCTimeStr());
        // The 0x8004 reply uses serial number 0 and echoes the requester's mobile number. The
        // device type is copied from the request head.
        T808Message message = T808Util.getT808Msg(0x8004, 0, msg.getMsgHead().getMobile(), timeRsp);
        message.getMsgHead().setDeviceType(msg.getMsgHead().getDeviceType());
        device.writeAndFlush(message);
    }

    /***
     * 注销处理
     *
     * @param channel
     * @param device
     * @param message
     * @param isCloseChannel
     */
    public void logout(Channel channel, T808Device device, T808Message message, boolean isCloseChannel) {
        // Both branches ack with result 0, so a logout from an unknown device is still answered as
        // successful. Only a known device is removed.
        if (device == null) {
            T808Util.commonAck(channel, message.getMsgHead(), 0);
            return;
        }
        T808Util.commonAck(channel, message.getMsgHead(), 0);
        // isCloseChannel is passed through unchanged to DeviceManager's removal.
        deviceManager.removeByDeviceId(device.getDeviceId(), isCloseChannel);
        logger.info("设备注销:{}|{}", device.getMonitorName(), device.getSimcardNumber());

    }

    /***
     * 鉴权设备
     *
     * @param ctx
     * @param msg
     * @param device
     * @return
     */
    public T808Device authDevice(ChannelHandlerContext ctx, T808Message msg, T808Device device, boolean isCloseChannel) {
        T808MsgHead head = msg.getMsgHead();//协议消息头
        String deviceType = head.getDeviceType();
        String mobile = head.getMobile();
        // The body is round-tripped through JSON, so any body with matching fields maps onto Auth.
        // A null body serialises to "null", which parses back to null and gets result 1.
        Auth auth = JSON.parseObject(JSON.toJSONString(msg.getMsgBody()), Auth.class); //消息体

        if (auth == null || StringUtils.isEmpty(auth.getAuthCode())) {//判断授权码是否由终端过来的
            T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 1);//通用应答
            logger.info("{}鉴权失败：终端未上传鉴权码", mobile);
            return null;
        }

        boolean isAuthCode = false;

        // The auth code to compare against lives on this cached monitor record, where keepAuthCode
        // stored it during registration.
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(mobile, deviceType);
        if (monitorInfo == null) {
            logger.info("{}鉴权[{}]失败;监控对象未找到", mobile, auth.getAuthCode());
            T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 1); //通用应答
            return null;
        }

        // When the caller has no cached device, one is built from the monitor record. isAuthCode
        // marks this path so that, once the code matches, any device still registered under the
        // same device id is removed first.
        if (device == null) { //防止编号没有缓存，缓存处理
            isAuthCode = true;
            device = new T808Device();
            device.setDeviceId(monitorInfo.getDeviceId());
            device.setDeviceNumber(monitorInfo.getDeviceNumber());
            device.setIdentification(head.getMobile());
            device.setDeviceType(String.valueOf(deviceType));
            device.setMonitorName(monitorInfo.getMonitorName());
            if (StringUtils.isNotEmpty(monitorInfo.getPlateColor())) {
                device.setPlateColor(Integer.valueOf(monitorInfo.getPlateColor()));
            }
            // The negated result of checkMonitorYuTong is stored. sendLocation reads it to skip
            // web pushes and to switch Kafka messages to the no-storage send type.
            device.setCheckYuTong(!deviceManager.checkMonitorYuTong(mobile, deviceType));//是否属于渝通运力
            device.setSimcardNumber(head.getMobile());
        }

        String tempAuthCode = monitorInfo.getAuthCode(); //注册时下发的鉴权码

        // A mismatch, including a missing stored code against the terminal's non-empty code, gives
        // result 1 and no device.
        if (!Objects.equals(auth.getAuthCode(), tempAuthCode)) {
            T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 1);
            logger.info("{}鉴权失败：鉴权码错误:(平台:{}|终端:{})", mobile, tempAuthCode, auth.getAuthCode());
            return null;
        }
        if (isAuthCode) {
            deviceManager.removeByDeviceId(device.getDeviceId(), isCloseChannel); //注册缓存中不存在设备，注销一下 DeviceId 重复处理
        }
        //1.平台验证通过
        device.setDeviceType(String.valueOf(deviceType));
        // The channel and address are set from this connection, whether the device was cached or
        // newly built.
        device.setChannel(ctx.channel());
        device.setAddress(ctx.channel().remoteAddress().toString());
        device.setAuth(true);
        //2.放入验证map
        if (!deviceManager.authMonitorOnLinMap(device, head.getMobile(), isCloseChannel)) {
            AbstractDevice tempAbstractDevice = deviceManager.getDeviceByIdentification(mobile);
            if (tempAbstractDevice != null && isCloseChannel && tempAbstractDevice.getChannel() != null) {
                String oldAddress = tempAbstractDevice.getChannel().remoteAddress().toString();
                logger.info("[{}] New Address:{}; Old Address:{}", mobile, ctx.channel().remoteAddress(), oldAddress);
                if (!Objects.equals(oldAddress, ctx.channel().remoteAddress().toString())) {
                    tempAbstractDevice.getChannel().close();
                }
            }
            T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 1);//通用应答
            return device;
        }
        //3.校验通过
        T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 0);//通用应答

        // Seeds lastTime so that deviceHeart's refresh interval counts from the moment of
        // authentication.
        device.setLastTime(DateTimeUtil.getNowSecondTimestamp()); //给心跳数据赋值
        driftCache.invalidateByAuth(monitorInfo.getMonitorId());//自动校正数据取消
        // Only monitor type 0 is registered upward to T809, the same type sendSafetyTerminal
        // accepts.
        if (monitorInfo.getMonitorType() == 0) {
            t809MessageUtil.upRegisterTo809(device, monitorInfo);
        }
        return device;
    }


    /***
     * 消息空指针处理
     * @param message
     * @param device
     * @param ctx
     * @return
     */
    public boolean checkNullBody(T808Message message, T808Device device, ChannelHandlerContext ctx) {

        T808MsgHead head = message.getMsgHead();
        Integer msgId = head.getMsgID();

        // Only messages whose body is null and whose device is known are handled here. True tells
        // the caller the message is finished. False, including the unknown-device case, leaves it
        // to normal processing.
        if (message.getMsgBody() == null && device != null) {//设备在线判断

            // Parts of a multi-packet message carry no body until they are joined. Each part gets
            // success result 0.
            if (head.getPackageSum().intValue() > 0) {//分包消息
                T808Util.commonAck(ctx.channel(), head, 0);//通用应答
                return true;
            }

            switch (msgId) {//解析异常处理
                // Heartbeat, logout and parameter query return false, so the caller's normal
                // handling still runs for them.
                case 2://终端心跳
                case 3://终端注销
                case 4://查询终端参数;返回数据
                    return false;
                case 0x0102: //终端鉴权
                    // An authentication with an undecodable body is rejected with result 1.
                    T808Util.commonAck(ctx.channel(), head, 1);//通用应答
                    break;
                case 0x0104: //查询终端参数应答;平台回复
                case 0x0704: //定位数据批量上传
                case 0x0801: //多媒体数据上传
                case 0x1205: //资源列表上传
                case 0x8800: //多媒体数据上传应答
                    // These ids are acknowledged as successful even though their body is missing.
                    T808Util.commonAck(ctx.channel(), head, 0); //通用应答
                    break;
                default://心跳

                    // Any other id counts as traffic for the heartbeat check. It then goes through
                    // commonHandle with sendToAll false, which sends the ack itself for every id
                    // except 0x0001.
                    deviceHeart(msgId, device, ctx.channel());

                    commonHandle(message, device, false, ctx);

                    break;
            }
            return true;
        }
        return false;
    }

    /***
     * 判断消息是否属于心跳消息
     *
     * @param msgId
     * @param device
     * @param channel
     */
    public void deviceHeart(Integer msgId, T808Device device, Channel channel) {
        try {
            long nowTime = DateTimeUtil.getNowSecondTimestamp();
            if (device == null) {
                return;
            }

            // Heartbeats count only for a device authenticated on this same channel under its
            // identification. Other cases return silently.
            if (!deviceManager.checkDeviceSuccessAuthByChannel(channel, device.getIdentification())) {
                return;
            }

            MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(device.getSimcardNumber(), device.getDeviceType());

            if (monitorInfo == null) {
                return;
            }

            // Heartbeat (0x0002) and registration (0x0100) refresh lastTime at once. Only the
            // heartbeat also writes a heartbeat to Redis.
            if (msgId.equals(0x0002) || msgId.equals(0x0100)) { //心跳及终端注册
                device.setLastTime(nowTime);
                if (msgId.equals(0x0002)) {
                    setMonitorHeart(monitorInfo);
                }
                return;
            }

            // Other messages refresh at most once per heartTimeSeconds. For example, with 60 s and
            // lastTime 1000, a message at 1075 gives 75 > 60, so lastTime becomes 1075 and Redis
            // is updated. A message at 1030 changes nothing.
            Long lastTime = device.getLastTime();
            Long time = nowTime - lastTime;//有数据传输就清空时间
            if (time > heartTimeSeconds) {
                //心跳
                device.setLastTime(nowTime);
                redisCacheUtil.updateHeartNoLocate(monitorInfo, device.getDeviceType());
            }
        } catch (Exception ex) {
            logger.error("心跳数据判定异常:{}", ex.getMessage(), ex);

        }
    }


    /***
     * 部标定位; 0x0200,0x0201,0x0704
     * @param message   部标消息
     * @param device
     * @param ctx
     */
    public void t808LocationHandle(T808Message message, T808Device device, ChannelHandlerContext ctx) throws Exception {
        // A missing device or an empty device type is answered with result 1 before any lookup.
        if (device == null || StringUtils.isEmpty(device.getDeviceType())) {
            T808Util.commonAck(ctx.channel(), message.getMsgHead(), 1);//响应空指针场景
            return;
        }

        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(device.getIdentification(), device.getDeviceType());
        if (Objects.isNull(monitorInfo)) {
            T808Util.commonAck(ctx.channel(), message.getMsgHead(), 1);//通用应答
            return;
        }
        GpsInfoAck gpsInfoAck;
        T808GpsInfo gpsInfo;
        Integer msgId = message.getMsgHead().getMsgID();
        switch (msgId) {//解析异常处理
            case 0x0200: //位置信息上报
                // positionalHandle sends its own ack, which depends on the alarm bits.
                positionalHandle(message, device, ctx, monitorInfo);
                break;
            case 0x0201:
                // For a 0x0201 position query reply, reissue is forced to 0 so that
                // handleBaseStationData treats the fix as real-time. The reply goes only to web
                // clients, not through sendLocation, so there is no Kafka push. It is acked with
                // 0.
                gpsInfoAck = (GpsInfoAck) message.getMsgBody();
                gpsInfo = gpsInfoAck.getGpsInfo();

                gpsInfo.setReissue(0);
                gpsInfo.setMsgId(0x0201);
                //处理基站数据
                handleBaseStationData(gpsInfo, device);

                //补充监控数据
                gpsInfoAck.setGpsInfo(gpsInfo);
                message.setMsgBody(gpsInfoAck);

                Message msg = msgUtil.getMsg(message, monitorInfo);
                webClientManager.sendMsgToAll(msg);
                T808Util.commonAck(ctx.channel(), message.getMsgHead(), 0);//通用应答
                break;
            case 0x0704:
                //消息批量上报
                positionalList(message, device, ctx, monitorInfo);
                break;
            // Other message ids get no ack from this method.
            default:
                break;
        }
    }

    /***
     * 消息写入到存储转发服务
     * @param msg
     * @param device
     * @param channel
     */
    public void messageToStorage(T808Message msg, T808Device device, Channel channel) {

        // The device is dereferenced before any null check, so callers must pass a non-null
        // device.
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(device.getIdentification(), device.getDeviceType());

        if (monitorInfo == null) {
            T808Util.commonAck(channel, msg.getMsgHead(), 1);//通用应答
            return;
        }
        // The storage message is built from the raw message plus the monitor and sent through the
        // Kafka queue. No ack is sent on this path.
        kafkaQueue.sendToStorageMsg(msgUtil.getStorageMsg(msg, monitorInfo));


    }

    /***
     * 通用数据处理
     *
     * @param msg
     * @param device
     */
    public void commonHandle(T808Message msg, T808Device device, boolean sendToAll, ChannelHandlerContext ctx) {
        try {
            if (Objects.isNull(device)) {
                T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 1);//通用应答
                return;
            }

            MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(device.getIdentification(), device.getDeviceType());
            if (Objects.isNull(monitorInfo)) {
                T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 1);//通用应答
                return;
            }

            T808MsgHead head = msg.getMsgHead();

            // Terminal general acks (0x0001) are not acked back. Every other id is acked with 0
            // before processing, so a later failure does not change the ack.
            if (!head.getMsgID().equals(0x0001)) {
                T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 0);//通用应答
            }

            Message message;

            Integer msgId = head.getMsgID();

            // Set to false only when a 0x0001 ack was converted and handed to the T809 side. That
            // reply is then kept from the web console.
            boolean isSendToClbs = true;//是否发送到客户端控制台
            boolean ignoreSubscribe = false; //订阅不符合
            switch (msgId) {
                case 0x0001: //终端通用应答;平台回复
                    DeviceGeAck geAck = JSON.parseObject
                            (JSON.toJSONString(msg.getMsgBody()), DeviceGeAck.class);//消息体

                    // toT809Message returns true when the ack was turned into a T809 message and
                    // the send call reported success.
                    isSendToClbs = !toT809Message(geAck, monitorInfo);
                    // Acks to 0x8103, 0x9101, 0x9102, 0x9201 and 0x9202 are pushed to all web
                    // clients instead of only to the device's listeners.
                    ignoreSubscribe = checkDeviceAckSubscribe(geAck.getAnswerIDACK());//订阅设置
                    break;
                case 0x0104://查询终端参数应答;平台回复
                    t809MessageUtil.upTerminalSetsAck(msg, device, monitorInfo);
                    break;
                case 0x0608://线路数据上传
                    t809MessageUtil.sendLineto809(msg, monitorInfo);
                    break;
                case 0x0700://行驶记录数据上传
                    t809MessageUtil.travelAck(msg, device, monitorInfo);
                    break;
                case 0x0701: //电子运单上报
                    t809MessageUtil.waybill(msg, device, monitorInfo);
                    break;
                case 0x0702: //驾驶员身份信息上报
                    t809MessageUtil.driverMsg(msg, device, monitorInfo);
                    // Driver identity reports go to T809 and also to storage, with the
                    // active-safety send type.
                    Message msgSafe = msgUtil.getStorageMsg(msg, monitorInfo);//主动安全特殊处理
                    msgSafe.getDesc().setSendType(MessageSendTypeEnum.TO_ACTIVE_SAFETY.value);
                    kafkaQueue.sendToStorageMsg(msgSafe);
                    break;
                case 0x0706: //比对结果上传
                    sendDriverComparisonResults(msg, monitorInfo);
                    break;
                case 0x1003://终端上报音视频属性
                    // The reported audio and video attributes are mapped through JSON and written
                    // against the device id by VehicleDao.
                    VideoAttribute attr = JSON.parseObject(JSON.toJSONString(msg.getMsgBody()), VideoAttribute.class);
                    vehicleDao.updateDeviceAudioCode(device.getDeviceId(), attr);
                    break;
                case 0x1205: //资源列表上传
                    t809MessageUtil.videoResourcesAck(msg, device, monitorInfo);
                    break;
                case 0x1206://文件上传完成消息通知应答
                    // Unlike the 0x0001 case, the body is cast directly, so it must already be a
                    // DeviceGeAck.
                    DeviceGeAck deviceGeAck = (DeviceGeAck) msg.getMsgBody(); //消息体
                    t809MessageUtil.t809UpDownLoadMsgEndInform(deviceGeAck, device, monitorInfo);
                    break;
                default:
                    break;
            }
            //平台回复消息推送
            if (isSendToClbs) {
                message = msgUtil.getMsg(msg, monitorInfo);
                if (sendToAll || ignoreSubscribe) {//是否全量推送或为异常数据;
                    webClientManager.sendMsgToAll(message);
                } else {
                    // Without the broadcast flags, the reply is sent only to web listeners for
                    // this device id and message id.
                    webClientManager.sendAckMsgToWeb(device.getDeviceId(), head.getMsgID(), message);
                }
            }
        } catch (Exception ex) {
            // Exceptions are logged here. The general ack may already have been sent.
            logger.error("通用消息处理异常:{}", ex.getMessage(), ex);
        }
    }

    /**
     * Copies the comparison fields into a new body, converting the location through
     * LocationInfoUtil with the monitor. It wraps that body with the incoming head and queues it
     * with send type TO_ACTIVE_SAFETY_NO_STORGE.
     */
    private void sendDriverComparisonResults(T808Message msg, MonitorInfo monitorInfo) {
        T808DriverComparison t808DriverComparison = (T808DriverComparison) msg.getMsgBody(); //消息体

        T808DriverComparisonFlink flink = new T808DriverComparisonFlink();
        flink.setAlarmSign(t808DriverComparison.getAlarmSign());
        flink.setCertificationId(t808DriverComparison.getCertificationId());
        flink.setCompareType(t808DriverComparison.getCompareType());
        flink.setFaceId(t808DriverComparison.getFaceId());
        flink.setResult(t808DriverComparison.getResult());
        flink.setSimilarity(t808DriverComparison.getSimilarity());
        flink.setGpsInfo(LocationInfoUtil.getT808Location(t808DriverComparison.getGpsInfo(), monitorInfo));

        T808Message flinkMessage = new T808Message();
        // The head object is shared with the incoming message, not copied.
        flinkMessage.setMsgHead(msg.getMsgHead());
        flinkMessage.setMsgBody(flink);

        Message driverComparisonResults = msgUtil.getMsg(flinkMessage, monitorInfo);
        driverComparisonResults.getDesc().setSendType(MessageSendTypeEnum.TO_ACTIVE_SAFETY_NO_STORGE.value);
        kafkaQueue.sendToStorageMsg(driverComparisonResults);
    }

    //应答的protocol转t809指令并发送.
    private boolean toT809Message(DeviceGeAck geAck, MonitorInfo monitorInfo) {
        UpVehicleAck vehicleAck = null;
        T809Message t809Message = null;
        // Vehicle number and colour come from the monitor record and are common to every converted
        // ack.
        MainVehicleInfo info = new MainVehicleInfo();
        info.setVehicleNo(monitorInfo.getMonitorName());//车牌
        if (StringUtils.isNotEmpty(monitorInfo.getPlateColor())) {
            info.setVehicleColor(Integer.valueOf(monitorInfo.getPlateColor()));//车牌颜色
        }
        // Only seven answered ids are mapped. Any other id leaves t809Message null, and the method
        // returns false so the reply goes to web clients.
        switch (geAck.getAnswerIDACK()) {
            case 0x8105://终端控制
                vehicleAck = new UpVehicleAck();
                vehicleAck.setResult(0);
                // The terminal result is collapsed to 0 for success and 2 for any nonzero value.
                // For example, a terminal result of 1 becomes 2.
                if (geAck.getResult() > 0) {
                    vehicleAck.setResult(2);
                }
                info.setDataType(0x1505);
                info.setDataLength(0x01);
                info.setData(JSON.parseObject(JSON.toJSONString(vehicleAck)));
                t809Message = msgUtil.getT809Message(0x1500, info);
                break;
            case 0x8300: //文本信息下发
                vehicleAck = new UpVehicleAck();
                // The text-message ack also carries the acknowledged serial number as its message
                // id.
                vehicleAck.setMsgID(geAck.getMsgSNACK());
                vehicleAck.setResult(geAck.getResult());
                info.setDataType(0x1503);

                info.setDataLength(0x05);
                info.setData(JSON.parseObject(JSON.toJSONString(vehicleAck)));
                t809Message = msgUtil.getT809Message(0x1500, info);
                break;
            case 0x8400: //电话回拨回复
                vehicleAck = new UpVehicleAck();
                vehicleAck.setResult(geAck.getResult());
                info.setDataType(0x1501);
                info.setDataLength(1);
                info.setData(JSON.parseObject(JSON.toJSONString(vehicleAck)));
                t809Message = msgUtil.getT809Message(0x1500, info);
                break;
            case 0x9102: //实时音视频传输控制
                RealVideoEndAck realVideoEndAck = new RealVideoEndAck();
                realVideoEndAck.setResult(geAck.getResult());
                info.setDataType(0x1802);
                info.setDataLength(1);
                info.setData(JSON.parseObject(JSON.toJSONString(realVideoEndAck)));
                t809Message = msgUtil.getT809Message(0x1800, info);
                break;
            case 0x9202: //远程录像回放控制
                PlayBackMsgControlAck playBackMsgControlAck = new PlayBackMsgControlAck();
                playBackMsgControlAck.setResult(geAck.getResult());
                info.setDataType(0x1A02);
                info.setDataLength(1);
                info.setData(JSON.parseObject(JSON.toJSONString(playBackMsgControlAck)));
                t809Message = msgUtil.getT809Message(0x1A00, info);
                break;
            case 0x9206: //文件上传指令
                DownLoadMsgStartUpAck downLoadMsgStartUpAck = new DownLoadMsgStartUpAck();
                downLoadMsgStartUpAck.setResult(geAck.getResult());
                // For the file-upload command, the session id is taken from the acknowledged
                // serial number.
                downLoadMsgStartUpAck.setSessionId(geAck.getMsgSNACK());
                info.setDataType(0x1B01);
                info.setDataLength(0x01);
                info.setData(JSON.parseObject(JSON.toJSONString(downLoadMsgStartUpAck)));
                t809Message = msgUtil.getT809Message(0x1B00, info);
                break;
            case 0x9207: //文件上传控制
                DownLoadMsgControlAck downLoadMsgControlAck = new DownLoadMsgControlAck();
                downLoadMsgControlAck.setResult(geAck.getResult());
                info.setDataType(0x1B03);
                info.setDataLength(0x01);
                info.setData(JSON.parseObject(JSON.toJSONString(downLoadMsgControlAck)));
                t809Message = msgUtil.getT809Message(0x1B00, info);
                break;
        }
        if (t809Message == null) {
            return false;
        }

        // The boolean returned by toJt809MsgByMsgSn decides whether commonHandle suppresses the
        // web push.
        return t809MessageUtil.toJt809MsgByMsgSn(t809Message, geAck, monitorInfo);
    }


    /**
     * Returns true only for 0x8103, 0x9101, 0x9102, 0x9201 and 0x9202. commonHandle uses this to
     * broadcast those replies to all web clients.
     */
    private boolean checkDeviceAckSubscribe(int msgId) {

        switch (msgId) {
            case 0x8103:
            case 0x9101:
            case 0x9102:
            case 0x9201:
            case 0x9202:
                return true;

        }
        return false;
    }


    /***
     * 多媒体消息应答
     * @param device
     * @param t808Message
     * @param channel
     */
    public void multimediaAck(T808Device device, T808Message t808Message, Channel channel) {

        if (Objects.isNull(device)) {
            T808Util.commonAck(channel, t808Message.getMsgHead(), 1);//通用应答
            return;
        }
        // A null body is acked as success, and no 0x8800 reply is sent.
        if (t808Message.getMsgBody() == null) {
            T808Util.commonAck(channel, t808Message.getMsgHead(), 0);//通用应答
            return;
        }

        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(device.getIdentification(), device.getDeviceType());
        // An unknown monitor is also acked with 0, unlike most handlers here, which answer 1.
        if (Objects.isNull(monitorInfo)) {
            T808Util.commonAck(channel, t808Message.getMsgHead(), 0);//通用应答
            return;
        }
        // The 0x8800 reply echoes the upload's serial number and multimedia id with a sum of 0. It
        // is sent with the device's own serial number.
        MultimediaAck11 multimediaAck = new MultimediaAck11();
        multimediaAck.setMsgSNACK(t808Message.getMsgHead().getMsgSN());
        multimediaAck.setID(((MultimediaData) t808Message.getMsgBody()).getID());
        multimediaAck.setSum(0);
        T808Message msg = T808Util.getT808Msg(0x8800, device.getMsgSn(), device.getSimcardNumber(), multimediaAck);
        device.sendMsg(msg);
        // The general ack goes to the device's stored channel, not to the channel parameter.
        T808Util.commonAck(device.getChannel(), t808Message.getMsgHead(), 0);//通用应答
        MultimediaData multimedia = (MultimediaData) t808Message.getMsgBody();
        Message message = msgUtil.getMsg(t808Message, monitorInfo);
        webClientManager.sendMsgToAll(message);
        // After the web broadcast, the same multimedia body is passed on to the T809 photo reply.
        t809MessageUtil.photosAckTo809(multimedia, device, monitorInfo);

    }

    /***
     * 位置信息处理; 0x0200
     * @param msg
     * @param device
     * @param ctx
     * @param monitorInfo
     */
    private void positionalHandle(T808Message msg, T808Device device, ChannelHandlerContext ctx, MonitorInfo monitorInfo) {
        try {
            // A body that is not a T808GpsInfo throws here. The exception is caught below, logged,
            // and no ack is sent.
            T808GpsInfo gpsInfo = (T808GpsInfo) msg.getMsgBody();
            gpsInfo.setMsgId(0x0200);
            // The report is forwarded before the ack is chosen, so forwarding happens whatever
            // result code the terminal gets.
            sendLocation(gpsInfo, msg, device, monitorInfo);

            // Reports flagged as special alarms are answered with result 4 instead of 0.
            if (gpsInfo.getSpecialAlarm()) {//特殊信息过滤
                T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 4);
                return;
            }

            Long alarm = gpsInfo.getAlarm();
            // An alarm value below 1 has no flags set, so success is returned straight away.
            if (alarm < 1) {
                T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 0);//通用应答
                return;
            }
            // For device types "11", "20" and "21", a nonzero binaryLongWithOne at positions 0,
            // 20, 21, 22, 27 or 28 gives result 4. Other types also check positions 3 and 31.
            switch (monitorInfo.getDeviceType()) {
                case "11":
                case "20":
                case "21":

                    if (ConverUtil.binaryLongWithOne(alarm, 0) != 0 ||
                            ConverUtil.binaryLongWithOne(alarm, 20) != 0 ||
                            ConverUtil.binaryLongWithOne(alarm, 21) != 0 ||
                            ConverUtil.binaryLongWithOne(alarm, 22) != 0 ||
                            ConverUtil.binaryLongWithOne(alarm, 27) != 0 ||
                            ConverUtil.binaryLongWithOne(alarm, 28) != 0) {
                        T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 4);
                        return;
                    }
                    break;
                default:
                    if (ConverUtil.binaryLongWithOne(alarm, 0) != 0 ||
                            ConverUtil.binaryLongWithOne(alarm, 3) != 0 ||
                            ConverUtil.binaryLongWithOne(alarm, 20) != 0 ||
                            ConverUtil.binaryLongWithOne(alarm, 21) != 0 ||
                            ConverUtil.binaryLongWithOne(alarm, 22) != 0 ||
                            ConverUtil.binaryLongWithOne(alarm, 27) != 0 ||
                            ConverUtil.binaryLongWithOne(alarm, 28) != 0 ||
                            ConverUtil.binaryLongWithOne(alarm, 31) != 0) {
                        T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 4);
                        return;
                    }
                    break;
            }
            T808Util.commonAck(ctx.channel(), msg.getMsgHead(), 0);//通用应答
        } catch (Exception ex) {
            logger.error("位置消息处理异常:{}", ex.getMessage(), ex);
        }
    }

    /***
     * 消息发送;kafka和websocket
     *
     * @param gpsInfo
     * @param msg
     * @param device
     * @param monitorInfo
     */
    private void sendLocation(T808GpsInfo gpsInfo, T808Message msg, T808Device device, MonitorInfo monitorInfo) {
        try {
            // A blank device type on the monitor is filled from the device, and the registry entry
            // is re-put.
            if (StringUtils.isBlank(monitorInfo.getDeviceType())) {
                monitorInfo.setDeviceType(device.getDeviceType());
                registerManager.putRegisteredDevice(device.getIdentification(), monitorInfo);//更新注册缓存
            }

            String mobile = device.getSimcardNumber();

            long sysTime = DateTimeUtil.getNowSecondTimestamp(),
                    gpsTime = 0;
            try {
                // If the fix time cannot be parsed, the report is dropped entirely: no web push
                // and no Kafka push.
                gpsTime = DateTimeUtil.getSecondTime(gpsInfo.getTime());
            } catch (Exception ex) {
                logger.debug("{}定位时间异常:{}", mobile, gpsInfo.getTime());
                return;
            }
            // interval is fix time minus system time, in seconds. For example, with system time
            // 10000, a fix at 10700 (700 > 600) is dropped, while a fix at 10500 is kept.
            long interval = gpsTime - sysTime;
            //1.位置时间 判断
            if ((interval > 0 && interval > 10 * 60)//过滤时间
                    || gpsTime < 1) {
                return;
            }
            //2.是否补发
            if (gpsInfo.getReissue() != 1 && -interval > PublicVariable.THAN_SYSTEM_TIME_REISSUE) {
                gpsInfo.setReissue(1);
            }
            //3.处理基站数据
            handleBaseStationData(gpsInfo, device);
            //4.T809中转数据校验
            gpsInfo.setInvalid(0);
            // checkT809Relay is true for a location that may be relayed; the others are invalid.
            if (!t809VerificationData.checkT809Relay(gpsInfo, -interval, monitorInfo.getMonitorId())) {
                // An invalid flag of 1 changes which T809 platforms are chosen in the next step.
                gpsInfo.setInvalid(1);
            }
            //5.设置接入的809平台
            gpsInfo.setT809PlatList(t809Manager.t809CheckProtocolType(mobile, monitorInfo.getMonitorType(), gpsInfo.getInvalid(), t809VerificationData.getEffectProcolTypeSet()));

            //6.设置消息流水号
            gpsInfo.setSwiftNumber(msg.getMsgHead().getMsgSN());
            // The updated body is put back on the message, because the ZMQ message below is built
            // from its head.
            msg.setMsgBody(gpsInfo);

            //7.kafka中数据
            LocationInfo locationInfo = LocationInfoUtil.getT808Location(gpsInfo, monitorInfo);
            LocationStromInfo stromInfo = LocationInfoUtil.T808GpsInfoToStrom(locationInfo, gpsInfo);
            //补发的数据不发
            if (stromInfo.getReissue() != 1 && !device.isCheckYuTong()) {
                //8.websocket位置消息发送
                webClientManager.sendLocationToWeb(device.getDeviceId(), stromInfo, msg.getMsgHead());
            }
            //zmq发送的数据
            Message message = msgUtil.getZMQLocationMessage(msg.getMsgHead(), stromInfo);

            if (stromInfo.getSafety() == 1) {//特殊数据
                message.getDesc().setSendType(MessageSendTypeEnum.TO_ACTIVE_SAFETY.value);
            }
            // This assignment comes after the safety one, so for these devices the no-storage send
            // type overrides the active-safety type.
            if (device.isCheckYuTong()) {
                message.getDesc().setSendType(MessageSendTypeEnum.TO_ACTIVE_SAFETY_NO_STORGE.value);
            }
            //9.kafka位置消息发送
            webClientManager.pushLocationToKafkaMessage(message);
        } catch (Exception ex) {
            logger.error("T808-处理定位信息{}异常:{}", JSON.toJSONString(msg), ex.getMessage(), ex);
        }
    }

    private void setMonitorHeart(MonitorInfo monitorInfo) {
        redisCacheUtil.updateHeartNoLocate(monitorInfo, monitorInfo.getDeviceType());//缓存监控对象心跳
    }


    /***
     * 批量数据处理; 0x0704
     * @param message
     * @param device
     * @param ctx
     * @param monitorInfo
     */
    private void positionalList(T808Message message, T808Device device, ChannelHandlerContext ctx, MonitorInfo monitorInfo) {
        try {
            // The body is round-tripped through JSON into BatchGpsInfo, as in authDevice.
            BatchGpsInfo batchGpsInfo = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), BatchGpsInfo.class);//消息体

            List<T808GpsInfo> list = batchGpsInfo.getGpsInfos();
            // An empty batch is acked as success with nothing forwarded.
            if (list == null || list.isEmpty()) {
                T808Util.commonAck(device.getChannel(), message.getMsgHead(), 0);//通用应答
                return;
            }
            T808GpsInfo gpsInfo = null;
            long gpsTime = 0,
                    sysTime = DateTimeUtil.getNowTimestamp();
            T808Message t808Message = null;
            for (int i = 0; i < list.size(); i++) {
                gpsInfo = list.get(i);
                // Every item carries the serial number of the batch message.
                gpsInfo.setSwiftNumber(message.getMsgHead().getMsgSN());

                try {
                    // An item whose time cannot be parsed is skipped. The rest of the batch still
                    // goes through.
                    gpsTime = DateTimeUtil.convertToTimestamp(gpsInfo.getTime());
                } catch (Exception ex) {
                    continue;
                }
                // Items no more than 600000 ms ahead of now are forwarded, marked as reissued.
                // handleBaseStationData therefore skips its run-state update for them, and
                // sendLocation repeats its own time filter.
                if (gpsTime - sysTime <= (10 * 60 * 1000)) {
                    gpsInfo.setReissue(1);//补报数据
                    gpsInfo.setMsgId(0x0704);
                    t808Message = new T808Message();
                    t808Message.setMsgBody(gpsInfo);
                    // The batch head is shared, and its id is changed to 0x0200. This is why the
                    // id is restored below before the final ack.
                    t808Message.setMsgHead(message.getMsgHead());
                    t808Message.getMsgHead().setMsgID(0x0200);
                    sendLocation(gpsInfo, t808Message, device, monitorInfo);
                }
            }
        } catch (Exception ex) {
            logger.error("T808-处理批量定位信息异常数据:{};异常:{}", JSON.toJSONString(message), ex.getMessage(), ex);
        }
        message.getMsgHead().setMsgID(0x0704);
        // The ack is sent after the loop even if an exception was logged. It uses the device's
        // stored channel.
        T808Util.commonAck(device.getChannel(), message.getMsgHead(), 0);//通用应答

    }


    /***
     * 基站数据处理
     *
     * @param gpsInfo
     * @param device
     */
    private void handleBaseStationData(T808GpsInfo gpsInfo, T808Device device) throws Exception {
        long sysTime = DateTimeUtil.getNowSecondTimestamp();
        // Only real-time reports (reissue 0) update lastTime and the run-state tracking.
        if (gpsInfo.getReissue() == 0) {
            device.setLastTime(sysTime); //更新终端最后一次上传数据的时间
            int acc = ConverUtil.binaryLongWithOne(gpsInfo.getStatus(), 0);//acc状态判断
            Double speed = gpsInfo.getSpeed();
            Integer type = 0;
            // The state is 1 when position 0 of the status is set and speed is at least 1.
            // Otherwise it is 0.
            if (acc == 1 && speed >= 1) {
                type = 1;//行驶中
            }
            gpsInfo.setDurationTime(0l);
            if (type.equals(device.getRunType())) { //行驶状态与上次相同
                // When the state is unchanged, the duration is the time since the state began,
                // converted to milliseconds. For example, a start at 1000 with now at 1090 gives
                // 90000. A change of state resets the start to now and leaves the duration at 0.
                gpsInfo.setDurationTime((sysTime - device.getLastLocationTime()) * 1000);
            } else { //行驶状态不同
                device.setRunType(type);
                device.setLastLocationTime(sysTime);
                device.setDurationTime(0l);
            }
        }

        // When position 1 of the status is set, or there is no LBS data, the method returns before
        // any LBS work.
        int checkGps = ConverUtil.binaryLongWithOne(gpsInfo.getStatus(), 1);//false: 定位
        if (checkGps == 1//是否定位
                ||
                (gpsInfo.getLbsData() == null || gpsInfo.getLbsData().size() <= 0)) {//无lbs数据不处理
            return;
        }
        // The device and report are handed to gouldUtil.lbsWifiToPosition before the age check.
        gouldUtil.lbsWifiToPosition(device, gpsInfo);

        long gpsTime = DateTimeUtil.getSecondTime(gpsInfo.getTime());

        // A fix at least 120 s older than now triggers a 0x8103 parameter setting. For example,
        // system time 5000 and fix time 4850 give 150, so the message is sent.
        if (sysTime - gpsTime >= 120) {
            //更新基站定位定时
            device.writeAndFlush(createLbsTimingMessage(device));
        }
    }

    /***
     * 通知终端发送周期定位信息
     * @param device
     * @return
     */
    private T808Message createLbsTimingMessage(T808Device device) {
        JSONObject param = new JSONObject();
        // A single parameter item with id 0xF308 and declared length 15 carries the StationParam
        // as its value.
        param.put("paramId", 0xF308);
        param.put("paramLength", 15);
        StationParam stationParam = new StationParam();
        stationParam.setLocationPattern(0xFF);//定时类型,255,盲区，从未定位
        stationParam.setLocationNumber(-1);//定距类型
        stationParam.setRequiteTime("000001");//汇报频率
        stationParam.setLocationTimeNum(0);//定时上传时间规则类型
        stationParam.setLocationTime("");//定时上传时间规则,
        param.put("paramValue", stationParam);

        JSONArray paramItems = new JSONArray();
        paramItems.add(param);

        // One package holding one item is sent as 0x8103, using the device's serial number and
        // SIM.
        SetParam11 ack = new SetParam11();
        ack.setPackageSum(1);
        ack.setParametersCount(1);
        ack.setParamItems(paramItems);
        return T808Util.getT808Msg(0x8103, device.getMsgSn(), device.getSimcardNumber(), ack);
    }

    /***
     * 接收消息日志记录
     * @param title
     * @param msg
     * @param msgId
     * @param device
     */
    public void printLog(String title, T808Message msg, Integer msgId, T808Device device) {

        StringBuilder logBuilder = new StringBuilder(title);
        // The message id is printed as four lowercase hex digits. For example, 512 prints as
        // "0x0200".
        logBuilder.append("-接收消息(0x" + String.format("%04x", msgId) + ")|");
        logBuilder.append("监控信息:").append(msg.getMsgHead().getMobile());
        if (Objects.nonNull(device)) {
            logBuilder.append("|").append(device.getMonitorName());
        }
        // When detail logging is enabled, the whole message is dumped as JSON and the per-id
        // summaries are skipped.
        if (systemConfig.isShowLogDetailsEnable()) {
            logBuilder.append(";消息详情:").append(JSON.toJSONString(msg));
            logger.info(logBuilder.toString());
            return;
        }

        // A part of a multi-packet message logs its position. For example, the second of five
        // parts prints "2/5".
        if (msg.getMsgBody() == null && msg.getMsgHead().getPackageSum().intValue() > 0) {
            logBuilder.append(";正在分包处理");
            logBuilder.append(msg.getMsgHead().getPackageNO()).append("/");
            logBuilder.append(msg.getMsgHead().getPackageSum());
            logger.info(logBuilder.toString());
            return;
        }
        // Location, batch, multimedia and driver-recognition messages get field summaries. Any
        // other id falls back to a JSON dump.
        switch (msgId) {
            case 0x0200:
                T808GpsInfo gpsInfo = (T808GpsInfo) msg.getMsgBody();
                if (Objects.nonNull(gpsInfo)) {
                    logBuilder.append(";定位信息:");
                    logBuilder.append("alarm(").append(gpsInfo.getAlarm()).append(")").append("|");
                    logBuilder.append("status(").append(gpsInfo.getStatus()).append(")").append("|");
                    logBuilder.append(gpsInfo.getLongitude()).append("|");
                    logBuilder.append(gpsInfo.getLatitude()).append("|");
                    logBuilder.append(gpsInfo.getSpeed()).append("|");
                    logBuilder.append(gpsInfo.getTime());
                }
                break;
            case 0x0704:
                //批量数据
                BatchGpsInfo batchGpsInfo = (BatchGpsInfo) msg.getMsgBody();
                if (Objects.nonNull(batchGpsInfo)) {
                    logBuilder.append(";批量定位信息");
                    logBuilder.append(";上传数据类型").append(batchGpsInfo.getType() == 1 ? "盲区补报" : "正常位置批量汇报");
                    logBuilder.append(";批量位置数").append(batchGpsInfo.getSum());
                    if (!batchGpsInfo.getGpsInfos().isEmpty()) {
                        logBuilder.append(";第一条时间").append(batchGpsInfo.getGpsInfos().get(0).getTime());
                    }
                }
                break;
            case 0x0801:
                MultimediaData multimediaData = (MultimediaData) msg.getMsgBody();
                if (Objects.nonNull(multimediaData)) {
                    logBuilder.append("多媒体信息已完成解析;ID:").append(multimediaData.getID());
                    logBuilder.append(";类型:").append(multimediaData.getType());
                    logBuilder.append(";格式:").append(multimediaData.getFormatCode());
                    logBuilder.append(";事件项:").append(multimediaData.getEventCode());
                    logBuilder.append(";通道:").append(multimediaData.getWayID());
                }
                break;
            case 0x0E10: //驾驶员信息识别上报
                IdentityDiscern discern = (IdentityDiscern) msg.getMsgBody();
                if (discern != null) {
                    logBuilder.append("驾驶员信息识别上报;result:").append(discern.getResult());
                    if (Objects.nonNull(discern.getGpsInfo())) {
                        logBuilder.append(";定位信息:");
                        logBuilder.append("alarm(").append(discern.getGpsInfo().getAlarm()).append(")").append("|");
                        logBuilder.append("status(").append(discern.getGpsInfo().getStatus()).append(")").append("|");
                        logBuilder.append(discern.getGpsInfo().getLongitude()).append("|");
                        logBuilder.append(discern.getGpsInfo().getLatitude()).append("|");
                        logBuilder.append(discern.getGpsInfo().getSpeed()).append("|");
                        logBuilder.append(discern.getGpsInfo().getTime());
                    }
                    logBuilder.append(";相似度阈值:(").append(discern.getSimilarityValue()).append(")").append(discern.getSimilarity());
                    logBuilder.append(";type:").append(discern.getType());
                    logBuilder.append(";ID:").append(discern.getFaceId());
                    logBuilder.append(";format:").append(discern.getFormat());
                    // Prints the photo byte length, or a placeholder when there is no photo.
                    logBuilder.append(";photoDataLength:").append(Objects.isNull(discern.getPhotoData()) ? "无图片内容" : discern.getPhotoData().length);
                }
                break;
            default:
                logBuilder.append(";消息详情:").append(JSON.toJSONString(msg));
                break;
        }
        logger.info(logBuilder.toString());
    }

    /***
     * 设备注册应答
     *
     * @param regRet
     * @param msgHead
     * @param channel
     * @param authCode
     */
    public void deviceRegisterAck(int regRet, T808MsgHead msgHead, Channel channel, String authCode) {
        T808Message msg = new T808Message();
        T808MsgHead head = new T808MsgHead();
        // The 0x8100 reply uses a fixed serial number of 1 and echoes the request's serial number
        // in the body. Rejections pass a null auth code.
        head.setMsgID(0x8100);
        head.setMsgSN(1);
        head.setMobile(msgHead.getMobile());
        head.setDeviceType(msgHead.getDeviceType());
        msg.setMsgHead(head);
        RegisterAck ack = new RegisterAck();
        ack.setMsgSNACK(msgHead.getMsgSN());
        ack.setRegRet(regRet);
        ack.setAuthCode(authCode);
        msg.setMsgBody(ack);
        // The reply is written to the raw channel, not through a device, because rejected
        // registrations have no device object.
        channel.writeAndFlush(msg);
    }


}
