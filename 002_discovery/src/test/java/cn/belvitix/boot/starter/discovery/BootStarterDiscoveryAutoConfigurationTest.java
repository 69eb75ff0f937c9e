/*
 * Runs the discovery starter in plain, servlet and reactive contexts. It checks the load-balanced
 * RestTemplate, checks that the servlet listener evicts only the changed service from the instance
 * cache, and checks that the gateway listener publishes a route refresh only until its context is
 * shut down.
 */
package cn.belvitix.boot.starter.discovery;

import static org.assertj.core.api.Assertions.assertThat;

import cn.belvitix.boot.starter.discovery.listener.*;
import com.alibaba.nacos.api.naming.listener.NamingEvent;
import java.util.*;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.runner.*;
import org.springframework.cache.Cache;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.cloud.gateway.event.RefreshRoutesEvent;
import org.springframework.cloud.loadbalancer.cache.LoadBalancerCacheManager;

@EnableAutoConfiguration
class BootStarterDiscoveryAutoConfigurationTest {
    /**
     * Turning off auto-registration keeps each test context from registering itself as a service
     * instance.
     */
    String[] settings = {"spring.cloud.gateway.server.webflux.enabled=false", "spring.cloud.service-registry.auto-registration.enabled=false"};
    /**
     * Eviction keys on the service name alone, so an empty instance list is enough.
     */
    NamingEvent event = new NamingEvent("svc", List.of());

    @Test
    void loadBalancedRestTemplate() {
        // The common starter is excluded so that the bean checked is this module's
        // "loadBalancedRestTemplate" and not the common module's "restTemplate".
        new ApplicationContextRunner().withUserConfiguration(getClass()).withPropertyValues(settings)
                .withPropertyValues("spring.autoconfigure.exclude=cn.belvitix.boot.starter.common.BootStarterCommonAutoConfiguration")
                .run(context -> assertThat(context.findAnnotationOnBean("loadBalancedRestTemplate", LoadBalanced.class)).isNotNull());
    }

    @Test
    void servletListenerEvictsTheChangedService() {
        new WebApplicationContextRunner().withUserConfiguration(getClass()).withPropertyValues(settings).run(context -> {
            // This literal name matches the CachingServiceInstanceListSupplier constant that the
            // listener evicts from.
            Cache cache = context.getBean(LoadBalancerCacheManager.class).getCache("CachingServiceInstanceListSupplierCache");
            cache.put("svc", 1);
            cache.put("other", 1);
            // A servlet context gets only the plain listener, not the gateway one.
            assertThat(context).doesNotHaveBean(GatewayLoadbalancerEventListener.class);
            context.getBean(LoadbalancerEventListener.class).onEvent(event);
            // "svc" is gone while "other" remains, showing the eviction is per service.
            assertThat(cache.get("svc")).isNull();
            assertThat(cache.get("other")).isNotNull();
        });
    }

    @Test
    void gatewayListenerRefreshesRoutesUntilShutDown() {
        List<Object> events = new ArrayList<>();
        new ReactiveWebApplicationContextRunner().withUserConfiguration(getClass()).withPropertyValues(settings).run(context -> {
            // The listener is captured before the context closes so it can still be called
            // afterwards.
            AbstractLoadbalancerEventListener listener = context.getBean(GatewayLoadbalancerEventListener.class);
            context.addApplicationListener(events::add);
            listener.onEvent(event);
            context.close();
            // After close, @PreDestroy has set the flag. Swapping in a publisher that still
            // records shows that the listener itself skips the second refresh, rather than the
            // closed context dropping it.
            listener.setApplicationEventPublisher(events::add);
            listener.onEvent(event);
            // Exactly one RefreshRoutesEvent must appear, from the first call, with the
            // NamingEvent as its source.
            assertThat(events).filteredOn(RefreshRoutesEvent.class::isInstance).singleElement().extracting("source").isSameAs(event);
        });
    }
}
