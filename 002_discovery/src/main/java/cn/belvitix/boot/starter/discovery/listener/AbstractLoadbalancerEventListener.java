/*
 * Once the application is ready, subscribes this listener to every service that Nacos lists in the
 * configured discovery group. On each naming change it evicts only that service's entry from the
 * load balancer's instance cache, so the next lookup fetches the instances again. The event
 * publisher is kept for subclasses. A shutdown flag, set when the bean is destroyed, stops
 * eviction once the context is closing.
 */
package cn.belvitix.boot.starter.discovery.listener;

import static org.springframework.cloud.loadbalancer.core.CachingServiceInstanceListSupplier.SERVICE_INSTANCE_CACHE_NAME;

import com.alibaba.cloud.nacos.NacosDiscoveryProperties;
import com.alibaba.cloud.nacos.NacosServiceManager;
import com.alibaba.nacos.api.exception.NacosException;
import com.alibaba.nacos.api.naming.listener.Event;
import com.alibaba.nacos.api.naming.listener.EventListener;
import com.alibaba.nacos.api.naming.listener.NamingEvent;

import jakarta.annotation.PreDestroy;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.cloud.loadbalancer.cache.LoadBalancerCacheManager;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.context.ApplicationListener;

/**
 * 实例变更监听基类
 */
@Slf4j
public abstract class AbstractLoadbalancerEventListener
        implements EventListener, ApplicationEventPublisherAware, ApplicationListener<ApplicationReadyEvent> {

    /**
     * Lombok's setter implements ApplicationEventPublisherAware, so Spring injects the publisher.
     * The field is protected so that subclasses can publish with it.
     */
    @Setter
    protected ApplicationEventPublisher applicationEventPublisher;

    @Autowired
    private NacosServiceManager nacosServiceManager;

    @Autowired
    private NacosDiscoveryProperties nacosDiscoveryProperties;

    @Autowired
    private BeanFactory beanFactory;

    @Getter
    private volatile boolean shutDown;

    @Override
    public void onApplicationEvent(ApplicationReadyEvent readyEvent) {
        // The same group is used both for listing services and for subscribing to them.
        String group = nacosDiscoveryProperties.getGroup();
        try {
            var naming = nacosServiceManager.getNamingService();
            // Page 1 with a page size of Integer.MAX_VALUE fetches every service name in one call.
            for (String service : naming.getServicesOfServer(1, Integer.MAX_VALUE, group).getData()) {
                naming.subscribe(service, group, this);
            }
        } catch (NacosException e) {
            log.error("Subscribing to group {} failed", group, e);
        }
    }

    @PreDestroy
    public void shutDown() {
        shutDown = true;
    }

    @Override
    public void onEvent(Event event) {
        // Any event that is not a NamingEvent is ignored.
        if (event instanceof NamingEvent namingEvent) {
            log.info("Service {} changed: {} instances", namingEvent.getServiceName(), namingEvent.getInstances().size());
            // a closed context has no cache left
            if (!shutDown) {
                // ifAvailable does nothing when there is no cache manager bean. Only the changed
                // service's key is evicted, and other entries stay.
                beanFactory.getBeanProvider(LoadBalancerCacheManager.class)
                        .ifAvailable(manager -> manager.getCache(SERVICE_INSTANCE_CACHE_NAME).evict(namingEvent.getServiceName()));
            }
        }
    }
}
