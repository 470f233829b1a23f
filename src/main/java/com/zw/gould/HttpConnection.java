/*
 * Posts a prepared form entity to one fixed URL with Apache HttpClient and returns the reply body
 * as text, or null when the call fails. Each request builds and closes its own client, so an
 * instance holds only the URL.
 */
package com.zw.gould;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定位接口HTTP连接：以表单POST请求地址，返回应答文本
 */
public class HttpConnection {

    private static final Logger LOG = LoggerFactory.getLogger(HttpConnection.class);

    /**
     * Milliseconds, applied alike to connect, socket read and pool-lease timeouts.
     */
    private static final int TIMEOUT = 5000;

    private final String url;

    public HttpConnection(String url) {
        this.url = url;
    }

    /**
     * 发送请求
     *
     * @param entity 请求参数
     * @return 应答文本；请求失败或应答码不是200时为null
     */
    public String request(HttpEntity entity) {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT)
            .setConnectionRequestTimeout(TIMEOUT).build();
        HttpPost post = new HttpPost(url);
        post.setConfig(config);
        post.setEntity(entity);
        // Try-with-resources closes the response and then the client, also on the early return.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            if (response.getStatusLine().getStatusCode() != 200) {
                LOG.error("定位接口应答异常:{} {}", url, response.getStatusLine());
                return null;
            }
            // utf-8 is used only when the reply's content type names no charset.
            return EntityUtils.toString(response.getEntity(), "utf-8");
        } catch (Exception e) {
            // Only the exception message is logged; a timeout and a refused connection both reach
            // the caller as null.
            LOG.error("定位接口请求异常:{} {}", url, e.getMessage());
            return null;
        }
    }
}
