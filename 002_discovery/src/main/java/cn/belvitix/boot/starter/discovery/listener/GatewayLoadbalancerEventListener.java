/*
 * In reactive web applications with Spring Cloud Gateway present, turns Nacos naming events into
 * gateway route refreshes: after the inherited handling runs, each NamingEvent is republished as a
 * RefreshRoutesEvent, so routes are rebuilt when service instances change.
 */
package cn.belvitix.boot.starter.discovery.listener;

import com.alibaba.nacos.api.naming.listener.Event;
import com.alibaba.nacos.api.naming.listener.NamingEvent;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.cloud.gateway.event.RefreshRoutesEvent;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnClass({RefreshRoutesEvent.class})
public class GatewayLoadbalancerEventListener extends AbstractLoadbalancerEventListener {

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        // Checked after the inherited call, so events during shutdown still reach super.onEvent
        // but trigger no refresh.
        if (isShutDown()) {
            return;
        }
        // 服务实例变化时刷新网关路由
        if (event instanceof NamingEvent namingEvent) {
            // The NamingEvent becomes the refresh event's source; other Event types never cause a
            // refresh.
            applicationEventPublisher.publishEvent(new RefreshRoutesEvent(namingEvent));
        }
    }

}
