/*
 * Converts business rule resources between XML, the BizResource4Rule object model and the rule
 * persistence entities WFBizRuleInst, WFBizRuleInfo and WFBizResRelation. All XML work goes
 * through an XStream holder. A shared holder is used when no class loader is given, and a freshly
 * built one is used when a class loader is supplied. Cloning is an XML round trip through a single
 * holder. A rule object maps to an instance row stamped with the current time, and its references
 * map to relation rows. An instance row maps to a define row whose modified state is reset.
 */
package com.peldelia.workflow.bizresource.utils.deploy;

import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4Rule;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleConditionMessage;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleContent;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleContentCollection;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleRef;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleResultMessage;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.model.consts.BizConst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizResRelation;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInst;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.Annotations;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BizResource4RuleUtil {
		
	
	/**
	 * Wraps one XStream configured for the rule model classes, so callers never touch XStream
	 * directly.
	 */
	private static class BizResource4RuleXStreamHolder {
		/**
		 * Shared holder used whenever no class loader is passed; it is built when this nested
		 * class is first initialised.
		 */
		private static BizResource4RuleXStreamHolder INSTANCE = new BizResource4RuleXStreamHolder();
		
		private XStream xstream=null;
		
		/**
		 * Every holder, shared or per-class-loader, gets the same aliases from the annotations on
		 * the model classes, so XML written by one holder can be read by another.
		 */
		private BizResource4RuleXStreamHolder(){
			xstream=new XStream(new DomDriver());
			Annotations.configureAliases(xstream, BizResource4Rule.class);
			Annotations.configureAliases(xstream, BizResource4RuleContentCollection.class);
			Annotations.configureAliases(xstream, BizResource4RuleContent.class);
			Annotations.configureAliases(xstream, BizResource4RuleRef.class);
			Annotations.configureAliases(xstream, BizResource4RuleConditionMessage.class);
			Annotations.configureAliases(xstream, BizResource4RuleResultMessage.class);

			// Entries of ruleContentList are written directly as children of the collection
			// element with no wrapping list element, and reading expects the same layout.
			xstream.addImplicitCollection(BizResource4RuleContentCollection.class, "ruleContentList");
			
		}
		
		public BizResource4Rule convert2BizResource4Rule(String xml){
			return (BizResource4Rule) xstream.fromXML(xml);
		}
		
		
		public String convert2XMLString(BizResource4Rule bizRes){
			// A null rule gives an empty string rather than XStream output.
			if (bizRes == null) {
				return "";
			}
			return xstream.toXML(bizRes);
		}

		public void setClassLoad(ClassLoader classLoader) {
			// Only this holder's own XStream is affected; the shared INSTANCE is never handed to
			// this method by getXStreamHolder.
			if (xstream != null) {
				xstream.setClassLoader(classLoader);
			}
		}
	}
	
	/**
	 * classLoader为空时获取共享的XStreamHolder，不为空时创建使用该classLoader的新XStreamHolder
	 * @param classLoader classLoader
	 * @return XStreamHolder
	 */
	private static BizResource4RuleXStreamHolder getXStreamHolder(ClassLoader classLoader){
		// A new holder per call keeps the shared XStream's class loader unchanged, at the cost of
		// rebuilding the alias setup on every call that passes a loader.
		if(classLoader!=null){
			BizResource4RuleXStreamHolder holder=new BizResource4RuleXStreamHolder();
			holder.setClassLoad(classLoader);
			return holder;
		}
		return BizResource4RuleXStreamHolder.INSTANCE;
	}

	
	/**
	 * 创建BizResource4Rule
	 * @param xml Rule的XML数据
	 * @return 根据xml数据创建的BizResource4Rule对象
	 */
	public static BizResource4Rule createBizResource4Rule(String xml){
		// Uses the shared holder because the class loader is null.
		return createBizResource4Rule(xml,null);
	}
	
	/**
	 * 把BizResource4Rule转换为xml
	 * @param bizRes BizResource4Rule对象
	 * @return BizResource4Rule转换为xml字符串
	 */
	public static String convert2String(BizResource4Rule bizRes){
		return convert2String(bizRes,null);
	}
	
	
	/**
	 * 克隆BizResource4Rule,创建新的BizResource4Rule
	 * @param bizRes BizResource4Rule对象
	 * @return BizResource4Rule克隆后产生的新对象
	 */
	public static BizResource4Rule clone(BizResource4Rule bizRes){		
		
		return clone(bizRes,null);
	}
	
	
	/**
	 * 创建BizResource4Rule
	 * @param xml Rule的XML数据
	 * @param classLoader classLoader
	 * @return 根据xml数据创建的BizResource4Rule对象
	 */
	public static BizResource4Rule createBizResource4Rule(String xml,ClassLoader classLoader){
		BizResource4RuleXStreamHolder XStreamHolder=BizResource4RuleUtil.getXStreamHolder(classLoader);
		
		return XStreamHolder.convert2BizResource4Rule(xml);
	}
	
	/**
	 * 把BizResource4Rule转换为xml
	 * @param bizRes BizResource4Rule对象
	 * @param classLoader classLoader
	 * @return BizResource4Rule转换为xml字符串
	 */
	public static String convert2String(BizResource4Rule bizRes,ClassLoader classLoader){
		
		BizResource4RuleXStreamHolder XStreamHolder=BizResource4RuleUtil.getXStreamHolder(classLoader);
		
		return XStreamHolder.convert2XMLString(bizRes);
	}
	
	
	/**
	 * 克隆BizResource4Rule,创建新的BizResource4Rule
	 * @param bizRes BizResource4Rule对象
	 * @param classLoader classLoader
	 * @return BizResource4Rule克隆后产生的新对象
	 */
	public static BizResource4Rule  clone(BizResource4Rule bizRes,ClassLoader classLoader){
		BizResource4RuleXStreamHolder XStreamHolder=BizResource4RuleUtil.getXStreamHolder(classLoader);
		
		// Serialising and parsing with the same holder gives a new object graph, so changes to the
		// clone do not reach bizRes.
		String xml= XStreamHolder.convert2XMLString(bizRes);
		
		
		return XStreamHolder.convert2BizResource4Rule(xml);
	}
	
	
	public static WFBizRuleInst convert2WFBizRuleInst(BizResource4Rule bizRes)
	{
		 // The description is stored as the mark, and uptTime is taken from the current time
		 // rather than from bizRes.
		 WFBizRuleInst info = new  WFBizRuleInst();
		 info.setBusiRuleUUID(bizRes.getRuleUUID());
		 info.setBusiRuleName(bizRes.getRuleName());
		 info.setBusiRuleType(bizRes.getRuleType());
		 info.setCatalogUUID(bizRes.getCatalogUUID());
				 
		 info.setMark(bizRes.getDescription());
		 info.setProvider(bizRes.getProvider());
		 
		 info.setUptTime(CalenderUtil.getCurrentTimeString());		 
		 return info;
	}
	
	
	public static List<WFBizResRelation> convert2WFBizCalendarDetailLs(BizResource4Rule bizRes)
	{
		 List<WFBizResRelation> result = new ArrayList();
		 // Each element of getRuleResRels must be a BizResource4RuleRef or the cast fails. An
		 // empty list gives an empty result, and every relation carries the rule's UUID as its
		 // user code.
		 List details = bizRes.getRuleResRels();
		 for(Iterator iter = details.iterator();iter.hasNext();){
			 result.add(convert2WFBizResRelation((BizResource4RuleRef)iter.next(),bizRes.getRuleUUID()));
		 }
		 
		 return result;
	}
	
	
	private static WFBizResRelation convert2WFBizResRelation(BizResource4RuleRef ref,String ruleUUID)
	{
		WFBizResRelation info = new  WFBizResRelation();
		info.setResUUID(ref.getResourceID());
		info.setResType(getRelResourceType(ref.getResourceType()));
		// The user type is fixed to "02" and the user code is the owning rule's UUID, which ties
		// the relation row back to that rule.
		info.setUserType("02");
		info.setUserCode(ruleUUID);
		info.setUptTime(CalenderUtil.getCurrentTimeString());
		return info;
	}
	
	private static String getRelResourceType(String type){
		String s = type;
		// RESOURCE_OPERATION becomes "02" and RESOURCE_VARIABLE becomes "03", matching the
		// resourceType codes that BizResourceManager4Inst writes for operations and variables. Any
		// other type passes through unchanged, and a null type throws NullPointerException at
		// equals.
		if(type.equals(BizConst.RESOURCE_OPERATION)){
			s="02";
		}else if(type.equals(BizConst.RESOURCE_VARIABLE)){
			s="03";
		}
		
		return s;
	}
	
	
	/**
	 * 转换持久化类型
	 * @param po
	 * @return
	 */
	public static WFBizRuleInfo convert2DefineInfo(WFBizRuleInst po)
	{
		
		// Copies the instance fields, including its uptTime, into a define row. Setting the
		// modified state to "0" means BizResourceManager4Define will still overwrite this define
		// row on a later save, because it skips only rows whose state is "1".
		WFBizRuleInfo info = new  WFBizRuleInfo();
		info.setBusiRuleUUID(po.getBusiRuleUUID());
		info.setBusiRuleName(po.getBusiRuleName());
		info.setBusiRuleType(po.getBusiRuleType());
		info.setCatalogUUID(po.getCatalogUUID());
		info.setUptTime(po.getUptTime());
		info.setMark(po.getMark());
		info.setMdfState("0"); //重置为未修改
		info.setCatalogUUID(po.getCatalogUUID());
		info.setProvider(po.getProvider());
		
		return info;
	}
	
}
