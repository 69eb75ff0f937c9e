/*
 * Provides a BCryptPasswordEncoder bean when Spring Security's crypto classes are available and no
 * encoder of that type is registered.
 */
package cn.belvitix.boot.starter.common.component;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * 默认BCryptPasswordEncoder配置
 */
@Component
@ConditionalOnClass(BCryptPasswordEncoder.class)
public class SecurityComponent {
	/**
	 * 默认BCryptPasswordEncoder配置
	 */
	@Bean
	@ConditionalOnMissingBean(BCryptPasswordEncoder.class)
	public BCryptPasswordEncoder bCryptPasswordEncoder() {
		// The no-argument constructor gives BCrypt's default strength and a default SecureRandom.
		return new BCryptPasswordEncoder();
	}
}
