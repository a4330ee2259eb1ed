/* Stand-in for the hosting application platform: marks a class or method as a business logic component (bizlet). */
package com.allavan.system.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Bizlet {
	String value() default "";

	BizletParam[] params() default {};
}
