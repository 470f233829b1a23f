/*
 * Web MVC slice tests of AnalysisController: the parsing page and its decode endpoint. Each hex
 * frame is posted with a device type code. On success, the response's message field holds a JSON
 * array of fields with name, value and desc. Errors come back as result false with a message, and
 * frames the receiver would drop come back as a single 解析失败 field.
 */
package com.zw.controller;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.WebMvcTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * 协议解析页面：表单、各协议报文的逐字段解析与错误提示，经 Spring MVC 与 Thymeleaf 视图
 */
@WebMvcTest(AnalysisController.class)
class AnalysisControllerTest {

    @Autowired
    private MockMvc mvc;

    /**
     * 0x0100 注册，2013版：手机号 013912345678，省 44，市 300，制造商 ZW001，黄色，粤B12345
     */
    private static final String REGISTER_2013 = "7E0100002D0139123456780001002C012C5A573030315A572D4D310000000000000000000000000000005430303030303102"
        + "D4C14231323334354D7E";

    /**
     * 0x0100 注册，2019版消息头(版本标识、协议版本号、BCD[10]手机号)与2019版消息体(11/30/30字节)，蓝色
     */
    private static final String REGISTER_2019 = "7E0100405401000000000139123456780002002C012C5A573030303030303141425A572D4D32303139000000000000000000"
        + "0000000000000000000000000054323031393030303030310000000000000000000000000000000000000001D4C142313233"
        + "3435477E";

    /**
     * 0x1200/0x1202 车辆定位，粤B12345 黄色，数据长度中的0x5A转义为0x5A02
     */
    private static final String T809_2011 = "5B0000005A02000000071200000003E90100000000000000D4C1423132333435000000000000000000000000000212020000"
        + "00240000000000000000000000000000000000000000000000000000000000000000000000004E495D";

    /**
     * 同上，2019版消息头带时间戳 1710000000
     */
    private static final String T809_2019 = "5B00000062000000071200000003E901000000000000000000000065EC8780D4C14231323334350000000000000000000000"
        + "00000212020000002400000000000000000000000000000000000000000000000000000000000000000000000049EF5D";

    /**
     * The GET renders the analysis view with an empty form and type 1 preselected. Posting to
     * analysisclbs.do renders it again with the parsed plate, type 1 still selected and the
     * submitted hex echoed inside the textarea.
     */
    @Test
    void pageShowsFormAndResult() throws Exception {
        mvc.perform(get("/f3/analysis.do"))
            .andExpect(status().isOk())
            .andExpect(view().name("analysis"))
            .andExpect(content().string(containsString("<textarea name=\"value\"")))
            .andExpect(content().string(containsString("<option value=\"1\" selected=\"selected\">")));
        mvc.perform(MockMvcRequestBuilders.post("/f3/analysisclbs.do").param("deviceType", "1").param("value", REGISTER_2013))
            .andExpect(status().isOk())
            .andExpect(content().string(containsString("粤B12345")))
            .andExpect(content().string(containsString("<option value=\"1\" selected=\"selected\">")))
            .andExpect(content().string(containsString(REGISTER_2013 + "</textarea>")));
    }

    @Test
    void t808Register() throws Exception {
        // Type 1 decodes the 2013 layout. The 12-digit BCD mobile, province and maker id come back
        // as values, the plate colour as a description, and the check byte as hex.
        Map<String, JSONObject> fields = decode("1", REGISTER_2013);
        assertEquals("终端注册", fields.get("消息ID").getString("desc"));
        assertEquals("013912345678", fields.get("终端手机号").getString("value"));
        assertEquals("44", fields.get("省域ID").getString("value"));
        assertEquals("ZW001", fields.get("制造商ID").getString("value"));
        assertEquals("黄色", fields.get("车牌颜色").getString("desc"));
        assertEquals("粤B12345", fields.get("车辆标识").getString("value"));
        assertEquals("4D", fields.get("校验码").getString("value"));

        // Type 11 selects the 2019 layout. Its head carries a version byte and a 10-byte BCD
        // mobile, which gives 20 digits.
        fields = decode("11", REGISTER_2019);
        assertEquals("1", fields.get("协议版本号").getString("value"));
        assertEquals("00000000013912345678", fields.get("终端手机号").getString("value"));
        assertEquals("ZW0000001AB", fields.get("制造商ID").getString("value"));
        assertEquals("T2019000001", fields.get("终端 ID").getString("value"));
        assertEquals("蓝色", fields.get("车牌颜色").getString("desc"));
        assertEquals("粤B12345", fields.get("车辆标识").getString("value"));
    }

