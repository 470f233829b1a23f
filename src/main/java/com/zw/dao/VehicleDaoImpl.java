/*
 * Reads and writes device registration, SIM card and monitor records in MySQL through one injected
 * JdbcTemplate, the only state the class holds. Registration goes through saveUnknownRegister,
 * which counts rows by unique number and then routes to updateRegister or the private
 * insertRegister. The three monitor lookups, for people, vehicles and things, build the same shape
 * of query. Each joins a config row to its monitor, device and SIM and adds an optional equality
 * filter on device number, SIM number or fake IP chosen by type. GROUP BY c.id then gives one
 * MonitorInfo per config, with comma-joined group and assignment lists.
 */
package com.zw.dao;

import com.zw.common.domain.AccessPlatform;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.db.ThirdPlatForm;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.t808.video.VideoAttribute;
import com.zw.common.utils.ItemConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class VehicleDaoImpl implements VehicleDao {


    /**
     * Shared by every method; Spring injects it, so the class works only when created as a bean
     * and not with new.
     */
    @Autowired
    private JdbcTemplate mysqlJdbcTemplate;


    /**
     * Upserts by unique number. A COUNT query yields one row, so the empty-list guard skips work
     * only if nothing comes back. A count of 0 leads to insertRegister with a fresh UUID. Any
     * other count, e.g. 2 duplicate rows, leads to updateRegister, which rewrites every matching
     * row.
     */
    @Override
    public void saveUnknownRegister(AbstractDevice abstractDevice, String identification, String deviceType) {
        String sql = "SELECT COUNT(0) AS countDevice FROM zw_m_unknow_device WHERE unique_number = ?";
        List<Map<String, Object>> list = mysqlJdbcTemplate.queryForList(sql, identification);
        if (list == null || list.isEmpty())
            return;
        // The count is read from the row map under ItemConstant.CHECK_SAVE_COUNT_DEVICE and parsed
        // through its string form, so that key has to match the countDevice alias in the query.
        if (Integer.parseInt(list.get(0).get(ItemConstant.CHECK_SAVE_COUNT_DEVICE).toString()) != 0) {
            updateRegister(abstractDevice, identification, deviceType);
        } else {
            insertRegister(abstractDevice, identification, deviceType);
        }

    }

    /**
     * Writes a new unknown-device row. A null or empty identification writes nothing, since
     * unique_number is the column the count and the update match on.
     */
    private void insertRegister(AbstractDevice abstractDevice, String identification, String deviceType) {
        if (StringUtils.isEmpty(identification))
            return;
        String sql = "INSERT INTO zw_m_unknow_device(id,manufacturer_id,device_modelNumber,unique_number,device_id,sim_number,brand,device_type,fake_ip,create_data_time,update_data_time,flag,province_id,city_id,plate_color) " +
                "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
        // Values follow the column list order: the monitor name goes into brand, fake_ip is stored
        // as an empty string, create and update times are both the current time, and flag is set
        // to 1.
        Object[] objects = new Object[]{
                UUID.randomUUID().toString(),
                abstractDevice.getManufacturerId(),
                abstractDevice.getDeviceModelNumber(),
                identification,
                abstractDevice.getDeviceNumber(),
                abstractDevice.getSimcardNumber(),
                abstractDevice.getMonitorName(),
                deviceType,
                "",
                new Date(),
                new Date(),
                "1",
                abstractDevice.getProvinceId(),
                abstractDevice.getCityId(),
                abstractDevice.getPlateColor()
        };
        if (objects != null) {
            mysqlJdbcTemplate.update(sql, objects);
        }
    }


    /**
     * Overwrites the device, SIM and location fields of every row whose unique_number equals
     * identification. It refreshes only update_data_time, so the creation time survives, and it
     * resets flag to 1. An empty identification returns without a query, and a missing row means
     * no change and no insert.
     */
    @Override
    public void updateRegister(AbstractDevice abstractDevice, String identification, String deviceType) {
        if (StringUtils.isEmpty(identification))
            return;
        String sql = "UPDATE zw_m_unknow_device SET manufacturer_id=?,device_modelNumber=?,sim_number = ?,device_type=?,device_id = ?,brand = ?,update_data_time=? ,flag = ?,province_id=?,city_id=?,plate_color=? WHERE unique_number = ?";
        // The last element binds the WHERE placeholder, so new columns must be added before
        // identification to keep the positions aligned.
        Object[] objects = new Object[]{
                abstractDevice.getManufacturerId(),
                abstractDevice.getDeviceModelNumber(),
                abstractDevice.getSimcardNumber(),
                deviceType,
                abstractDevice.getDeviceNumber(),
                abstractDevice.getMonitorName(),
                new Date(),
                "1",
                abstractDevice.getProvinceId(),
                abstractDevice.getCityId(),
                abstractDevice.getPlateColor(),
                identification
        };
        mysqlJdbcTemplate.update(sql, objects);
    }

    /**
     * Stores the auth code on the SIM card bound to the device. It first finds the sim_card_id of
     * an active config for the device, then updates that SIM row. With no active config it returns
     * silently; with several, only the first row returned is used.
     */
    @Override
    public void updateDeviceAuthCode(String deviceId, String authCode) {
        Object id;
        String selectsql = "SELECT sim_card_id from zw_m_config where flag=1 and device_id = ?";
        List<Map<String, Object>> list = mysqlJdbcTemplate.queryForList(selectsql, new Object[]{deviceId});
        if (list.size() != 0) {
            id = list.get(0).get("sim_card_id");
        } else {
            return;
        }
        // A SIM row whose flag is not 1 stays unchanged, even if the config still points at it.
        String sql = "update zw_m_sim_card_info set auth_code =? where flag = 1 and id =?";
        Object[] objects = new Object[]{
                authCode,
                id
        };
        mysqlJdbcTemplate.update(sql, objects);
    }

    /**
     * Returns people monitors with their device, SIM, terminal type, assignments and groups;
     * monitorType is the constant 1. When type matches none of the three query constants or key is
     * empty, no filter is added. In that case every active people config that has an assignment is
     * returned.
     */
    @Override
    public List<MonitorInfo> findByPeopleInfo(String key, int type) {

        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT s.device_type,s.device_number,v.id AS monitorId,v.people_number AS monitorName,1 AS monitorType,v.identity,");
        sql.append(" GROUP_CONCAT(DISTINCT a.NAME SEPARATOR ',') AS assignmentName, ");
        sql.append(" GROUP_CONCAT(DISTINCT a.id SEPARATOR ',') AS assignmentId, ");
        sql.append(" GROUP_CONCAT(DISTINCT pg.group_id SEPARATOR ',') AS groupId, ");
        sql.append(" s.audio_code,");
        sql.append(" mtt.terminal_manufacturer as terminalManufacturer ,");
        sql.append(" mtt.terminal_type as terminalType   ,");
        sql.append(" sm.simcard_number,sm.fake_ip,sm.auth_code,c.device_id AS deviceId  FROM zw_m_config c ");
        sql.append(" INNER JOIN zw_m_people_info v ON v.id = c.vehicle_id AND v.flag = 1 ");
        sql.append(" INNER JOIN zw_m_device_info s ON s.id = c.device_id  AND s.flag = 1 ");
        // Each filter sits inside the ON clause of the join it tests, so it must be appended right
        // after that join and before the next one. Its parameter is added in the same step, so
        // placeholders and values stay in the same order.
        if (type == ItemConstant.QUERY_MONITOR_INFO_BY_DEVICE_NUMBER && StringUtils.isNotEmpty(key)) {
            sql.append(" and s.device_number= ? ");
            params.add(key);
        }
        sql.append(" INNER JOIN zw_m_sim_card_info sm ON sm.id = c.sim_card_id AND sm.flag = 1 ");

        if (type == ItemConstant.QUERY_MONITOR_INFO_BY_SIM_NUMBER && StringUtils.isNotEmpty(key)) {
            sql.append(" and sm.simcard_number= ? ");
            params.add(key);
        }
        if (type == ItemConstant.QUERY_MONITOR_INFO_BY_FAKE_IP && StringUtils.isNotEmpty(key)) {
            sql.append(" and sm.fake_ip = ? ");
            params.add(key);
        }
        // Assignments are inner joins here, so a person with no active assignment yields no row at
        // all.
        sql.append(" INNER JOIN zw_m_assignment_vehicle av ON av.vehicle_id = v.id AND av.flag = 1 ");
        sql.append(" INNER JOIN zw_m_assignment a ON av.assignment_id = a.id AND a.flag = 1 ");
        sql.append(" LEFT JOIN zw_m_terminal_type mtt ON mtt.id = s.terminal_type_id AND mtt.flag = 1 ");
        sql.append(" LEFT JOIN zw_c_people_group pg ON pg.people_id = c.vehicle_id  AND pg.flag = 1 ");
        sql.append("where c.flag = 1");
        // One row per config. GROUP_CONCAT merges the many assignment and group matches, e.g. two
        // assignments give assignmentName as their two names joined by a comma.
        sql.append(" GROUP BY c.id");
        // BeanPropertyRowMapper fills MonitorInfo by column label, matching snake_case labels such
        // as device_type to camelCase properties; labels with no matching property are ignored.
        List<MonitorInfo> monitorInfoList = mysqlJdbcTemplate.query(String.valueOf(sql), params.toArray(), new BeanPropertyRowMapper(MonitorInfo.class));
        return monitorInfoList;
    }

    /**
     * Copies manufacturer and model from the device object onto active device rows with the same
     * device number. It returns how many rows changed, 0 when none match.
     */
    @Override
    public int updateDeviceInfoByDeviceNum(AbstractDevice abstractDevice) {
        String sql = "UPDATE zw_m_device_info d SET d.manufacturer_id=?,d.device_modelNumber=? WHERE d.device_number=? and d.flag=1 ";
        return mysqlJdbcTemplate.update(sql, abstractDevice.getManufacturerId(),
                abstractDevice.getDeviceModelNumber(), abstractDevice.getDeviceNumber());
    }


    /**
     * Loads enabled (status 1) and active third-party platforms. The result is never null, only
     * empty when no row qualifies. Each column is read via toString, and platform_port is parsed
     * to an int, so "8080" becomes 8080.
     */
    @Override
    public List<ThirdPlatForm> getThirdPlatformList() {
        String sql = "SELECT z.id,z.platform_ip,z.platform_port,z.description FROM zw_m_third_platform z WHERE z.status = 1 AND z.flag = 1";
        List<Map<String, Object>> platList = mysqlJdbcTemplate.queryForList(sql);
        List<ThirdPlatForm> thirdPlatForms = new ArrayList<>();
        if (platList != null && !platList.isEmpty()) {
            for (Map<String, Object> map : platList) {
                ThirdPlatForm form = new ThirdPlatForm();
                form.setId(map.get("id").toString());
                form.setPlatformIp(map.get("platform_ip").toString());
                form.setPlatformPort(Integer.parseInt(map.get("platform_port").toString()));
                form.setDescription(map.get("description").toString());
                thirdPlatForms.add(form);
            }
        }
        return thirdPlatForms;
    }

    /**
     * Lists the SIM numbers of configs linked to the given third-party platform id through active
     * link rows. The newest link comes first, by create_data_time, and the list is empty when
     * there are no links.
     */
    @Override
    public List<String> findSimNumberByFormId(String id) {
        String sql = " SELECT d.simcard_number FROM  zw_m_config c INNER JOIN zw_m_third_platform_config pc ON c.id = pc.config_id AND pc.flag = 1 INNER JOIN zw_m_third_platform p ON p.id = pc.third_platform_id " +
                "AND p.flag = 1  INNER JOIN zw_m_sim_card_info d ON d.id = c.sim_card_id  WHERE p.id = ? ORDER BY pc.create_data_time DESC";
        List<Map<String, Object>> platList = mysqlJdbcTemplate.queryForList(sql, id);
        List<String> simNumbers = new ArrayList<>();
        if (platList != null && !platList.isEmpty()) {
            for (Map<String, Object> map : platList) {
                simNumbers.add(map.get("simcard_number").toString());
            }
        }
        return simNumbers;
    }

    /**
     * Loads access platforms with status 1 into AccessPlatform objects and parses type to an int.
     * Unlike the third-platform list, it applies no flag condition.
     */
    @Override
    public List<AccessPlatform> getThirdReceiveList() {
        String sql = "SELECT z.id,z.platform_name,z.ip,z.type FROM zw_m_access_platform z WHERE z.status = 1 ";
        List<Map<String, Object>> platList = mysqlJdbcTemplate.queryForList(sql);
        List<AccessPlatform> thirdReceives = new ArrayList<>();
        if (platList != null && !platList.isEmpty()) {
            for (Map<String, Object> map : platList) {
                AccessPlatform form = new AccessPlatform();
                form.setId(map.get("id").toString());
                form.setPlatformName(map.get("platform_name").toString());
                form.setType(Integer.parseInt(map.get("type").toString()));
                form.setIp(map.get("ip").toString());
                thirdReceives.add(form);
            }
        }
        return thirdReceives;
    }

    /**
     * Writes the audio and video codec settings from attr onto the active device row with this id.
     * It returns the affected row count, which is 0 when the id is unknown or the row is inactive.
     */
    @Override
    public Integer updateDeviceAudioCode(String deviceId, VideoAttribute attr) {
        StringBuilder sql = new StringBuilder();
        sql.append("update zw_m_device_info s set s.audio_code=?,");
        // Placeholder order is audio code, video code, sampling rate, sampling bit, frame length,
        // then id, matching the argument list below.
        sql.append(" video_code=?, `audio_sampling`=?, audio_sampling_bit=?, audio_fps_len=?");
        sql.append(" where s.id=? and s.flag=1");
        return mysqlJdbcTemplate.update(sql.toString(),
                attr.getAudioCodeType(),
                attr.getVideoCodeType(),
                attr.getSamplingrate(),
                attr.getSamplingBit(),
                attr.getAudioFrameLength(),
                deviceId);
    }

    /**
     * Returns vehicle monitors with device, SIM, terminal, vehicle type, purpose, professionals
     * and oil-subsidy identifiers; monitorType is the constant 0. The key filter works as in
     * findByPeopleInfo. Assignments and groups are left joins here, so a vehicle with none still
     * appears, with null lists.
     */
    @Override
    public List<MonitorInfo> getDeviceRegisterInfo(String key, int type) {
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT GROUP_CONCAT(DISTINCT a. NAME SEPARATOR ',') AS assignmentName,");
        sql.append("GROUP_CONCAT(DISTINCT a.id SEPARATOR ',') AS assignmentId, ");
        sql.append("GROUP_CONCAT(DISTINCT ag.group_id  SEPARATOR ',') AS groupId, ");
        sql.append("s.device_number as deviceNumber,");
        sql.append("s.id AS deviceId,");
        sql.append("ci.auth_code as authCode,");
        sql.append("s.device_type as deviceType,");
        sql.append("s.install_company as installCompany,");
        // install_time is returned as Unix seconds, so installTime holds a number rather than a
        // date.
        sql.append("UNIX_TIMESTAMP(s.install_time) as installTime,");
        sql.append("s.contacts as contacts,");
        sql.append("s.telephone as telephone,");
        sql.append(" mtt.terminal_manufacturer as terminalManufacturer ,");
        sql.append(" mtt.terminal_type as terminalType   ,");
        sql.append("s.compliance_requirements as complianceRequirements,");
        sql.append("ci.fake_ip as fakeIp,");
        sql.append("v.id as monitorId,");
        sql.append("v.vehicle_number as vehicleNumber, ");
        // Professionals are concatenated per config: cardNumber holds their ids and
        // professionalName holds their names, both comma-separated.
        sql.append("GROUP_CONCAT(DISTINCT pi.id SEPARATOR ',') cardNumber, ");
        sql.append("GROUP_CONCAT(  DISTINCT pi. NAME SEPARATOR ',' ) professionalName,");
        sql.append("ci.simcard_number as simcardNumber,");
        sql.append("vt.vehicle_type as vehicleType, ");
        sql.append("v.brand as monitorName,");
        sql.append("v.fuel_type as fuelType,");
        sql.append("v.plate_color as plateColor,");
        sql.append("pur.code_num as transType,");
        sql.append(" 0 as monitorType,");
        sql.append("vt.code_num  as vechicleType,");
        sql.append(" osli.identify as lineNo,");
        sql.append(" v.province_id  as provinceId,");
        sql.append(" v.city_id as cityId,");
        sql.append(" v.chassis_number as vehicleVin  ,");
        sql.append(" s.manufacturer_id as manufacturerId  ,");
        sql.append(" s.device_modelNumber as deviceModelNumber ,");
        // The oil-subsidy joins supply externalVehicleId, companyId and lineNo only for vehicles
        // matched in zw_m_oil_subsidy_vehicle_info; other vehicles get nulls.
        sql.append(" osvi.vehicle_code as externalVehicleId   ,");
        sql.append(" osvi.org_code as companyId ");
        sql.append(" FROM zw_m_config c ");
        // c.flag = 1 sits in the first join's ON clause because the query has no WHERE clause.
        sql.append(" INNER JOIN zw_m_vehicle_info v ON v.id = c.vehicle_id AND v.flag = 1 AND c.flag = 1 ");
        sql.append(" INNER JOIN zw_m_device_info s ON s.id = c.device_id AND s.flag = 1 ");
        if (type == ItemConstant.QUERY_MONITOR_INFO_BY_DEVICE_NUMBER && StringUtils.isNotEmpty(key)) {
            sql.append(" and s.device_number = ? ");
            params.add(key);
        }
        sql.append(" INNER JOIN zw_m_sim_card_info ci ON ci.id = c.sim_card_id AND ci.flag = 1 ");
        if (type == ItemConstant.QUERY_MONITOR_INFO_BY_SIM_NUMBER && StringUtils.isNotEmpty(key)) {
            sql.append(" and ci.simcard_number = ? ");
            params.add(key);
        }
        if (type == ItemConstant.QUERY_MONITOR_INFO_BY_FAKE_IP && StringUtils.isNotEmpty(key)) {
            sql.append(" and ci.fake_ip = ? ");
            params.add(key);
        }
        sql.append(" LEFT JOIN zw_m_config_professionals p  ON p.config_id = c.id");
        sql.append("  LEFT JOIN zw_m_terminal_type mtt ON mtt.id = s.terminal_type_id AND mtt.flag = 1 ");
        sql.append(" LEFT JOIN zw_m_professionals_info i ON i.id = p.professionals_id AND i.flag = 1");
        sql.append(" LEFT JOIN zw_m_vehicle_type  vt ON vt.id = v.vehicle_type AND vt.flag = 1 ");
        sql.append(" LEFT JOIN zw_m_assignment_vehicle av ON av.vehicle_id = v.id AND av.flag = 1 ");
        sql.append(" LEFT JOIN zw_c_vehicle_group ag ON ag.vehicle_id = v.id AND ag.flag = 1 ");
        sql.append(" LEFT JOIN zw_m_assignment a ON av.assignment_id = a.id AND a.flag = 1");
        sql.append(" LEFT JOIN zw_m_professionals_info pi ON  pi.id = p.professionals_id AND pi.flag = 1 ");
        sql.append(" left join zw_m_vehicle_purpose pur on pur.id = v.vehicle_purpose and pur.flag = 1");
        sql.append(" left join zw_m_oil_subsidy_vehicle_info osvi on osvi.match_vehicle_id= v.id  and osvi.flag = 1");
        sql.append(" left join zw_m_oil_subsidy_line_info osli on osli.id = osvi.line_id and osli.flag = 1");
        sql.append(" GROUP BY c.id");
        List<MonitorInfo> monitorInfoList = mysqlJdbcTemplate.query(String.valueOf(sql), params.toArray(), new BeanPropertyRowMapper(MonitorInfo.class));
        return monitorInfoList;
    }

    /**
     * Returns thing monitors (monitorType 2) with device, SIM, terminal, professionals,
     * assignments and the thing type name looked up in the THING_TYPE dictionary. The key filter
     * works as in the other two lookups. groupId concatenates the group_id held on the thing row
     * itself.
     */
    @Override
    public List<MonitorInfo> getThingRegisterInfo(String key, int type) {
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT GROUP_CONCAT(DISTINCT a. NAME SEPARATOR ',') AS assignmentName, ");
        sql.append(" GROUP_CONCAT(DISTINCT a.id SEPARATOR ',') AS assignmentId, ");
        sql.append(" GROUP_CONCAT(DISTINCT th.group_id SEPARATOR ',') AS groupId, ");
        sql.append(" s.device_number as deviceNumber,");
        sql.append("s.id AS deviceId,");
        sql.append("ci.auth_code as authCode,");
        sql.append(" s.device_type,  ");
        sql.append("s.id AS deviceId, ");
        sql.append(" ci.fake_ip as fakeIp,");
        sql.append(" th.id as monitorId,");
        sql.append(" th.thing_number as monitorName, ");
        sql.append("th.label as label, ");
        sql.append("th.model as model, ");
        sql.append("  th.material as material,");
        sql.append(" th.weight as weight,");
        sql.append("th.spec as spec, ");
        sql.append(" 2 as monitorType,");
        sql.append("th.product_date as productDate,");
        sql.append("  GROUP_CONCAT(DISTINCT pi.id SEPARATOR ',') cardNumber,  ");
        sql.append("  GROUP_CONCAT(  DISTINCT pi. NAME SEPARATOR ',' ) professionalName,");
        sql.append("  ci.simcard_number as simcardNumber,");
        sql.append(" mtt.terminal_manufacturer as terminalManufacturer ,");
        sql.append(" mtt.terminal_type as terminalType   ,");
        sql.append("dic.value AS thingType,");
        sql.append("th.flag");
        sql.append("  FROM  zw_m_config c  ");
        sql.append("   INNER JOIN zw_m_thing_info th ON th.id = c.vehicle_id AND th.flag = 1 AND c.flag = 1  ");
        sql.append("   INNER JOIN zw_m_device_info s ON s.id = c.device_id AND s.flag = 1  ");
        if (type == ItemConstant.QUERY_MONITOR_INFO_BY_DEVICE_NUMBER && StringUtils.isNotEmpty(key)) {
            sql.append(" and s.device_number = ? ");
            params.add(key);
        }
        sql.append("   INNER JOIN zw_m_sim_card_info ci ON ci.id = c.sim_card_id AND ci.flag = 1  ");
        if (type == ItemConstant.QUERY_MONITOR_INFO_BY_SIM_NUMBER && StringUtils.isNotEmpty(key)) {
            sql.append(" and ci.simcard_number = ? ");
            params.add(key);
        }
        if (type == ItemConstant.QUERY_MONITOR_INFO_BY_FAKE_IP && StringUtils.isNotEmpty(key)) {
            sql.append(" and ci.fake_ip = ? ");
            params.add(key);
        }
        sql.append("  LEFT JOIN zw_m_terminal_type mtt ON mtt.id = s.terminal_type_id AND mtt.flag = 1 ");
        sql.append("   LEFT JOIN zw_m_config_professionals p  ON p.config_id = c.id ");
        sql.append("  LEFT JOIN zw_m_professionals_info i ON i.id = p.professionals_id AND i.flag = 1 ");
        sql.append("  LEFT JOIN zw_c_dictionary dic ON dic.code = th.type AND dic.type = 'THING_TYPE' ");
        // Thing assignments are read from zw_m_assignment_vehicle keyed by the thing id, the same
        // link table the vehicle query uses.
        sql.append("   LEFT JOIN zw_m_assignment_vehicle av ON av.vehicle_id = th.id AND av.flag = 1  ");
        sql.append("   LEFT JOIN zw_m_assignment a ON av.assignment_id = a.id AND a.flag = 1 ");
        sql.append("   LEFT JOIN zw_m_professionals_info pi ON  pi.id = p.professionals_id AND pi.flag = 1  ");
        sql.append(" GROUP BY c.id");
        List<MonitorInfo> monitorInfoList = mysqlJdbcTemplate.query(String.valueOf(sql), params.toArray(), new BeanPropertyRowMapper(MonitorInfo.class));
        return monitorInfoList;
    }


}
