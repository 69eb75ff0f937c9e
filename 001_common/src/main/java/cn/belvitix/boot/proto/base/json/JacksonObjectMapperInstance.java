/*
 * Holds a single ObjectMapper, built once with Spring's Jackson builder defaults, and hands the
 * same instance to every caller.
 */
package cn.belvitix.boot.proto.base.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

/**
 * 共享的ObjectMapper实例
 */
public class JacksonObjectMapperInstance {
	private static final ObjectMapper MAPPER = Jackson2ObjectMapperBuilder.json().build();

	public static ObjectMapper getMapper() {
		return MAPPER;
	}
}
