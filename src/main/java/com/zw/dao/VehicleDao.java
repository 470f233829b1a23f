/*
 * Declares data access for device registration, device and SIM updates, monitor lookups by device
 * number, SIM number or fake IP, and the third-party platform lists; VehicleDaoImpl implements it
 * over MySQL.
 */
package com.zw.dao;

import com.zw.common.domain.AccessPlatform;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.db.ThirdPlatForm;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.t808.video.VideoAttribute;

import java.util.List;

public interface VehicleDao {

    /**
     * Inserts or updates the unknown-device row keyed by identification, depending on whether such
     * a row already exists.
     */
    void saveUnknownRegister(AbstractDevice abstractDevice, String identification, String deviceType);

    void updateRegister(AbstractDevice abstractDevice, String identification, String deviceType);

    void updateDeviceAuthCode(String deviceId, String authCode);

    List<MonitorInfo> findByPeopleInfo(String key, int type);

    List<ThirdPlatForm> getThirdPlatformList();

    int updateDeviceInfoByDeviceNum(AbstractDevice abstractDevice);

    List<String> findSimNumberByFormId(String id);

    List<AccessPlatform> getThirdReceiveList();

    List<MonitorInfo> getDeviceRegisterInfo(String key, int type);

    List<MonitorInfo> getThingRegisterInfo(String key, int type);

    Integer updateDeviceAudioCode(String deviceId, VideoAttribute attr);

}
