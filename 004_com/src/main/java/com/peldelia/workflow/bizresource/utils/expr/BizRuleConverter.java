/*
 * Turns a business rule, given as text or as a parsed model, into the Java source of a generated
 * class. Type "01" branch rules become a class whose method returns one boolean expression. Type
 * "02" participant rules become a class that gathers a participant list through a chain of if
 * blocks. convert2JavaSrc checks the provider and the UUID, then picks a path by type. Each
 * condition that is not the constant true goes through parseExpr (lexer, parser, tree walker). The
 * result is wrapped by a build*RuleSrc method, which appends fixed helper-method chips. All
 * members are static and no state is kept between calls.
 */
package com.peldelia.workflow.bizresource.utils.expr;

import antlr.CommonAST;

import com.peldelia.workflow.bizresource.utils.deploy.BizResource4RuleUtil;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4Rule;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleConditionMessage;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleContent;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleContentCollection;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleResultMessage;

import java.io.StringReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 业务规则转换类
 */
public class BizRuleConverter {

	public BizRuleConverter() {
		super();

	}

	/**
	 * 将业务规则字符串转换为JavaSrc
	 * 
	 * @param ruleStr 业务规则字符串
	 */
	public static BizRuleJavaSrcModel convert2JavaSrc(String ruleStr)
			throws Exception {
		// The text is first turned into a rule model, then converted by the model overload below.
		BizResource4Rule rule = BizResource4RuleUtil
				.createBizResource4Rule(ruleStr);
		return convert2JavaSrc(rule);
	}

	/**
	 * 将业务规则Model转换为JavaSrc
	 * 
	 * @param rule 业务规则Model
	 */
	public static BizRuleJavaSrcModel convert2JavaSrc(BizResource4Rule rule)
			throws Exception {
		// Only the "BPSRULE" provider is handled; any other provider, including null, fails with a
		// generic Exception before the rule is changed.
		if (!"BPSRULE".equals(rule.getProvider())) {
			throw new Exception("Can't run here!");
		}
		//先去除 PROCESS: 字符串
		if(rule.getRuleUUID().startsWith("PROCESS:")){
			// The stripped UUID is written back with setRuleUUID on the caller's model, so the
			// caller sees the change after the call. For example, "PROCESS:ab12" becomes "ab12".
			rule.setRuleUUID(rule.getRuleUUID().substring("PROCESS:".length()));
		}
		// The UUID is appended to "RB" or "RP" to form the class name, so every character must be
		// a Java identifier part. The prefix keeps a UUID that starts with a digit valid: "12ab"
		// gives class "RB12ab".
		checkClassNamePart(rule.getRuleUUID());
		String content = null;
		String className = null;
		String srcPackage = null;
		// The package and class name built here must match the ones written into the source.
		// buildConditionRuleSrc and buildParticipantRuleSrc rebuild them from the same UUID and
		// catalog, so both places must change together.
		if ("01".equals(rule.getRuleType())) {
			content = convert2BranchJavaSrc(rule);
			className = "RB"
					+ rule.getRuleUUID();
			// The checked catalog is appended with no separating dot: catalog "Sales" gives
			// "...branchrule.catalogsales", and catalog "-1" leaves the package ending in
			// "catalog".
			srcPackage = "com.peldelia.bps.rules.codegen.branchrule.catalog"
					+ checkPackageName(rule.getCatalogUUID());
			return new BizRuleJavaSrcModel(srcPackage, className, content);
		} else if ("02".equals(rule.getRuleType())) {
			content = convert2ParticipantJavaSrc(rule);
			className = "RP"
					+ rule.getRuleUUID();
			srcPackage = "com.peldelia.bps.rules.codegen.participantrule.catalog"
					+ checkPackageName(rule.getCatalogUUID());
			return new BizRuleJavaSrcModel(srcPackage, className, content);
		} else {
			throw new Exception("Can't run here!");
		}
	}

