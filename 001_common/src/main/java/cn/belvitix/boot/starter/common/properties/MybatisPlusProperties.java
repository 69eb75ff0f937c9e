package cn.belvitix.boot.starter.common.properties;

import com.baomidou.mybatisplus.annotation.DbType;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * MybatisPlus配置
 *
 */
@Configuration
@ConfigurationProperties(prefix = "mybatis-plus")
@Data
public class MybatisPlusProperties {
	/**
	 * 数据库方言
	 */
	private DbType dialect = DbType.MYSQL;
}
