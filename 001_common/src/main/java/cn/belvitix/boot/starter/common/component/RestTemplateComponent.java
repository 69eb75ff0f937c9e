/*
 * Supplies a default RestTemplate bean when the class is present and no RestTemplate bean exists.
 * It is marked @LoadBalanced so Spring Cloud's load balancer can resolve service names in URLs.
 */
package cn.belvitix.boot.starter.common.component;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 默认RestTemplate配置
 */
@Component
@ConditionalOnClass(RestTemplate.class)
public class RestTemplateComponent {
	/**
	 * 默认的RestTemplate
	 *
	 * <pre>
	 *     @LoadBalanced支持微服务调用
	 * </pre>
	 */
	@Bean
	@LoadBalanced
	@ConditionalOnMissingBean(RestTemplate.class)
	public RestTemplate restTemplate() {
		// Default request factory and converters; load-balancing interception is attached by
		// Spring Cloud, not here.
		return new RestTemplate();
	}
}
