/*
 * Turns cell-tower and WiFi scans into a position by posting them as a URL-encoded form to the
 * configured location service. The reply is read as a "lng,lat" string plus a radius. The
 * list-based lbsWifiToPosition builds the request, calls HttpConnection and parses the reply into
 * a JSONObject that stays empty when the call or parse fails. lbsToPosition is that same call with
 * no WiFi. The overload taking a T808 device and position flattens the LBS and WiFi attachments
 * into those lists and calls the list-based method. It writes latitude, longitude and location
 * type back into the position only when a latitude came back.
 */
package com.zw.gould;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.db.LbsInfo;
import com.zw.common.domain.db.LbsInterfaceRequest;
import com.zw.common.domain.db.WifiInfo;
import com.zw.common.domain.device.t808.T808Device;
import com.zw.common.domain.t808.body.LbsMsg;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.domain.t808.body.WiFiMsg;
import com.zw.common.domain.t808.body.f3.LbsData;
import com.zw.common.domain.t808.body.f3.WifisData;
import com.zw.common.utils.ConstantUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 基站/WIFI转经纬度：请求定位接口(lbs.url)
 */
@Component
public class GouldUtil {

    private static final Logger LOG = LoggerFactory.getLogger(GouldUtil.class);

    /**
     * Endpoint used on every call; a fresh HttpConnection is made per request.
     */
    @Value("${lbs.url}")
    private String lbsUrl;

    /**
     * The trailing colon gives Spring an empty default, so a missing property does not stop
     * startup and the key parameter is sent empty.
     */
    @Value("${lbs.key:}")
    private String lbsKey;

    /**
     * 基站定位
     *
     * @return latitude/longitude(度)与radius；未定位时为空对象
     */
    public JSONObject lbsToPosition(String imei, List<LbsInfo> lbsInfos) {
        // An empty WiFi list makes the request go out with access type 0.
        return lbsWifiToPosition(imei, lbsInfos, Collections.<WifiInfo>emptyList());
    }

