/*
 * Validates branch and participant rules before deployment by checking how many rule contents a
 * rule has and what types they are, and by parsing each expression through the rule lexer, parser
 * and validating tree walker. Optionally, it also confirms through the business-resource
 * data-access service that each referenced human task, operation or variable exists. Each failure
 * adds one ValidateError with an empty id and type "process" to the caller's errorList. The public
 * check methods then return false at once, so at most one error is added per call.
 */
package com.peldelia.workflow.bizresource.utils.expr;

import antlr.CommonAST;
import antlr.RecognitionException;
import antlr.TokenStreamException;

import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4Rule;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleConditionMessage;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleContent;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleContentCollection;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleRef;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleResultMessage;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.model.consts.BizConst;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInfo;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.List;

public class BizRuleValidateHelper {
    
    /**
     * 日志对象
     */
    private static WFTraceLogger logger = WFTraceLogger
        .getWFTraceLogger(BizRuleValidateHelper.class);
    
    /**
     * Needs non-null rule contents and a non-null condition on the single content. Content type
     * "1" skips expression parsing and goes straight to the reference check. Type "0" needs a
     * non-empty expression that parses before references are checked.
     */
    public boolean checkBranchRule(BizResource4Rule rule, List errorList, boolean isCheckRefs) throws Exception {
        BizResource4RuleContentCollection ruleContents = rule.getRuleContents();
        List<BizResource4RuleContent> ruleContentList = ruleContents.getRuleContent();
        // A null list gives the same "branch rule is empty" message as an empty expression. An
        // empty list falls through to the size check below.
        if (ruleContentList == null) {
            String type = "process";
            String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.branch_rule_not_null"),rule.getRuleName());//分支规则为空:{0}
            ValidateError validateError = ValidateError.createValidateError("", type, desc);
            errorList.add(validateError);
            return false;
        }
        // Both an empty list and a list with two or more contents fail here, because a branch rule
        // must hold exactly one content before deployment.
        if (ruleContentList.size() != 1) {
            String type = "process";
            String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.branch_rule_has_one_content"),rule.getRuleName());//分支规则:{0}在发布之前只能维护一条规则内容
            ValidateError validateError = ValidateError.createValidateError("", type, desc);
            errorList.add(validateError);
            return false;
        }
        BizResource4RuleContent ruleContent = ruleContentList.get(0);
        BizResource4RuleConditionMessage ruleCondition = ruleContent.getRuleCondition();
        if ("1".equals(ruleCondition.getContentType())) {
            return checkReferences(rule, errorList, isCheckRefs);
        }
        else if ("0".equals(ruleCondition.getContentType())) {
            String ruleExpr = ruleCondition.getExpr();
            if (ruleExpr == null || "".equals(ruleExpr)) {
                String type = "process";
                String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.branch_rule_not_null"),rule.getRuleName());//分支规则为空:{0}
                ValidateError validateError = ValidateError.createValidateError("", type, desc);
                errorList.add(validateError);
                return false;
            }
            // checkReferences runs inside this try, so a data-access exception from the reference
            // lookup is also caught and reported with the parse-error message.
            try{
                parseExpr(ruleExpr);
                return checkReferences(rule, errorList, isCheckRefs);
            }
            catch (Exception ex) {
                String type = "process";
                String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.branch_rule_content_parse_error"),rule.getRuleName());//分支规则内容解析错误:{0}
                ValidateError validateError = ValidateError.createValidateError("", type, desc);
                errorList.add(validateError);
                return false;
            }
        }
        else {
            // Any other content type, null included, lands here, and the message shows the raw
            // value, for example "2".
            String id = "";
            String type = "process";
            String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.branch_rule_type_error"),rule.getRuleName(), ruleCondition.getContentType());//分支规则:{0}的类型错误{1}
            ValidateError validateError = ValidateError.createValidateError(id, type, desc);
            errorList.add(validateError);
            return false;
        }
        
    }

