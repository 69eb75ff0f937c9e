/*
 * Exposes JacksonObjectMapperInstance.getMapper() as the ObjectMapper bean when Jackson is present
 * and the application defines none of its own.
 */
package cn.belvitix.boot.starter.common.component;

import cn.belvitix.boot.proto.base.json.JacksonObjectMapperInstance;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

/**
 * 默认ObjectMapper配置
 */
@Component
@ConditionalOnClass(ObjectMapper.class)
public class JacksonComponent {
	/**
	 * 默认ObjectMapper配置
	 */
	@Bean
	@ConditionalOnMissingBean(ObjectMapper.class)
	public ObjectMapper objectMapper() {
		// Uses the same source as the JSON converter in HttpMessageComponent instead of building a
		// new mapper.
		return JacksonObjectMapperInstance.getMapper();
	}
}
