/*
 * Holds a fixed set of reserved variable names and answers membership tests against it.
 */
package com.allavan.workflow.constant;

import com.peldelia.workflow.api.consts.DefineConst;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 系统内部变量的名字。关联数据中不能用这些名字定义变量，路径中以它们开头的部分由引擎解析为系统上下文。
 */
public class BPSInnerVariableDefine {

	/**
	 * Six names come from DefineConst and four are literals. Wrapping the set as unmodifiable
	 * stops the reserved list from changing at run time.
	 */
	private static final Set<String> KEYWORDS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
			DefineConst.INTERNAL_VARIABLE_SYSCONTEXT,
			DefineConst.INTERNAL_VARIABLE_PROCESS,
			DefineConst.INTERNAL_VARIABLE_ACTIVITY,
			DefineConst.INTERNAL_VARIABLE_WORKITEM,
			DefineConst.INTERNAL_VARIABLE_PARENTCONTEXT,
			DefineConst.INTERNAL_VARIABLE_ITERATION,
			"thisProcessDefine",
			"thisActivityDefine",
			"fromActivityDefine",
			"toActivityDefine")));

	/**
	 * Private, so the class is never instantiated and only the static test is used.
	 */
	private BPSInnerVariableDefine() {
	}

	/**
	 * 名字是否是系统内部变量名（整名比较，区分大小写）。
	 */
	public static boolean isKeyWord(String name) {
		// Null gives false. For example, "thisProcessDefine" matches but "thisProcessDefine.name"
		// does not, so a caller checking a path must pass its leading segment only.
		return name != null && KEYWORDS.contains(name);
	}
}