    /**
     * When isCheckRefs is false it returns true without touching the service. Otherwise it walks
     * getRuleResRels(), which must be non-null, and stops at the first missing resource. Resources
     * whose code is "04", "09" or "" are never looked up, so they pass.
     */
    private boolean checkReferences(BizResource4Rule rule, List errorList, boolean isCheckRefs) throws BizResDataAccessException {
        if (isCheckRefs == true) {
            //如果isCheckRefs=false，那么验证只根据规则的内容进行，不关联验证引用资源的存在性
            List<BizResource4RuleRef> resList = rule.getRuleResRels();
            // The service is fetched once per call, before the loop, and reused for every lookup.
            IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
            for (BizResource4RuleRef res : resList) {
                if ("01".equals(getRelResourceType(res.getResourceType()))) {
                    WFBizHumantaskInfo info = (WFBizHumantaskInfo)service.findBizResourceByResourceID(res.getResourceID(), WFBizHumantaskInfo.class);
                    // A record found with a null UUID counts as not existing, just like a null
                    // result.
                    if (info == null || info.getHumantaskUUID() == null) {
                        String type = "process";
                        String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.humanly_task_not_exist"),res.getResourceName(), res.getResourceID());//规则引用的人工任务:{0}[{1}]不存在
                        ValidateError validateError = ValidateError.createValidateError("", type, desc);
                        errorList.add(validateError);
                        return false;
                    }
                }
                else if ("02".equals(getRelResourceType(res.getResourceType()))) {
                    WFBizOperationInfo info = (WFBizOperationInfo)service.findBizResourceByResourceID(res.getResourceID(), WFBizOperationInfo.class);
                    if (info == null || info.getBusioptUUID() == null) {
                        String type = "process";
                        String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.business_operation_not_exist"),res.getResourceName(), res.getResourceID());//规则引用的业务操作:{0}[{1}]不存在
                        ValidateError validateError = ValidateError.createValidateError("", type, desc);
                        errorList.add(validateError);
                        return false;
                    }
                }
                else if ("03".equals(getRelResourceType(res.getResourceType()))) {
                    WFBizVarInfo info = (WFBizVarInfo)service.findBizResourceByResourceID(res.getResourceID(), WFBizVarInfo.class);
                    if (info == null || info.getBusivarUUID() == null) {
                        String type = "process";
                        String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.business_variable_not_exist"),res.getResourceName(), res.getResourceID());//规则引用的业务变量:{0}[{1}]不存在
                        ValidateError validateError = ValidateError.createValidateError("", type, desc);
                        errorList.add(validateError);
                        return false;
                    }
                }
            }
            return true;
        }
        else
            return true;
    }
    
    /**
     * Used only for its exceptions: a lexing or parsing failure throws RecognitionException or
     * TokenStreamException, and the walker may throw too, while the resulting tree is discarded. A
     * ";" is appended, so "a > 1" is lexed as "a > 1;".
     */
    public static void parseExpr(String ruleExpr) throws RecognitionException,
                                                 TokenStreamException {
        RuleExpressionLexer lexer = new RuleExpressionLexer(
                                                            new StringReader(ruleExpr
                                                                             + ";"));
        RuleExpressionParser parser = new RuleExpressionParser(lexer);

        parser.expr();

        // The tree built by expr() is handed to the validating walker, whose translate output is
        // not kept.
        CommonAST parseTree = (CommonAST) parser.getAST();
        RuleExpressionTreeWalker4Validate walker = new RuleExpressionTreeWalker4Validate();
        walker.translate(parseTree);
    }
    
    //----------------------------------------- participant rule --------------------------------------------