    /**
     * 基站WIFI混合定位；第一个基站为接入基站，其余为周边基站
     *
     * @return latitude/longitude(度)与radius；未定位时为空对象
     */
    public JSONObject lbsWifiToPosition(String imei, List<LbsInfo> lbsInfos, List<WifiInfo> wifiInfos) {
        // Callers detect failure by the absence of the latitude key in this object.
        JSONObject result = new JSONObject();
        LbsInterfaceRequest request = new LbsInterfaceRequest();
        request.setKey(lbsKey);
        request.setImei(imei);
        // Access type is 1 when at least one WiFi entry is present, otherwise 0, whether or not
        // there are cells.
        request.setAccessWay(wifiInfos.isEmpty() ? 0 : 1);
        List<String> cells = new ArrayList<>();
        for (LbsInfo info : lbsInfos) {
            // Each cell becomes "mcc,mnc,lac,ci,signal", e.g. 460, 0, 4189, 12345, -60 gives
            // "460,0,4189,12345,-60".
            cells.add(info.getCountryCode() + "," + info.getMnc() + "," + info.getAreaCode() + ","
                + info.getCellId() + "," + info.getSignalStrength());
        }
        // With no cells, bts and nearbts stay unset. Otherwise the first cell is the serving one
        // and the rest, joined with "|", are the neighbours; a single cell gives an empty
        // neighbour string.
        if (!cells.isEmpty()) {
            request.setAccessInfo(cells.get(0));
            request.setVicinityInfo(String.join("|", cells.subList(1, cells.size())));
        }
        List<String> macs = new ArrayList<>();
        for (WifiInfo wifi : wifiInfos) {
            // Each entry is "mac,rssi," with a trailing comma; a null rssi leaves that field
            // empty, e.g. rssi -50 gives "<mac>,-50,".
            macs.add(wifi.getMac() + "," + (wifi.getRssi() == null ? "" : wifi.getRssi()) + ",");
        }
        // Empty string when there is no WiFi.
        request.setMacs(String.join("|", macs));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", request.getKey()));
        params.add(new BasicNameValuePair("accesstype", String.valueOf(request.getAccessWay())));
        params.add(new BasicNameValuePair("imei", request.getImei()));
        // isCdma, wirelessType and formatType are not set in this method, so whatever
        // LbsInterfaceRequest holds by default is sent.
        params.add(new BasicNameValuePair("cdma", String.valueOf(request.getIsCdma())));
        params.add(new BasicNameValuePair("network", request.getWirelessType()));
        params.add(new BasicNameValuePair("bts", request.getAccessInfo()));
        params.add(new BasicNameValuePair("nearbts", request.getVicinityInfo()));
        params.add(new BasicNameValuePair("macs", request.getMacs()));
        params.add(new BasicNameValuePair("output", request.getFormatType()));
        // A null reply means the HTTP call threw or returned a status other than 200.
        String resp = new HttpConnection(lbsUrl).request(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
        if (resp == null) {
            return result;
        }
        try {
            // Expects a top-level "result" object; a reply that is not JSON throws and is handled
            // by the catch below.
            JSONObject data = JSONObject.parseObject(resp).getJSONObject("result");
            String location = data == null ? null : data.getString("location");
            if (location == null || location.isEmpty()) {
                LOG.info("{}-基站/WIFI未能定位:{}", imei, resp);
                return result;
            }
            // Location is longitude first, e.g. "116.3,39.9" gives longitude 116.3 and latitude
            // 39.9.
            String[] lngLat = location.split(",");
            result.put("longitude", Double.valueOf(lngLat[0]));
            result.put("latitude", Double.valueOf(lngLat[1]));
            // If the latitude part is missing or not a number, the exception leaves longitude
            // already in the result but no latitude, which is the key callers test. Radius is null
            // when the reply lacks it.
            result.put("radius", data.getInteger("radius"));
        } catch (Exception e) {
            // Parse errors are logged and the result so far is returned instead of being thrown.
            LOG.error("{}-定位接口应答无法解析:{}", imei, resp);
        }
        return result;
    }

    /**
     * 808位置中的基站(F3 LBS附加信息)与WIFI数据转经纬度，定位成功时写回位置信息
     */
    public void lbsWifiToPosition(T808Device device, T808GpsInfo gpsInfo) {
        List<LbsInfo> lbsInfos = new ArrayList<>();
        List<WifiInfo> wifiInfos = new ArrayList<>();
        if (gpsInfo.getLbsData() != null) {
            // Each element is cast to LbsData, so an element of any other type throws
            // ClassCastException.
            for (Object data : gpsInfo.getLbsData()) {
                List<LbsMsg> msgs = ((LbsData) data).getLbsMsg();
                // A null message list inside an attachment is skipped.
                for (int i = 0; msgs != null && i < msgs.size(); i++) {
                    LbsMsg msg = msgs.get(i);
                    LbsInfo info = new LbsInfo();
                    info.setCountryCode(msg.getMCC());
                    info.setMnc(msg.getMNC());
                    info.setAreaCode(msg.getLAC());
                    info.setCellId(msg.getCI());
                    // F3基站附加信息只有dbm
                    Integer signal = msg.getRSSI() != null ? msg.getRSSI() : msg.getDbm();
                    if (signal != null) {
                        info.setSignalStrength(signal);
                    }
                    lbsInfos.add(info);
                }
            }
        }
        if (gpsInfo.getWifisData() != null) {
            for (Object data : gpsInfo.getWifisData()) {
                List<WiFiMsg> msgs = ((WifisData) data).getWiFiMsg();
                for (int i = 0; msgs != null && i < msgs.size(); i++) {
                    WifiInfo wifi = new WifiInfo();
                    wifi.setMac(msgs.get(i).getMac());
                    wifi.setRssi(msgs.get(i).getRssi());
                    wifiInfos.add(wifi);
                }
            }
        }
        // With nothing to locate, no HTTP call is made and the position is left untouched.
        if (lbsInfos.isEmpty() && wifiInfos.isEmpty()) {
            return;
        }
        // The device number is sent as the imei parameter.
        JSONObject position = lbsWifiToPosition(device.getDeviceNumber(), lbsInfos, wifiInfos);
        // An empty result means no fix or a failed call; the position keeps its original
        // coordinates.
        if (!position.containsKey("latitude")) {
            return;
        }
        gpsInfo.setLatitude(position.getDouble("latitude"));
        gpsInfo.setLongitude(position.getDouble("longitude"));
        // Both lists empty already returned above, so an empty WiFi list here means LBS only; any
        // WiFi entry marks LBS+WiFi, even with no cells.
        gpsInfo.setLocationType(wifiInfos.isEmpty() ? ConstantUtil.LOCATION_TYPE_LBS : ConstantUtil.LOCATION_TYPE_LBS_WIFI);
    }
}