	/**
	 * Sorts the rule contents by priority and emits one if block per content into a shared buffer.
	 * Each block adds participants to the local list ls that buildParticipantRuleSrc declares
	 * around this text.
	 */
	private static String convert2ParticipantJavaSrc(BizResource4Rule rule)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		BizResource4RuleContentCollection ruleContents = rule.getRuleContents();
		List<BizResource4RuleContent> ruleContentList = ruleContents
				.getRuleContent();
		// When addUp is "1", every content gets its own if, so all matching contents add
		// participants. Otherwise the blocks form an else-if chain, and only the first matching
		// content in priority order contributes.
		String isAdd = ruleContents.getAddUp();

		// 排序
		Comparator comp = new Comparator() {
			public int compare(Object o1, Object o2) {
				BizResource4RuleContent p1 = (BizResource4RuleContent) o1;
				BizResource4RuleContent p2 = (BizResource4RuleContent) o2;
				// Priorities are parsed as ints, so a null or non-numeric value throws
				// NumberFormatException out of the sort. Smaller numbers sort first.
				int pri1 = Integer.parseInt(p1.getPri());
				int pri2 = Integer.parseInt(p2.getPri());
				if (pri1 < pri2) {
					return -1;
				}
				if (pri1 == pri2) {
					return 0;
				}
				// 1为大于
				return 1;
			}
		};
		// Sorts in place the list returned by getRuleContent. Collections.sort is stable, so
		// contents with equal priority keep their list order.
		Collections.sort(ruleContentList, comp);

		int count = 1;
		BizResource4RuleContent ruleContent = null;
		BizResource4RuleConditionMessage ruleCondition = null;
		BizResource4RuleResultMessage ruleResult = null;
		String ruleExpr = null;
		Iterator<BizResource4RuleContent> it = ruleContentList.iterator();

		while (it.hasNext()) {
			ruleContent = it.next();
			ruleCondition = ruleContent.getRuleCondition();
			ruleResult = ruleContent.getRuleResult();

			// The first block must be a plain if, since an else cannot open the chain. With three
			// contents and addUp "0", the output reads "if (a){..} else if (b){..} else if
			// (c){..}".
			if (count == 1) {
				sb.append("if (");
			} else if ("1".equals(isAdd)) {
				sb.append("if (");
			} else {
				sb.append("else if (");
			}

			// 条件表达式
			if ("1".equals(ruleCondition.getContentType())) {
				sb.append("true");
			} else if ("0".equals(ruleCondition.getContentType())) {
				// 简单条件，这里需要解析条件表达式
				ruleExpr = ruleCondition.getExpr();
				String include = parseExpr(ruleExpr);
				// parseExpr signals failure only by returning null, so the error is raised here
				// with the UUID and the source text.
				if (include == null) {
					throw new Exception("Parse Rule Error!RuleUUID="
							+ rule.getRuleUUID() + ";ruleString=" + ruleExpr);
				}
				sb.append(include);
			} else {
				throw new Exception("Can't run here!");
			}
			sb.append("){");
			sb.append("\n");

			// 参与者信息
			if ("ORG".equals(ruleResult.getContentType())) {
				String expr = ruleResult.getExpr();
				// The organization text is put into a Java string literal. Escaping keeps quotes
				// and backslashes from ending the literal early. The generated addOrgParti splits
				// this text on commas at run time.
				sb.append("ls = addOrgParti(ls,\"").append(escapeJavaString(expr)).append("\");");
			} else if ("FUN".equals(ruleResult.getContentType())) {
				// 表达式
				ruleExpr = ruleResult.getExpr();
				String include = parseExpr(ruleExpr);
				if (include == null) {
					throw new Exception("Parse Rule Error!RuleUUID="
							+ rule.getRuleUUID() + ";ruleString=" + ruleExpr);
				}
				// The translated expression's value is cast to List inside the generated code, so
				// a non-List result fails there with ClassCastException, not during conversion.
				sb.append("List templist = (List)").append(include).append(";\n");
				sb.append("ls = addParticipant(ls,templist);\n");
			} else {
				throw new Exception("Can't run here!");
			}
			sb.append("}\n");
			count++;
		}

