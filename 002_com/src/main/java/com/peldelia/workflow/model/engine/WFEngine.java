package com.peldelia.workflow.model.engine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an engine API method with what it does: its action description, whether it queries or
 * operates, which kind of ID it works on and at which argument that ID stands. The engine's
 * interceptor reads it at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface WFEngine {

	public static enum IDType {
		PROCINST_ID, ACTINST_ID, WORKITEM_ID, PROCDEF_ID, NO_ID
	}

	public static enum MethodType {
		QRY, OPT
	}

	/**
	 * These three have no default, so every use of the annotation must give them; the rest may be
	 * left out.
	 */
	String actionDesc();

	MethodType methodType();

	IDType idType();

	/**
	 * Zero-based position of the ID argument, -1 where there is none.
	 */
	int idIndex() default -1;

	/**
	 * Position of the argument that marks the transaction segment, -1 where there is none.
	 */
	int txSegIndex() default -1;

	/**
	 * Names of the first, third and fourth arguments, for the engine's action log; "" where not
	 * given.
	 */
	String para1Name() default "";

	String para3Name() default "";

	String para4Name() default "";
}
