package cn.belvitix.boot.starter.common.component;

import cn.hutool.core.lang.Snowflake;

import org.springframework.stereotype.Component;

/**
 * 雪花id组件
 */
@Component
public class SnowflakeComponent {
	private final Snowflake snowflake = new Snowflake();

	public long nextId() {
		return snowflake.nextId();
	}

	public String nextIdStr() {
		return snowflake.nextIdStr();
	}
}