		// 构建参与者规则的代码
		return buildParticipantRuleSrc(rule.getRuleUUID(), sb.toString(),rule.getCatalogUUID());
	}

	/**
	 * A branch rule must carry exactly one content. An empty list or more than one content throws
	 * before any source is built.
	 */
	private static String convert2BranchJavaSrc(BizResource4Rule rule)
			throws Exception {
		BizResource4RuleContentCollection ruleContents = rule.getRuleContents();
		List<BizResource4RuleContent> ruleContentList = ruleContents
				.getRuleContent();
		if (ruleContentList.size() != 1) {
			throw new Exception("Can't run here!");
		}
		String include = null;
		BizResource4RuleContent ruleContent = ruleContentList.get(0);
		BizResource4RuleConditionMessage ruleCondition = ruleContent
				.getRuleCondition();
		// Type "1" yields a rule that always returns true; type "0" embeds the translated
		// expression.
		if ("1".equals(ruleCondition.getContentType())) {
			return buildConditionRuleSrc(rule.getRuleUUID(), "true",rule.getCatalogUUID());
		} else if ("0".equals(ruleCondition.getContentType())) {
			// 简单条件
			String ruleExpr = ruleCondition.getExpr();
			include = parseExpr(ruleExpr);
			if (include != null) {
				return buildConditionRuleSrc(rule.getRuleUUID(), include,rule.getCatalogUUID());
			} else {
				throw new Exception("Parse Rule Error!RuleUUID="
						+ rule.getRuleUUID() + ";ruleString=" + ruleExpr);
			}
		} else {
			throw new Exception("Can't run here!");
		}

	}

	/**
	 * Returns the Java text for one rule expression, or null if lexing, parsing or tree walking
	 * throws; the exception is only printed. A ';' is added to the text before lexing, and a null
	 * expression becomes the text "null;" rather than failing here.
	 */
	private static String parseExpr(String ruleExpr) {
		String include = null;
		try {
			RuleExpressionLexer lexer = new RuleExpressionLexer(
					new StringReader(ruleExpr + ";"));
			RuleExpressionParser parser = new RuleExpressionParser(lexer);
			parser.expr();
			// The walker receives the root of the tree built by the expr() call just above;
			// calling getAST before expr() would give it no tree.
			CommonAST parseTree = (CommonAST) parser.getAST();

			RuleExpressionTreeWalker walker = new RuleExpressionTreeWalker();
			include = walker.translate(parseTree);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return include;
	}

	/**
	 * Builds the complete source of class "RB"+UUID implementing IBranchRuleExpression. The
	 * expression is inserted verbatim as the return value of valueOfBranchRule, so it must compile
	 * as a boolean expression. It may use ctx, bizVar and the helper methods appended after it.
	 */
	private static String buildConditionRuleSrc(String ruleUUID,
			String branchRuleExpr,String catalog) {
		StringBuffer sb = new StringBuffer("");
		String className = "RB"
				+ ruleUUID;
		// package & import
		sb.append("package com.peldelia.bps.rules.codegen.branchrule.catalog").append(checkPackageName(catalog))
				.append(";\n");
		sb.append("\n");
		sb.append("import java.util.Hashtable;\n");
		// The appended helper chips refer to types imported here, such as StringUtil,
		// SimpleConditionHelper, ClassUtil, ServiceContext and WFRuntimeException. Dropping an
		// import stops the generated class from compiling.
		sb.append("import com.allavan.data.datacontext.IDataContext;\n");
		sb.append("import com.peldelia.workflow.model.definition.biz.BizVariable;\n");
		sb.append("import com.peldelia.workflow.model.exp.IBranchRuleExpression;\n");
		sb.append("import com.peldelia.workflow.bizresource.utils.BizResourceConstants;\n");
		sb.append("import com.allavan.workflow.data.WFActivityInst;\n");
		sb.append("import com.allavan.workflow.data.WFProcessInst;\n");
		sb.append("import com.allavan.workflow.data.WFActivityDefine;\n");
		sb.append("import com.allavan.workflow.data.WFProcessDefine;\n");
		sb.append("import com.peldelia.ext.engine.core.SimpleConditionHelper;\n");
		sb.append("import com.peldelia.workflow.commons.utility.StringUtil;\n");
		sb.append("import java.util.ArrayList;\n");
		sb.append("import java.util.List;\n");
		sb.append("import java.lang.reflect.Method;\n");
		sb.append("import java.lang.reflect.Modifier;\n");
		sb.append("import com.allavan.data.datacontext.DataContextManager;\n");
		sb.append("import com.allavan.sca.host.IServiceInvoker;\n");
		sb.append("import com.allavan.access.client.ServiceContext;\n");
		sb.append("import com.allavan.engine.component.ILogicComponent;\n");
		sb.append("import com.allavan.system.utility.ClassUtil;\n");
		sb.append("import com.peldelia.workflow.api.WFRuntimeException;\n");

		sb.append("\n");
		// public class className{
		sb.append("public class ").append(className).append(
				" implements IBranchRuleExpression {").append("\n");
		sb.append("\n");
		// func1
		sb
				.append(
						"public boolean valueOfBranchRule(IDataContext ctx, Hashtable<String, BizVariable> bizVar){")
				.append("\n");
		// The method body is one return statement. Any statements needed to evaluate the rule must
		// already be folded into the translated expression.
		sb.append("return ").append(branchRuleExpr).append(";");
		sb.append("}").append("\n");
		// private CTXVal fun
		sb.append(BizRuleCoverterCodeBuilder4ProcessCTXValue.buildCTXValueFunChip());

		// 比较方法
		sb.append(buildCompareFunChip());
		
		//生成实体表达式的方法实现
		sb.append(buildInvokeFunChip());

		// This brace closes the generated class, so every helper chip must be appended before it.
		sb.append("}").append("\n");

		return sb.toString();
	}

	/**
	 * Builds class "RP"+UUID implementing IParticipantRuleResolver. The if blocks from
	 * convert2ParticipantJavaSrc go inside getWFParticipantList, between the declaration of ls and
	 * its return.
	 */
	private static String buildParticipantRuleSrc(String ruleUUID,
			String partiRuleExpr,String catalog) {
		StringBuffer sb = new StringBuffer("");
		String className = "RP"
				+ ruleUUID;
		// package & import
		sb.append("package com.peldelia.bps.rules.codegen.participantrule.catalog").append(checkPackageName(catalog))
				.append(";\n");
		sb.append("\n");
		sb.append("import java.util.List;\n");
		sb.append("import java.util.ArrayList;\n");
		sb.append("import java.util.Hashtable;\n");
		sb.append("import java.util.Iterator;\n");
		sb.append("import com.allavan.data.datacontext.IDataContext;\n");
		sb.append("import com.allavan.workflow.omservice.WFParticipant;\n");
		sb
				.append("import com.peldelia.workflow.model.exp.IParticipantRuleResolver;\n");
		sb
				.append("import com.peldelia.workflow.model.definition.biz.BizVariable;\n");
		sb
				.append("import com.peldelia.workflow.bizresource.utils.BizResourceConstants;\n");
		sb.append("import com.allavan.workflow.data.WFActivityInst;\n");
		sb.append("import com.allavan.workflow.data.WFProcessInst;\n");
		sb.append("import com.allavan.workflow.data.WFActivityDefine;\n");
		sb.append("import com.allavan.workflow.data.WFProcessDefine;\n");
		sb
				.append("import com.peldelia.ext.engine.core.SimpleConditionHelper;\n");
		sb
				.append("import com.peldelia.workflow.commons.utility.StringUtil;\n");
		sb.append("import java.lang.reflect.Method;\n");
		sb.append("import java.lang.reflect.Modifier;\n");
		sb.append("import com.allavan.data.datacontext.DataContextManager;\n");
		sb.append("import com.allavan.sca.host.IServiceInvoker;\n");
		sb.append("import com.allavan.access.client.ServiceContext;\n");
		sb.append("import com.allavan.engine.component.ILogicComponent;\n");
		sb.append("import com.allavan.system.utility.ClassUtil;\n");
		sb.append("import com.peldelia.workflow.api.WFRuntimeException;\n");
		sb.append("\n");

		// public class className{
		sb.append("public class ").append(className).append(
				" implements IParticipantRuleResolver {").append("\n");
		sb.append("\n");
		// func1
		sb
				.append(
						"public List<WFParticipant> getWFParticipantList ")
				.append(
						"(IDataContext ctx, Hashtable<String, BizVariable> bizVar) {")
				.append("\n");
		// ls is the raw list that every emitted block reassigns through addOrgParti or
		// addParticipant; its name must match the text emitted by convert2ParticipantJavaSrc.
		sb.append(" List ls = new ArrayList();\n");
		sb.append(partiRuleExpr);
		sb.append(" return ls;\n");
		sb.append("}\n\n");

		// private orgFun
		sb.append(buildPartiPrivateFunChip());
		// private CTXVal fun
		sb.append(BizRuleCoverterCodeBuilder4ProcessCTXValue.buildCTXValueFunChip());
		// 比较方法
		sb.append(buildCompareFunChip());
		
		//生成实体表达式的方法实现
		sb.append(buildInvokeFunChip());
		
		sb.append("}").append("\n");

		return sb.toString();
	}

	/**
	 * Emits the list helpers used by participant rule bodies. addOrgParti drops the first five
	 * characters and the last character of each comma-separated item, then splits the rest on ':'.
	 * The parts go to WFParticipant in reverse order. For example, "ABCDEx:y:z)" gives "x:y:z",
	 * then new WFParticipant("z","y","x"). An item too short, or with fewer than three parts,
	 * throws at run time.
	 */
	private static String buildPartiPrivateFunChip() {
		StringBuffer sb = new StringBuffer("");
		sb
				.append(
						"private List addOrgParti(List<WFParticipant> list,String orgStr){")
				.append("\n");
		sb.append("String[] orgArray = orgStr.split(\",\");\n");
		sb.append("for (int i = 0; i < orgArray.length; i++) {\n");
		sb.append("String orgContent = orgArray[i];\n");
		sb
				.append(
						"String orgValue = orgContent.substring(5, orgContent.length()-1);\n");
		sb.append("String[] partiParam=orgValue.split(\":\");\n");
		sb
				.append(
						"WFParticipant parti = new WFParticipant(partiParam[2],partiParam[1],partiParam[0]);\n");
		sb.append("list = addParticipant(list, parti);\n");
		sb.append("}\n");
		sb.append("return list;\n");
		sb.append("}\n\n");

		// A null participant is ignored. A participant already in the list (by equals) is skipped,
		// so each participant appears once, at its first position.
		sb
				.append(
						"private List<WFParticipant> addParticipant(List<WFParticipant> list, WFParticipant parti) {")
				.append("\n");
		sb.append("if (parti == null) {\n");
		sb.append("return list;");
		sb.append("}\n");
		sb.append("if (!list.contains(parti))\n");
		sb.append("list.add(parti);\n");
		sb.append("return list;\n");
		sb.append("}\n\n");

		// The list overload skips a null result list and casts each element to WFParticipant, so a
		// foreign element type throws ClassCastException in the generated code.
		sb.append(
				"private List addParticipant(List<WFParticipant> list, List ruleList) {")
				.append("\n");
		sb.append("if (ruleList == null) {\n");
		sb.append("return list;\n");
		sb.append("}\n");
		sb.append("Iterator it = ruleList.iterator();\n");
		sb.append("while (it.hasNext()) {\n");
		sb.append("WFParticipant o = (WFParticipant) it.next();\n");
		sb.append("if (!list.contains(o))\n");
		sb.append("list.add(o);\n");
		sb.append("}\n");
		sb.append("return list;\n");
		sb.append("}\n\n");
		return sb.toString();
	}
	
	/**
	 * Emits compareCondition. Both values are turned to strings, and null becomes "null". If both
	 * strings pass StringUtil.isNumEx, both are replaced by Doubles before
	 * SimpleConditionHelper.compare. For example, Integer 10 and String "10.0" both reach compare
	 * as 10.0.
	 */
	private static String buildCompareFunChip() {
		StringBuffer sb = new StringBuffer();
		sb.append("private boolean compareCondition(Object leftValue, Object rightValue, String op) {").append("\n");
		sb.append("String left = String.valueOf(leftValue);").append("\n");
		sb.append("String right = String.valueOf(rightValue);").append("\n");
		sb.append("if (StringUtil.isNumEx(left)").append(" && ").append("StringUtil.isNumEx(right)) {").append("\n");
		sb.append("leftValue = new Double(left);").append("\n");
		sb.append("rightValue = new Double(right);").append("\n}\n");
		sb.append("return SimpleConditionHelper.compare(leftValue, rightValue, op);").append("\n");
		sb.append("}\n");
		return sb.toString();
	}
	
	/**
	 * Emits invoke, which calls a business operation named by its type and implementation string.
	 * Java and compute-logic operations run through reflection, logic flows through
	 * ServiceContext.locateBizLogic, and services through locateService. An unknown type returns
	 * null. Any Throwable is wrapped in WFRuntimeException.
	 */
	private static String buildInvokeFunChip() {
		StringBuffer sb = new StringBuffer();
		sb.append("private Object invoke(String bizOptType, String bizOptImpl, Object... params) {").append("\n");
		sb.append("try {").append("\n");
		sb.append("if (BizResourceConstants.BizOptType_Java.equals(bizOptType)").append("\n");
		sb.append("|| BizResourceConstants.BizOptType_ComputeLogic.equals(bizOptType)) {").append("\n");
		sb.append("//运算逻辑与Java方法").append("\n");
		sb.append("//解析参数").append("\n");
		sb.append("List parameterValues = new ArrayList();").append("\n");
		sb.append("List parameterTypes = new ArrayList();").append("\n");
		sb.append("for (Object object : params) {").append("\n");
		sb.append("parameterValues.add(object);").append("\n");
		// A null argument makes getClass throw a NullPointerException, which the generated catch
		// wraps in WFRuntimeException.
		sb.append("parameterTypes.add(object.getClass());").append("\n");
		sb.append("}").append("\n");
		sb.append("//").append("\n");
		sb.append("String pojoNames[] = parsePOJOName(bizOptImpl);").append("\n");
		sb.append("Class targetClass = Class.forName(pojoNames[0]);").append("\n");
		// Method.invoke ignores the target for a static method, so the Class object works there. A
		// non-static method needs an instance made with newInstance, which requires an accessible
		// no-argument constructor.
		sb.append("Object targetObj = targetClass;").append("\n");
		sb.append("Method methodObj = ClassUtil.getMethod(targetClass, pojoNames[1], (Object[]) parameterValues").append("\n");
		sb.append(".toArray(new Object[parameterValues.size()]));").append("\n");
		sb.append("if (methodObj == null)").append("\n");
		sb.append("throw new Exception(\"方法没找到：\" + pojoNames[0] + \".\" + pojoNames[1]);\n");
		sb.append("if (!Modifier.isStatic(methodObj.getModifiers())) {").append("\n");
		sb.append("targetObj = targetClass.newInstance();").append("\n");
		sb.append("}").append("\n");
		sb.append("return methodObj.invoke(targetObj, params);").append("\n");
		sb.append("} else if (BizResourceConstants.BizOptType_LogicFlow.equals(bizOptType)) {").append("\n");
		sb.append("//逻辑流").append("\n");
		sb.append("//通过Client接入，来调用Server的逻辑流").append("\n");
		sb.append("ServiceContext context = new ServiceContext();").append("\n");
		sb.append("//创建一个业务流调用代理").append("\n");
		// The implementation is split at its last '.': "a.b.Comp.op" gives component "a.b.Comp"
		// and operation "op". Only the first returned value comes back to the caller.
		sb.append("int offset = bizOptImpl.lastIndexOf(\".\");").append("\n");
		sb.append("String bizLogicComponent = bizOptImpl.substring(0, offset);").append("\n");
		sb.append("String bizLogicService = bizOptImpl.substring(offset + 1, bizOptImpl.length());").append("\n");
		sb.append("ILogicComponent proxy = context.locateBizLogic(bizLogicComponent);").append("\n");
		sb.append("List parameterValues = new ArrayList();").append("\n");
		sb.append("for (Object object : params) {").append("\n");
		sb.append("parameterValues.add(object);").append("\n");
		sb.append("}").append("\n");
		sb.append("Object[] values = new Object[2];").append("\n");
		sb.append("values[0] = bizLogicService;").append("\n");
		sb.append("values[1] = (Object[]) parameterValues.toArray(new Object[parameterValues.size()]);").append("\n");
		sb.append("Object[] retvals = proxy.invoke((String) values[0], (Object[]) values[1]);").append("\n");
		sb.append("return retvals[0];").append("\n");
		sb.append("} else if (BizResourceConstants.BizOptType_Service.equals(bizOptType)) {").append("\n");
		sb.append("//EOS服务").append("\n");
		// Service names first go through parseInvokeURLForAppName, which replaces a leading $name$
		// with its context value, and are then split at the last '.'.
		sb.append("String serviceName[] = parseServiceName(bizOptImpl);").append("\n");
		sb.append("IServiceInvoker service = new ServiceContext().locateService(serviceName[0]);").append("\n");
		sb.append("if(service == null)").append("\n");
		sb.append("throw new WFRuntimeException(21070008,new Object[]{bizOptImpl});").append("\n");
		sb.append("//从相关数据区中获取输入参数").append("\n");
		sb.append("List parameterValues = new ArrayList();").append("\n");
		sb.append("for (Object object : params) {").append("\n");
		sb.append("parameterValues.add(object);").append("\n");
		sb.append("}").append("\n");
		sb.append("Object[] values = new Object[2];").append("\n");
		sb.append("values[0] = serviceName[1];").append("\n");
		sb.append("values[1] = parameterValues.toArray(new Object[parameterValues.size()]);").append("\n");
		sb.append("Object[] ret = service.invoke((String) values[0], (Object[]) values[1]);").append("\n");
		sb.append("return ret[0];").append("\n");
		sb.append("} else {").append("\n");
		sb.append("return null;").append("\n");
		sb.append("}").append("\n");
		sb.append("} catch (Throwable e) {").append("\n");
		sb.append("throw new WFRuntimeException(e);").append("\n");
		sb.append("}").append("\n");
		sb.append("}").append("\n");
		// parsePOJOName splits at the last '.', so "p.Q.m" gives class "p.Q" and method "m". A
		// string with no dot throws WFRuntimeException.
		sb.append("private String[] parsePOJOName(String pojoUri) {").append("\n");
		sb.append("String pojoNames[] = new String[2];").append("\n");
		sb.append("int splitePoint = pojoUri.lastIndexOf(\".\");").append("\n");
		sb.append("if (splitePoint < 0)").append("\n");
		sb.append("throw new WFRuntimeException(21070011);").append("\n");
		sb.append("pojoNames[0] = pojoUri.substring(0, splitePoint);").append("\n");
		sb.append("pojoNames[1] = pojoUri.substring(splitePoint + 1, pojoUri.length());").append("\n");
		sb.append("return pojoNames;").append("\n");
		sb.append("}").append("\n");
		sb.append("private String parseInvokeURLForAppName(String invokeUrl) {").append("\n");
		sb.append("//调用的URL中含有应用名称，并且应用名称是个变量，需要从相关数据获取应用名称").append("\n");
		sb.append("String retURL = invokeUrl;").append("\n");
		sb.append("int firstOffset = invokeUrl.indexOf(\"$\");").append("\n");
		// Only a URL that begins with "$" is rewritten; the text between the first and last "$"
		// names a context variable whose value replaces that part, both "$" included.
		sb.append("if(firstOffset == 0){").append("\n");
		// For "$app$/svc.op", firstOffset is 0 and secondOffset is 4, so the variable "app" is
		// read and "/svc.op" is appended to its value. A lone leading '$' gives secondOffset 0 and
		// throws.
		sb.append("int secondOffset = invokeUrl.lastIndexOf(\"$\");").append("\n");
		sb.append("if(secondOffset <= 0)").append("\n");
		sb.append("throw new WFRuntimeException(\"调用的URL\"+invokeUrl+\"不合法，开始位置的$必须成对出现\");").append("\n");
		sb.append("String appVarName = invokeUrl.substring(firstOffset+1,secondOffset);").append("\n");
		sb.append("IDataContext context = DataContextManager.current().getDefaultContext();").append("\n");
		sb.append("retURL = context.getString(appVarName)+retURL.substring(secondOffset+1,invokeUrl.length());").append("\n");
		sb.append("}").append("\n");
		sb.append("return retURL;").append("\n");
		sb.append("}").append("\n");
		sb.append("private String[] parseServiceName(String operationUri){").append("\n");
		sb.append("operationUri = parseInvokeURLForAppName(operationUri);").append("\n");
		// An operation URI with no dot gives suffixIndex -1, and substring then throws; invoke's
		// catch wraps that error.
		sb.append("int suffixIndex = operationUri.lastIndexOf(\".\");").append("\n");
		sb.append("String[] serviceName = new String[2];").append("\n");
		sb.append("serviceName[0] = operationUri.substring(0,suffixIndex);").append("\n");
		sb.append("serviceName[1] = operationUri.substring(suffixIndex + 1, operationUri.length());").append("\n");
		sb.append("return serviceName;").append("\n");
		sb.append("}").append("\n");
		return sb.toString();
	}
	
	/**
	 * "-1" means no catalog suffix. Any other catalog is lowercased and may hold only identifier
	 * characters and dots, so "A.B" gives package suffix "a.b". An empty string returns "", and a
	 * null catalog throws NullPointerException from toLowerCase.
	 */
	private static String checkPackageName(String pname){
		if("-1".equals(pname)){
			return "";
		}else{
			String name = pname.toLowerCase();
			for (int i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				if (c != '.' && !Character.isJavaIdentifierPart(c)) {
					throw new IllegalArgumentException("Invalid catalog: " + pname);
				}
			}
			return name;
		}
	}

	/**
	 * Rejects any UUID character that cannot appear in a Java identifier. An empty UUID passes and
	 * yields class "RB" or "RP", while a null UUID throws NullPointerException.
	 */
	private static void checkClassNamePart(String name) {
		for (int i = 0; i < name.length(); i++) {
			if (!Character.isJavaIdentifierPart(name.charAt(i))) {
				throw new IllegalArgumentException("Invalid RuleUUID: " + name);
			}
		}
	}

	/**
	 * Escapes text for use inside a Java double-quoted literal. A null input returns null, which
	 * StringBuffer.append then writes as the four characters null inside the quotes.
	 */
	private static String escapeJavaString(String s) {
		if (s == null) {
			return null;
		}
		// The extra 16 characters only size the builder to start with; the builder grows as
		// escapes are added.
		StringBuilder out = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				out.append("\\\\");
			} else if (c == '"') {
				out.append("\\\"");
			} else if (c == '\n') {
				out.append("\\n");
			} else if (c == '\r') {
				out.append("\\r");
			} else if (c == '\t') {
				out.append("\\t");
			} else if (c < 0x20 || c == 0x7f) {
				// Other control characters become three-digit octal escapes, which Java literals
				// accept up to \377. For example, 0x01 becomes "\001" and 0x7f becomes "\177".
				out.append(String.format("\\%03o", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
	
}
