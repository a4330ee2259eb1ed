/* Stand-in for the hosting application platform: describes one parameter of a bizlet method. */
package com.allavan.system.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface BizletParam {
	int index();

	String defaultValue() default "";

	ParamType type() default ParamType.CONSTANT;

	String paramAlias() default "";
}
