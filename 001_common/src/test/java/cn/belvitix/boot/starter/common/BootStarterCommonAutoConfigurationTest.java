package cn.belvitix.boot.starter.common;

import static org.assertj.core.api.Assertions.assertThat;

import cn.belvitix.boot.proto.base.json.JacksonObjectMapperInstance;
import cn.belvitix.boot.starter.common.properties.HttpHeaderProperties;
import cn.belvitix.boot.starter.common.properties.MybatisPlusProperties;
import cn.belvitix.boot.starter.common.util.IdUtil;
import cn.hutool.extra.spring.SpringUtil;
import com.baomidou.mybatisplus.annotation.DbType;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.web.client.RestTemplate;

class BootStarterCommonAutoConfigurationTest {
	ApplicationContextRunner runner = new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(
			ConfigurationPropertiesAutoConfiguration.class, SpringUtil.class, BootStarterCommonAutoConfiguration.class));

	@Test
	void sharedMapper() {
		ObjectMapper mapper = JacksonObjectMapperInstance.getMapper(), own = new ObjectMapper();
		assertThat(mapper.isEnabled(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)).isFalse();
		runner.run(context -> {
			assertThat(context.getBean(ObjectMapper.class)).isSameAs(mapper);
			// the first JSON converter serves JSON
			assertThat(context.getBean(HttpMessageConverters.class).getConverters().stream()
					.filter(MappingJackson2HttpMessageConverter.class::isInstance).findFirst()).get()
					.extracting(c -> ((MappingJackson2HttpMessageConverter) c).getObjectMapper()).isSameAs(mapper);
		});
		runner.withBean(ObjectMapper.class, () -> own).run(context -> assertThat(context.getBean(ObjectMapper.class)).isSameAs(own));
	}

	@Test
	void loadBalancedRestTemplate() {
		RestTemplate own = new RestTemplate();
		runner.run(context -> assertThat(context.findAnnotationOnBean("restTemplate", LoadBalanced.class)).isNotNull());
		runner.withBean(RestTemplate.class, () -> own).run(context -> assertThat(context.getBean(RestTemplate.class)).isSameAs(own));
	}

	@Test
	void passwordEncoder() {
		runner.run(context -> {
			BCryptPasswordEncoder encoder = context.getBean(BCryptPasswordEncoder.class);
			String hash = encoder.encode("secret");
			assertThat(encoder.matches("secret", hash)).isTrue();
			assertThat(encoder.matches("wrong", hash)).isFalse();
		});
	}

	@Test
	void settings() {
		runner.run(context -> assertThat(context.getBean(HttpHeaderProperties.class).getTokenName()).isEqualTo("token"));
		runner.run(context -> assertThat(context.getBean(MybatisPlusProperties.class).getDialect()).isEqualTo(DbType.MYSQL));
		runner.withPropertyValues("app.http.header.token-name=auth", "mybatis-plus.dialect=H2").run(context -> {
			assertThat(context.getBean(HttpHeaderProperties.class).getTokenName()).isEqualTo("auth");
			assertThat(context.getBean(MybatisPlusProperties.class).getDialect()).isEqualTo(DbType.H2);
		});
	}

	@Test
	void snowflakeIds() {
		runner.run(context -> {
			assertThat(IdUtil.id()).isNotEqualTo(IdUtil.id());
			assertThat(IdUtil.idStr()).isNotEqualTo(IdUtil.idStr());
		});
	}
}