    @Test
    void deviceProtocols() throws Exception {
        // 康凯斯登录包：终端ID 0868120145233604，序列号1
        Map<String, JSONObject> fields = decode("6", "78780D010868120145233604000169700D0A");
        // The 7878 head is labelled as the wired variant. The eight id bytes 0868120145233604 come
        // back as 868120145233604, without the leading zero.
        assertEquals("7878(康凯斯-有线)", fields.get("起始位").getString("value"));
        assertEquals("登录包", fields.get("协议号").getString("desc"));
        assertEquals("868120145233604", fields.get("终端ID").getString("value"));
        assertEquals("1", fields.get("序列号").getString("value"));
        assertEquals("0D0A", fields.get("停止位").getString("value"));

        // 天禾位置数据：22°32.7640'N 113°54.3210'E，60节，90°
        fields = decode("3", "2412345678901234561503242232764005113543210E060090FFFFFBFF");
        assertEquals("$(位置数据)", fields.get("标识").getString("value"));
        assertEquals("1234567890", fields.get("终端ID").getString("value"));
        assertEquals("定位时间:240315123456", fields.get("日月年").getString("value"));
        // 22 degrees 32.7640 minutes is 22 + 32.7640/60 = 22.546067, rounded to six places.
        // Longitude is likewise 113 + 54.3210/60 = 113.90535.
        assertEquals("22.546067", fields.get("纬度").getString("value"));
        assertEquals("113.90535, 定位有效", fields.get("经度/标志位").getString("value"));
        // 60 knots times 1.852 is 111.12, shown with one decimal as 111.1 km/h.
        assertEquals("速度:111.1km/h, 方向:90", fields.get("速度/方向").getString("value"));

        // 博实结位置信息(0x80)，伪IP 138.12.34.56，带服务基站附加项
        fields = decode("8", "29298000298A0C22382403151234560223276411354321006000908000000001010A01CC0025330000ABCD1E8A0D");
        assertEquals("位置信息", fields.get("主信令").getString("desc"));
        // The four pseudo-IP bytes 8A 0C 22 38 print as 138.12.34.56. The SIM number shown with
        // them is derived from those bytes.
        assertEquals("138.12.34.56(SIM卡号:13810123456)", fields.get("伪IP").getString("value"));
        assertEquals("240315123456", fields.get("时间").getString("value"));
        assertEquals("60.0km/h", fields.get("速度").getString("value"));
        // MCC bytes 01CC are 460, and CI bytes ABCD are 43981.
        assertEquals("460", fields.get("MCC").getString("value"));
        assertEquals("43981", fields.get("CI").getString("value"));
        assertEquals("0D", fields.get("包尾").getString("value"));
    }

    @Test
    void t809Frames() throws Exception {
        // Type 99 is the 2011 layout and type 100 the 2019 layout. Both frames carry the same
        // vehicle record, so the same fields are expected from each.
        for (String[] frame : new String[][] {{"99", T809_2011}, {"100", T809_2019}}) {
            Map<String, JSONObject> fields = decode(frame[0], frame[1]);
            assertEquals("整条报文的长度", fields.get("数据长度").getString("desc"));
            assertEquals("主链路动态信息交换", fields.get("业务数据类型").getString("desc"));
            assertEquals("1001", fields.get("下级平台接入码").getString("value"));
            assertEquals("粤B12345", fields.get("车牌号").getString("value"));
            assertEquals("2", fields.get("车牌颜色").getString("value"));
            assertEquals("0x1202", fields.get("子业务类型标识").getString("desc"));
            // 36 is 0x24, the follow-on data length in both frames.
            assertEquals("36", fields.get("后续数据长度").getString("value"));
            assertEquals("5D", fields.get("尾标识").getString("value"));
        }
        // Only the 2019 head has a timestamp, and its bytes 65EC8780 are 1710000000.
        assertEquals("1710000000", decode("100", T809_2019).get("时间戳").getString("value"));
    }

    @Test
    void errors() throws Exception {
        // Non-hex input and a missing device type both get the generic parse error instead of a
        // field list.
        for (String[] request : new String[][] {{"1", "7E01ZZ7E"}, {null, REGISTER_2013}}) {
            post(request[0], request[1])
                .andExpect(jsonPath("$.result").value(false))
                .andExpect(jsonPath("$.message").value("解析异常,请检查解析数据是否正确!"));
        }
        // Type 2 gets the unsupported message even for a valid 808 frame.
        post("2", REGISTER_2013)
            .andExpect(jsonPath("$.result").value(false))
            .andExpect(jsonPath("$.message").value("该协议暂不支持解析"));
        // 接收时会被丢弃的帧只给出原因：校验码不符、不完整
        Map<String, JSONObject> fields = decode("1", REGISTER_2013.replace("4D7E", "4E7E"));
        // Changing the check byte from 4D to 4E fails the checksum. The reply is then a field list
        // holding only the failure reason, not a result-false error.
        assertEquals(1, fields.size());
        assertEquals("校验码错误或指令不完整！", fields.get("解析失败").getString("value"));
        // A frame with a head tag but no tail tag gets the incomplete-frame reason instead.
        assertEquals("未找到标识位0x7E，请检查指令是否完整！", decode("1", "7E0100").get("解析失败").getString("value"));
    }

    private ResultActions post(String type, String hex) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post("/f3/analysis.do").param("value", hex);
        // A null type leaves deviceType off the request entirely, which is how the missing-type
        // case is built.
        return mvc.perform(type == null ? request : request.param("deviceType", type)).andExpect(status().isOk());
    }

    private Map<String, JSONObject> decode(String type, String hex) throws Exception {
        String body = post(type, hex).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        JSONObject json = JSON.parseObject(body);
        // A result key marks an error reply, so its absence shows a field list came back. The body
        // is the failure message if it does not.
        assertFalse(json.containsKey("result"), body);
        Map<String, JSONObject> fields = new LinkedHashMap<>();
        for (Object field : JSONArray.parseArray(json.getString("message"))) {
            // putIfAbsent keeps the first field of each name, so a later field with the same name
            // does not replace the asserted value.
            fields.putIfAbsent(((JSONObject) field).getString("name"), (JSONObject) field);
        }
        return fields;
    }
}
