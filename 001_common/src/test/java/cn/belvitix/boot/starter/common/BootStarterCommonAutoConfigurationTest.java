/*
 * Starts an application context using auto-configuration alone and checks what the common starter
 * contributes. It covers the Jackson mapper shared with the HTTP converters, a load-balanced
 * RestTemplate, a BCrypt encoder, property defaults and overrides, and distinct snowflake IDs.
 */
package cn.belvitix.boot.starter.common;

import static org.assertj.core.api.Assertions.assertThat;

import cn.belvitix.boot.proto.base.json.JacksonObjectMapperInstance;
import cn.belvitix.boot.starter.common.properties.*;
import cn.belvitix.boot.starter.common.util.IdUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

@EnableAutoConfiguration
class BootStarterCommonAutoConfigurationTest {
	ApplicationContextRunner runner = new ApplicationContextRunner().withUserConfiguration(getClass());

	@Test
	void sharedMapper() {
		// The first Jackson converter must hold the static shared mapper, and that same instance
		// must be the ObjectMapper bean.
		runner.run(context -> assertThat(context.getBean(HttpMessageConverters.class).getConverters())
				.filteredOn(MappingJackson2HttpMessageConverter.class::isInstance).first()
				.hasFieldOrPropertyWithValue("objectMapper", JacksonObjectMapperInstance.getMapper())
				.hasFieldOrPropertyWithValue("objectMapper", context.getBean(ObjectMapper.class)));
		// A user-defined ObjectMapper named "own" must take the place of the default bean, leaving
		// exactly one.
		runner.withBean("own", ObjectMapper.class).run(context -> assertThat(context).hasSingleBean(ObjectMapper.class).hasBean("own"));
	}

	@Test
	void loadBalancedRestTemplate() {
		runner.run(context -> assertThat(context.findAnnotationOnBean("restTemplate", LoadBalanced.class)).isNotNull());
	}

	@Test
	void passwordEncoder() {
		// BCrypt salts each encoding, so the check goes through matches() rather than comparing
		// hashes: "pw" must match its own hash and "no" must not.
		runner.run(context -> assertThat(context.getBean(BCryptPasswordEncoder.class))
				.matches(encoder -> encoder.matches("pw", encoder.encode("pw")) && !encoder.matches("no", encoder.encode("pw"))));
	}

	@Test
	void settings() {
		// Concatenating both values checks the two defaults in one assertion: "token" followed by
		// "MYSQL".
		runner.run(context -> assertThat(context.getBean(HttpHeaderProperties.class).getTokenName()
				+ context.getBean(MybatisPlusProperties.class).getDialect()).isEqualTo("tokenMYSQL"));
		// The kebab-case key binds to tokenName, so the overrides give "auth" followed by "H2".
		runner.withPropertyValues("app.http.header.token-name=auth", "mybatis-plus.dialect=H2").run(context -> assertThat(
				context.getBean(HttpHeaderProperties.class).getTokenName() + context.getBean(MybatisPlusProperties.class).getDialect()).isEqualTo("authH2"));
	}

	@Test
	void snowflakeIds() {
		// Two IDs are taken as strings and two as numbers, and all four must differ.
		runner.run(context -> assertThat(new String[] {IdUtil.idStr(), IdUtil.idStr(), "" + IdUtil.id(), "" + IdUtil.id()}).doesNotHaveDuplicates());
	}
}
