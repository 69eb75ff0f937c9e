/*
 * Registers a fallback HttpMessageConverters bean. It applies only when the converter classes are
 * on the classpath and no such bean exists. Any other MappingJackson2HttpMessageConverter is
 * replaced by one built on JacksonObjectMapperInstance.getMapper().
 */
package cn.belvitix.boot.starter.common.component;

import cn.belvitix.boot.proto.base.json.JacksonObjectMapperInstance;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.context.annotation.Bean;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.stereotype.Component;

/**
 * 默认HttpMessageConverters配置
 */
@Component
@ConditionalOnClass({HttpMessageConverters.class, HttpMessageConverter.class})
public class HttpMessageComponent {
	/**
	 * 默认HttpMessageConverters配置
	 */
	@Bean
	@ConditionalOnMissingBean({HttpMessageConverters.class})
	public HttpMessageConverters httpMessageConverters(ObjectProvider<HttpMessageConverter<?>> converters) {
		// Collects every converter bean in the context, sorted by their Ordered or @Order
		// precedence.
		List<HttpMessageConverter<?>> list = converters.orderedStream().collect(Collectors.toList());
		// Removes existing Jackson converters, subclasses included, so they don't compete with the
		// one added next.
		list.removeIf(o -> o instanceof MappingJackson2HttpMessageConverter);
		// Appended last, after the kept converters.
		list.add(new MappingJackson2HttpMessageConverter(JacksonObjectMapperInstance.getMapper()));
		return new HttpMessageConverters(list);
	}
}
