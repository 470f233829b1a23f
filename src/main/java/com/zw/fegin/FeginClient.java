/*
 * Declares a Spring Cloud OpenFeign client whose base URL comes from the t809.gateway.url
 * property. sendMessageTo809 posts a Message as JSON to /t809/message and returns nothing. The
 * nested JsonConfig supplies the encoder used for this client's request bodies.
 */
package com.zw.fegin;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.message.Message;
import feign.codec.Encoder;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.context.annotation.Bean;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

import java.nio.charset.StandardCharsets;

/**
 * 809网关(独立服务)的客户端: 消息以JSON POST给网关, 由网关发往上级平台
 */
@FeignClient(name = "t809-gateway", url = "${t809.gateway.url}", configuration = FeginClient.JsonConfig.class)
public interface FeginClient {

    /**
     * 发送消息到809网关
     */
    @PostMapping(value = "/t809/message", consumes = MediaType.APPLICATION_JSON_VALUE)
    void sendMessageTo809(@RequestBody Message message);

    /**
     * 与Kafka输出相同的JSON(fastjson)
     */
    class JsonConfig {
        @Bean
        public Encoder t809JsonEncoder() {
            // Serializes the object with fastjson and sets the bytes as a UTF-8 body. bodyType is
            // ignored, so every object is encoded the same way.
            return (object, bodyType, template) -> template.body(JSON.toJSONBytes(object), StandardCharsets.UTF_8);
        }
    }
}
