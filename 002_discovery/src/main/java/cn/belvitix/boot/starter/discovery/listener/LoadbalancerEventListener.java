/*
 * Servlet-application counterpart of the gateway listener: it passes each Nacos Event only to the
 * inherited handling and publishes no route refresh of its own.
 */
package cn.belvitix.boot.starter.discovery.listener;

import com.alibaba.nacos.api.naming.listener.Event;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
public class LoadbalancerEventListener extends AbstractLoadbalancerEventListener {

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
    }

}