    public boolean checkParticipantRule(BizResource4Rule rule, List errorList, boolean isCheckRefs) throws Exception{
        // Participant rules accept one or more contents, and every content's condition and result
        // are checked in order. References are checked once, only after every content has passed.
        // Unlike the branch check, a data-access exception from the reference check is not caught
        // here and reaches the caller.
        BizResource4RuleContentCollection ruleContents = rule.getRuleContents();
        List<BizResource4RuleContent> ruleContentList = ruleContents.getRuleContent();
        // Null and empty lists are both rejected here, before the loop.
        if (ruleContentList == null || ruleContentList.size() < 1) {
            String id = "";
            String type = "process";
            String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.participant_rule_content_not_null"),rule.getRuleName());//参与者规则内容为空:{0}
            ValidateError validateError = ValidateError.createValidateError(id, type, desc);
            errorList.add(validateError);
            return false;
        }
        // count is the 1-based position of the current content and is used in the messages. A
        // parse failure in the second content reports {1} as 2.
        int count = 1;
        for (BizResource4RuleContent ruleContent : ruleContentList) {
            BizResource4RuleConditionMessage ruleCondition = ruleContent.getRuleCondition();
            BizResource4RuleResultMessage ruleResult = ruleContent.getRuleResult();
            // A condition of type "1" needs no expression check. Type "0" must have a non-empty
            // expression that parses, and any other type is an error.
            if ("1".equals(ruleCondition.getContentType()) == false) {
                if ("0".equals(ruleCondition.getContentType())) {
                    String ruleExpr = ruleCondition.getExpr();
                    if (ruleExpr == null || "".equals(ruleExpr)) {
                        String id = "";
                        String type = "process";
                        String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.condition_content_parti_rule_not_null"),rule.getRuleName());//参与者规则:{0}的条件内容为空
                        ValidateError validateError = ValidateError.createValidateError(id, type, desc);
                        errorList.add(validateError);
                        return false;
                    }
                    try{
                        parseExpr(ruleExpr);
                    }
                    catch (Exception ex) {
                        String id = "";
                        String type = "process";
                        String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.participant_rule_parse_error"),rule.getRuleName(), count);//参与者规则:{0}的第{1}个条件内容解析错误
                        ValidateError validateError = ValidateError.createValidateError(id, type, desc);
                        errorList.add(validateError);
                        return false;
                    }
                }
                else {
                    String id = "";
                    String type = "process";
                    String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.condition_type_error_in_pariti_rule"),rule.getRuleName(), count, ruleCondition.getContentType());//参与者规则:{0}的第{1}个条件内容类型错误{2}
                    ValidateError validateError = ValidateError.createValidateError(id, type, desc);
                    errorList.add(validateError);
                    return false;
                }
            }
            // A result of type "ORG" needs no expression check. Type "FUN" must have a non-empty
            // expression that parses with the same grammar as conditions, and any other type is an
            // error.
            if ("ORG".equals(ruleResult.getContentType()) == false) {
                if ("FUN".equals(ruleResult.getContentType())) {
                    String ruleExpr = ruleResult.getExpr();
                    if (ruleExpr == null || "".equals(ruleExpr)) {
                        String id = "";
                        String type = "process";
                        String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.participant_rule_return_content_not_null"),rule.getRuleName());//参与者规则:{0}的返回内容为空
                        ValidateError validateError = ValidateError.createValidateError(id, type, desc);
                        errorList.add(validateError);
                        return false;
                    }
                    try{
                        parseExpr(ruleExpr);
                    }
                    catch (Exception ex) {
                        String id = "";
                        String type = "process";
                        String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.rule_result_parse_error_part_rule"),rule.getRuleName(), count);//参与者规则:{0}的第{1}个返回内容解析错误
                        ValidateError validateError = ValidateError.createValidateError(id, type, desc);
                        errorList.add(validateError);
                        return false;
                    }
                }
                else {
                    String id = "";
                    String type = "process";
                    String desc = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BizRuleValidateHelper.rule_type_has_error"),rule.getRuleName(), ruleResult.getContentType());//参与者规则:{0}的类型有错{1}
                    ValidateError validateError = ValidateError.createValidateError(id, type, desc);
                    errorList.add(validateError);
                    return false;
                }
            }
            // Every failure above returns early, so count is only incremented after both the
            // condition and the result of this content pass.
            count++;
        }
        return checkReferences(rule, errorList, isCheckRefs);
    }
    
    /**
     * Maps a BizConst resource type to the code that checkReferences compares against. Unmatched
     * types give "", and a null type throws NullPointerException from type.equals. Branch and
     * participant rules share "04", and calendars map to "09", but neither is looked up.
     */
    private String getRelResourceType(String type) {
        String s = "";
        if (type.equals(BizConst.RESOURCE_BRANCH_RULE) || type.equals(BizConst.RESOURCE_PARTICIPANT_RULE))
            s = "04";
        else if (type.equals(BizConst.RESOURCE_OPERATION))
            s = "02";
        else if (type.equals(BizConst.RESOURCE_MANUAL_TASK))
            s = "01";
        else if (type.equals(BizConst.RESOURCE_VARIABLE))
            s = "03";
        else if (type.equals(BizConst.RESOURCE_CALENDAR))
            s = "09";
        return s;
    }
}
