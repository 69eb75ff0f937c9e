/*
 * Static helpers that look up the SnowflakeComponent bean through SpringUtil on each call.
 */
package cn.belvitix.boot.starter.common.util;

import cn.belvitix.boot.starter.common.component.SnowflakeComponent;
import cn.hutool.extra.spring.SpringUtil;

/**
 * 雪花id封装工具类
 *
 */
public class IdUtil {
	/**
	 * Needs a started Spring context holding SnowflakeComponent.
	 */
	public static String idStr() {
		return SpringUtil.getBean(SnowflakeComponent.class).nextIdStr();
	}

	/**
	 * Same lookup, returning nextId() as a long.
	 */
	public static long id() {
		return SpringUtil.getBean(SnowflakeComponent.class).nextId();
	}
}
