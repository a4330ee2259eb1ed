/*
 * Produces Java source text for a private method getProcessCTXValue(IDataContext, String) that
 * resolves a context key to a string value at rule run time. The generated method picks a context
 * object by the key's four-character prefix. It reads the object from the data context under a
 * fixed name and switches on the number after "CTX" to call one getter. A key with no matching
 * prefix, or a matching prefix with an unknown number, is returned unchanged. The builder keeps no
 * state, and each call returns a fresh string.
 */
package com.peldelia.workflow.bizresource.utils.expr;

/**
 * Holds only a static source builder, so it is never instantiated for state.
 */
public class BizRuleCoverterCodeBuilder4ProcessCTXValue {

	/**
	 * Protected static, so only this package or subclasses can call it. The text is assembled line
	 * by line with explicit "\n" so that the emitted method keeps its statement layout.
	 */
	protected static String buildCTXValueFunChip() {
		StringBuffer sb = new StringBuffer("");
		sb.append("private String getProcessCTXValue(IDataContext ctx, String ctxKey){\n");
		// The prefix "CTX3" selects the process instance held under "thisProcessInst". Because
		// each prefix is four distinct characters, the order of the else-if branches does not
		// change which branch matches.
		sb.append("if (ctxKey.startsWith(\"CTX3\")) {\n");
		sb.append("//流程实例\n");
		sb
				.append("WFProcessInst inst = (WFProcessInst) ctx.get(\"thisProcessInst\");\n");
		sb.append("if (inst == null) {\n");
		sb
				.append("try { throw new Exception(\"规则无法获取流程实例上下文!\");} catch (Exception e) {e.printStackTrace();}\n");
		sb.append("}\n");
		// substring(3) drops only "CTX", so the switch sees the full three-digit code. For
		// example, "CTX305" gives "305", then 305, which returns inst.getCreator(). The text after
		// "CTX" must parse as an int.
		sb.append("int key = Integer.valueOf(ctxKey.substring(3));\n");
		sb.append("switch (key) {\n");
		sb.append("case 301:\n");
		// Getters wrapped with "" + are turned into String by concatenation; the others are
		// returned as the method's String result directly.
		sb.append("return \"\" + inst.getProcessInstID();\n");
		sb.append("case 302:\n");
		sb.append("return inst.getProcessInstDesc();\n");
		sb.append("case 303:\n");
		sb.append("return inst.getProcessInstName();\n");
		sb.append("case 304:\n");
		sb.append("return inst.getCreateTime();\n");
		sb.append("case 305:\n");
		sb.append("return inst.getCreator();\n");
		sb.append("case 306:\n");
		sb.append("return \"\" + inst.getCurrentState();\n");
		sb.append("case 307:\n");
		sb.append("return inst.getFinalTime();\n");
		sb.append("case 308:\n");
		sb.append("return inst.getIsTimeOut();\n");
		sb.append("case 309:\n");
		sb.append("return \"\" + inst.getLimitNum();\n");
		sb.append("case 310:\n");
		sb.append("return inst.getLimitNumDesc();\n");
		sb.append("case 311:\n");
		sb.append("return inst.getCreator();\n");
		sb.append("case 312:\n");
		sb.append("return \"\" + inst.getParentActID();\n");
		sb.append("case 313:\n");
		sb.append("return \"\" + inst.getParentProcID();\n");
		sb.append("case 314:\n");
		sb.append("return \"\" + inst.getPriority();\n");
		sb.append("case 315:\n");
		// Code 315 always returns an empty string without touching the instance.
		sb.append("return \"\";\n");
		sb.append("case 316:\n");
		sb.append("return inst.getRemindTime();\n");
		sb.append("case 317:\n");
		sb.append("return inst.getStartTime();\n");
		sb.append("case 318:\n");
		sb.append("return \"\" + inst.getTimeOutNum();\n");
		sb.append("case 319:\n");
		sb.append("return inst.getTimeOutNumDesc();\n");
		sb.append("case 320:\n");
		sb.append("return inst.getUpdateVersion();\n");
		// An unknown number breaks out of the switch and falls through to the final return of
		// ctxKey.
		sb.append("default:\n");
		sb.append("break;\n");
		sb.append("}\n");
		// "CTX4" codes 401 to 410 read the activity instance stored under "thisActivityInst".
		sb.append("} else if (ctxKey.startsWith(\"CTX4\")) {\n");
		sb.append("//活动实例\n");
		sb.append("WFActivityInst inst = (WFActivityInst) ctx.get(\"thisActivityInst\");\n");
		sb.append("if (inst == null) {\n");
		sb
				.append("try { throw new Exception(\"规则无法获取活动实例上下文!\");} catch (Exception e) {e.printStackTrace();}\n");
		sb.append("}\n");
		sb.append("int key = Integer.valueOf(ctxKey.substring(3));\n");
		sb.append("switch (key) {\n");
		sb.append("case 401:\n");
		sb.append("return \"\" + inst.getActivityInstID();\n");
		sb.append("case 402:\n");
		sb.append("return inst.getActivityInstDesc();\n");
		sb.append("case 403:\n");
		sb.append("return inst.getActivityInstName();\n");
		sb.append("case 404:\n");
		sb.append("return inst.getCreateTime();\n");
		sb.append("case 405:\n");
		sb.append("return \"\" + inst.getCurrentState();\n");
		sb.append("case 406:\n");
		sb.append("return inst.getEndTime();\n");
		sb.append("case 407:\n");
		sb.append("return inst.getStartTime();\n");
		sb.append("case 408:\n");
		sb.append("return \"\" + inst.getPriority();\n");
		sb.append("case 409:\n");
		sb.append("return inst.getRollbackFlag();\n");
		sb.append("case 410:\n");
		sb.append("return \"\" + inst.getSubProcessID();\n");
		sb.append("default:\n");
		sb.append("break;\n");
		sb.append("}\n");
		// "CTX1" codes 101 to 112 read the process definition stored under "thisProcessDefine".
		sb.append("}else if (ctxKey.startsWith(\"CTX1\")) {\n");
		sb.append("//流程定义\n");
		sb.append("WFProcessDefine define = (WFProcessDefine) ctx.get(\"thisProcessDefine\");\n");
		sb.append("if (define == null) {\n");
		sb.append("try {\n");
		sb.append("throw new Exception(\"规则无法获取流程定义上下文!\");\n");
		sb.append("} catch (Exception e) {\n");
		sb.append("e.printStackTrace();\n");
		sb.append("}\n");
		sb.append("}\n");
		sb.append("int key = Integer.valueOf(ctxKey.substring(3));\n");
		sb.append("switch (key) {\n");
		sb.append("case 101:\n");
		sb.append("return \"\" + define.getProcessDefID();\n");
		sb.append("case 102:\n");
		sb.append("return define.getProcessDefName();\n");
		sb.append("case 103:\n");
		sb.append("return define.getProcessChName();\n");
		sb.append("case 104:\n");
		sb.append("return define.getProcessDefOwner();\n");
		sb.append("case 105:\n");
		sb.append("return define.getVersionSign();\n");
		sb.append("case 106:\n");
		sb.append("return \"\"+define.getCurrentState();\n");
		sb.append("case 107:\n");
		sb.append("return define.getCurrentFlag();\n");
		sb.append("case 108:\n");
		sb.append("return define.getCreateTime();\n");
		sb.append("case 109:\n");
		sb.append("return define.getOperator();\n");
		sb.append("case 110:\n");
		sb.append("return define.getPackageID();\n");
		sb.append("case 111:\n");
		sb.append("return define.getPackageName();\n");
		sb.append("case 112:\n");
		sb.append("return define.getUpdateTime();\n");
		sb.append("default:\n");
		sb.append("break;\n");
		sb.append("}\n");
		// "CTX2" codes 201 to 212 read the current activity definition under "thisActivityDefine".
		sb.append("}else if (ctxKey.startsWith(\"CTX2\")) {\n");
		sb.append("//活动定义\n");
		sb.append("WFActivityDefine define = (WFActivityDefine) ctx.get(\"thisActivityDefine\");\n");
		sb.append("if (define == null) {\n");
		sb.append("try {\n");
		sb.append("throw new Exception(\"规则无法获取活动定义上下文!\");\n");
		sb.append("} catch (Exception e) {\n");
		sb.append("e.printStackTrace();\n");
		sb.append("}\n");
		sb.append("}\n");
		sb.append("int key = Integer.valueOf(ctxKey.substring(3));\n");
		sb.append("switch (key) {\n");
		sb.append("case 201:\n");
		sb.append("return \"\" + define.getId();\n");
		sb.append("case 202:\n");
		sb.append("return define.getName();\n");
		sb.append("case 203:\n");
		// Code 203, like 503 and 603 below, always yields an empty string.
		sb.append("return  \"\";\n");
		sb.append("case 204:\n");
		sb.append("return define.getParticipantType();\n");
		sb.append("case 205:\n");
		sb.append("return define.getJoinMode();\n");
		sb.append("case 206:\n");
		sb.append("return define.getSplitMode();\n");
		sb.append("case 207:\n");
		sb.append("return define.getPriority();\n");
		sb.append("case 208:\n");
		sb.append("return define.getType();\n");
		sb.append("case 209:\n");
		sb.append("return define.getUrlType();\n");
		sb.append("case 210:\n");
		sb.append("return define.getUrlID();\n");
		sb.append("case 211:\n");
		// Boolean flags are emitted through String.valueOf so that the method returns "true" or
		// "false".
		sb.append("return String.valueOf(define.isAllowAppoint());\n");
		sb.append("case 212:\n");
		sb.append("return String.valueOf(define.isMultiWorkItem());\n");
		sb.append("default:\n");
		sb.append("break;\n");
		sb.append("}\n");
		// "CTX5" repeats the CTX2 getter list with codes 501 to 512, but reads the definition
		// stored under "fromActivityDefine".
		sb.append("}else if (ctxKey.startsWith(\"CTX5\")) {\n");
		sb.append("//前驱活动定义\n");
		sb.append("WFActivityDefine define = (WFActivityDefine) ctx.get(\"fromActivityDefine\");\n");
		sb.append("if (define == null) {\n");
		sb.append("try {\n");
		sb.append("throw new Exception(\"规则无法获取前驱活动定义上下文!\");\n");
		sb.append("} catch (Exception e) {\n");
		sb.append("e.printStackTrace();\n");
		sb.append("}\n");
		sb.append("}\n");
		sb.append("int key = Integer.valueOf(ctxKey.substring(3));\n");
		sb.append("switch (key) {\n");
		sb.append("case 501:\n");
		sb.append("return \"\" + define.getId();\n");
		sb.append("case 502:\n");
		sb.append("return define.getName();\n");
		sb.append("case 503:\n");
		sb.append("return  \"\";\n");
		sb.append("case 504:\n");
		sb.append("return define.getParticipantType();\n");
		sb.append("case 505:\n");
		sb.append("return define.getJoinMode();\n");
		sb.append("case 506:\n");
		sb.append("return define.getSplitMode();\n");
		sb.append("case 507:\n");
		sb.append("return define.getPriority();\n");
		sb.append("case 508:\n");
		sb.append("return define.getType();\n");
		sb.append("case 509:\n");
		sb.append("return define.getUrlType();\n");
		sb.append("case 510:\n");
		sb.append("return define.getUrlID();\n");
		sb.append("case 511:\n");
		sb.append("return String.valueOf(define.isAllowAppoint());\n");
		sb.append("case 512:\n");
		sb.append("return String.valueOf(define.isMultiWorkItem());\n");
		sb.append("default:\n");
		sb.append("break;\n");
		sb.append("}\n");
		// "CTX6" repeats the same getter list with codes 601 to 612, reading "toActivityDefine".
		sb.append("}else if (ctxKey.startsWith(\"CTX6\")) {\n");
		sb.append("//后继活动定义\n");
		sb.append("WFActivityDefine define = (WFActivityDefine) ctx.get(\"toActivityDefine\");\n");
		sb.append("if (define == null) {\n");
		sb.append("try {\n");
		sb.append("throw new Exception(\"规则无法获取后继活动定义上下文!\");\n");
		sb.append("} catch (Exception e) {\n");
		sb.append("e.printStackTrace();\n");
		sb.append("}\n");
		sb.append("}\n");
		sb.append("int key = Integer.valueOf(ctxKey.substring(3));\n");
		sb.append("switch (key) {\n");
		sb.append("case 601:\n");
		sb.append("return \"\" + define.getId();\n");
		sb.append("case 602:\n");
		sb.append("return define.getName();\n");
		sb.append("case 603:\n");
		sb.append("return  \"\";\n");
		sb.append("case 604:\n");
		sb.append("return define.getParticipantType();\n");
		sb.append("case 605:\n");
		sb.append("return define.getJoinMode();\n");
		sb.append("case 606:\n");
		sb.append("return define.getSplitMode();\n");
		sb.append("case 607:\n");
		sb.append("return define.getPriority();\n");
		sb.append("case 608:\n");
		sb.append("return define.getType();\n");
		sb.append("case 609:\n");
		sb.append("return define.getUrlType();\n");
		sb.append("case 610:\n");
		sb.append("return define.getUrlID();\n");
		sb.append("case 611:\n");
		sb.append("return String.valueOf(define.isAllowAppoint());\n");
		sb.append("case 612:\n");
		sb.append("return String.valueOf(define.isMultiWorkItem());\n");
		sb.append("default:\n");
		sb.append("break;\n");
		sb.append("}\n");
		sb.append("}\n");
		// Reached for any key with no matching prefix or number. For example, "ABC" or "CTX399" is
		// returned as-is, so a caller cannot tell an unresolved key from a resolved value equal to
		// it.
		sb.append("return ctxKey;\n");
		sb.append("}\n");
		return sb.toString();
	}

}
