package cn.belvitix.boot.starter.common.component;

import cn.hutool.core.lang.Snowflake;

import org.springframework.stereotype.Component;

/**
 * 雪花id组件
 */
@Component
public class SnowflakeComponent extends Snowflake {
}
