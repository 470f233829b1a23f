/*
 * Decodes protocol message text submitted from a page and returns its parsed body as JSON. A GET
 * renders the analysis view. A POST picks a decoder by the deviceType code and serializes the
 * decoded body. The third handler reuses the POST logic to re-render the same view with the result
 * and the submitted inputs. Unknown codes and any exception during decoding produce a reply with
 * result set to false instead of an error page.
 */
package com.zw.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.controller.decoder.AbstractDeCodeBody;
import com.zw.controller.decoder.T808.T808HtmlDecoder;
import com.zw.controller.decoder.T809.T809HtmlDecoder;
import com.zw.controller.decoder.T809.T809HtmlDecoder19;
import com.zw.controller.decoder.bsj.BsjHtmlDecoder;
import com.zw.controller.decoder.kks.KksHtmlDecoder;
import com.zw.controller.decoder.th.ThHtmlDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/f3")
public class AnalysisController {

    @RequestMapping(value = "/analysis.do",method = RequestMethod.GET)
    public String analysis(HttpServletRequest request){
        // Preselects type 1 in the view, which the POST handler routes to the T808 decoder.
        request.setAttribute("deviceType",1);
        return "analysis";
    }

    @ResponseBody
    @RequestMapping(value = "/analysis.do",method = RequestMethod.POST)
    public JSONObject analysisPro(String deviceType, String value, HttpServletResponse response){
        response.setContentType("application/json;charset=utf-8");
        response.setCharacterEncoding("utf-8");
        JSONObject json = new JSONObject();
        try{
            json.put("message","处理失败");
            AbstractDeCodeBody deCoder = null;
            // A null deviceType throws here, and a null value throws at trim(); both land in the
            // catch, so callers get a JSON error object rather than an exception.
            switch (deviceType){
                case "1":
                case"0":
                case "9":
                case "10":
                case"11":
                case "12":
                case"13":
                    deCoder = new T808HtmlDecoder(value.trim(), deviceType);
                    json.put("message", JSON.toJSONString(deCoder.getBody()));
                    break;
                case "6":
                case "7":
                    deCoder = new KksHtmlDecoder(value.trim(), deviceType);
                    json.put("message", JSON.toJSONString(deCoder.getBody()));
                    break;
                case "3":
                    deCoder = new ThHtmlDecoder(value.trim());
                    json.put("message", JSON.toJSONString(deCoder.getBody()));
                    break;
                case "8":
                    deCoder = new BsjHtmlDecoder(value.trim());
                    json.put("message", JSON.toJSONString(deCoder.getBody()));
                    break;
                case "99":
                    deCoder = new T809HtmlDecoder(value.trim());
                    json.put("message", JSON.toJSONString(deCoder.getBody()));
                    break;
                case "100":
                    deCoder = new T809HtmlDecoder19(value.trim());
                    json.put("message", JSON.toJSONString(deCoder.getBody()));
                    break;
                default:
                    json.put("result",false);
                    json.put("message","该协议暂不支持解析");
            }
        }catch (Exception e){
            json.put("result",false);
            json.put("message","解析异常,请检查解析数据是否正确!");
        }
        return json;
    }

    @RequestMapping("/analysisclbs.do")
    public String webanalysis(String deviceType, String value, HttpServletResponse response,HttpServletRequest request){
        // Calls the POST handler directly, so the JSON content type is also set on this response
        // before the view renders.
        request.setAttribute("result",analysisPro(deviceType,value,response).getString("message"));
        // Echoing the inputs back lets the page show the decoded text and its type next to the
        // result.
        request.setAttribute("value",value);
        request.setAttribute("deviceType",deviceType);

        return "analysis";
    }
}
