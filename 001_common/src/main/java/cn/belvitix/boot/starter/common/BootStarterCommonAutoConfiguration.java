package cn.belvitix.boot.starter.common;

import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.core.Ordered;

/**
 * 外抛公共初始化Bean逻辑， 同时设置优先级
 */
@ComponentScan
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
public class BootStarterCommonAutoConfiguration {
}
