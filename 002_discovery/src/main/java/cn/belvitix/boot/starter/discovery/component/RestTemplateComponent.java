/*
 * Registers a load-balanced RestTemplate bean, but only when RestTemplate is on the classpath and
 * the application has not already defined its own.
 */
package cn.belvitix.boot.starter.discovery.component;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component("discoveryRestTemplateComponent")
@ConditionalOnClass(RestTemplate.class)
public class RestTemplateComponent {

    @LoadBalanced
    @Bean
    @ConditionalOnMissingBean(value = RestTemplate.class, name = "loadBalancedRestTemplate")
    public RestTemplate loadBalancedRestTemplate() {
        return new RestTemplate();
    }
}
