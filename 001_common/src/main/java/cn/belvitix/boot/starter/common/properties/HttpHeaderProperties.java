package cn.belvitix.boot.starter.common.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * http头配置
 */
@Configuration
@ConfigurationProperties(prefix = "app.http.header")
@Data
public class HttpHeaderProperties {
	/**
	 * http头token名，默认为token
	 */
	private String tokenName = "token";
}
