package cn.belvitix.boot.starter.discovery;

import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.context.annotation.ComponentScan;

/**
 * 配置底层依赖
 */
@ComponentScan
@AutoConfigureOrder(Integer.MIN_VALUE)
public class BootStarterDiscoveryAutoConfiguration {
}
