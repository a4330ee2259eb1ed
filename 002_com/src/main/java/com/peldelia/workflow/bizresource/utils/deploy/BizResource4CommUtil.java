/*
 * Converts a generic business resource, BizResource4Comm, to and from XML and to and from three
 * pairs of entities: human task, operation and variable, each with an instance entity and an Info
 * entity. UUID, name, type, scope, implementation, remark and catalog are mapped onto the matching
 * setters of the chosen entity. Fields a converter does not copy are dropped on the way in and
 * filled with empty strings on the way back. Converting back also stamps busiResType with a code
 * for the source kind, and convert2DefineInfo copies an instance entity into its Info entity. XML
 * conversion shares one XStream in a nested holder, and main runs the XML round trip on a file.
 */
package com.peldelia.workflow.bizresource.utils.deploy;

import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4Comm;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4CommDataType;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4CommParameter;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.Annotations;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 用户对象、平台数据模型转换工具类
 * 
 */
public class BizResource4CommUtil
{
	
	/**
	 * 初始化XML
	 * @param xml 
	 * @return
	 */
	public static BizResource4Comm createBizResource4Comm(String xml)
	{
		BizResource4Comm bizRes = BizResource4CommXStreamHolder.INSTANCE.convert2BizResource4Comm(xml);

		return bizRes;
	}
	
	/**
	 * 将BizResource4Comm转换成WFBizHumantaskInst对象
	 * @param bizRes
	 * @return
	 */
	public static WFBizHumantaskInst convert2WFBizHumantaskInst(BizResource4Comm bizRes)
	{
	    // resourceScope is not copied onto the human task entity; the operation converter alone
	    // copies type, scope and implementation together.
	    WFBizHumantaskInst info = new WFBizHumantaskInst();
		info.setHumantaskUUID(bizRes.getResourceUUID());
		info.setHumantaskname(bizRes.getResourceName());
		info.setHumantaskType(bizRes.getResourceType());
		info.setHumantaskImpl(bizRes.getResourceImpl());
		info.setMark(bizRes.getResourceRemark());
		info.setCatalogUUID(bizRes.getCatalogUUID());

		return info;
	}
	
	/**
	 * 将BizResource4Comm转换成WFBizOperationInst对象
	 * @param bizRes
	 * @return
	 */
	public static WFBizOperationInst convert2WFBizOperationInst(BizResource4Comm bizRes)
	{
	    // None of the three converters reads busiResType, so the code set on the way back is lost
	    // on the way in.
	    WFBizOperationInst info = new WFBizOperationInst();
		info.setBusioptUUID(bizRes.getResourceUUID());
		info.setBusioptName(bizRes.getResourceName());
		info.setBusioptType(bizRes.getResourceType());
		info.setBusioptScope(bizRes.getResourceScope());
		info.setBusioptImpl(bizRes.getResourceImpl());
		info.setMark(bizRes.getResourceRemark());
		info.setCatalogUUID(bizRes.getCatalogUUID());

		return info;
	}
	
	/**
	 * 将BizResource4Comm转换成WFBizVarInst对象
	 * @param bizRes
	 * @return
	 */
	public static WFBizVarInst convert2WFBizVarInst(BizResource4Comm bizRes)
	{
	    // resourceType is not copied onto the variable entity.
	    WFBizVarInst info = new WFBizVarInst();
		info.setBusivarUUID(bizRes.getResourceUUID());
		info.setBusivarName(bizRes.getResourceName());
		info.setBusivarScope(bizRes.getResourceScope());
		info.setBusivarImpl(bizRes.getResourceImpl());
		info.setMark(bizRes.getResourceRemark());
		info.setCatalogUUID(bizRes.getCatalogUUID());

		return info;
	}
	
	/**
	 * 将WFBizHumantaskInst对象转换成BizResource4Comm
	 * @param po
	 * @return
	 */
	public static BizResource4Comm convert2UserObject(WFBizHumantaskInst po)
	{
	    BizResource4Comm info = new BizResource4Comm();
		info.setResourceUUID(po.getHumantaskUUID());
		info.setResourceName(po.getHumantaskname());
		info.setResourceType(po.getHumantaskType());
		info.setResourceImpl(po.getHumantaskImpl());
		info.setResourceRemark(po.getMark());
		// No scope is read from the human task entity, so the field is set to an empty string
		// rather than left unset.
		info.setResourceScope("");
		info.setCatalogUUID(po.getCatalogUUID());
		
		// 单独对此属性进行处理
		info.setBusiResType("01");

		return info;
	}
	
	/**
	 * 将WFBizOperationInst对象转换成BizResource4Comm
	 * @param po
	 * @return
	 */
	public static BizResource4Comm convert2UserObject(WFBizOperationInst po)
	{
	    BizResource4Comm info = new BizResource4Comm();
		info.setResourceUUID(po.getBusioptUUID());
		info.setResourceName(po.getBusioptName());
		info.setResourceType(po.getBusioptType());
		info.setResourceImpl(po.getBusioptImpl());
		info.setResourceRemark(po.getMark());
		info.setResourceScope(po.getBusioptScope());
		info.setCatalogUUID(po.getCatalogUUID());
		
		// 单独对此属性进行处理
		info.setBusiResType("02");

		return info;
	}
	
	/**
	 * 将WFBizVarInst对象转换成BizResource4Comm
	 * @param po
	 * @return
	 */
	public static BizResource4Comm convert2UserObject(WFBizVarInst po)
	{
	    BizResource4Comm info = new BizResource4Comm();
		info.setResourceUUID(po.getBusivarUUID());
		info.setResourceName(po.getBusivarName());
		// No type is read from the variable entity, so the field is set to an empty string.
		info.setResourceType("");
		info.setResourceImpl(po.getBusivarImpl());
		info.setResourceRemark(po.getMark());
		info.setResourceScope(po.getBusivarScope());
		info.setCatalogUUID(po.getCatalogUUID());
		
		// 单独对此属性进行处理
		info.setBusiResType("03");

		return info;
	}
	
	/**
	 * Copies the instance fields onto an Info entity and always sets mdfstate to "0"; the
	 * operation and variable overloads below do the same.
	 */
	public static WFBizHumantaskInfo convert2DefineInfo(WFBizHumantaskInst po)
	{
	    WFBizHumantaskInfo info = new WFBizHumantaskInfo();
		info.setHumantaskUUID(po.getHumantaskUUID());
		info.setHumantaskname(po.getHumantaskname());
		info.setHumantaskType(po.getHumantaskType());
		info.setHumantaskImpl(po.getHumantaskImpl());
		info.setMark(po.getMark());
		info.setMdfstate("0");
		info.setCatalogUUID(po.getCatalogUUID());

		return info;
	}
	
	public static WFBizOperationInfo convert2DefineInfo(WFBizOperationInst po)
	{
	    // Same copy as the human task overload, plus the scope field that operation entities
	    // carry.
	    WFBizOperationInfo info = new WFBizOperationInfo();
		info.setBusioptUUID(po.getBusioptUUID());
		info.setBusioptName(po.getBusioptName());
		info.setBusioptType(po.getBusioptType());
		info.setBusioptScope(po.getBusioptScope());
		info.setBusioptImpl(po.getBusioptImpl());
		info.setMark(po.getMark());
		info.setMdfstate("0");
		info.setCatalogUUID(po.getCatalogUUID());

		return info;
	}
	
	public static WFBizVarInfo convert2DefineInfo(WFBizVarInst po)
	{
	    WFBizVarInfo info = new WFBizVarInfo();
		info.setBusivarUUID(po.getBusivarUUID());
		info.setBusivarName(po.getBusivarName());
		info.setBusivarScope(po.getBusivarScope());
		info.setBusivarImpl(po.getBusivarImpl());
		info.setMark(po.getMark());
		info.setMdfstate("0");
		info.setCatalogUUID(po.getCatalogUUID());

		return info;
	}
	
	/**
	 * 将BizResource4Comm对象转换为XML格式
	 * @param bizRes
	 * @return
	 */
	public static String convert2String(BizResource4Comm bizRes)
	{
		return BizResource4CommXStreamHolder.INSTANCE.convert2XMLString(bizRes);
	}
	
	/**
	 * Copies by an XML round trip, giving a new object graph built from the serialized text.
	 */
	public static BizResource4Comm clone(BizResource4Comm bizRes)
	{
		String xml = BizResource4CommXStreamHolder.INSTANCE.convert2XMLString(bizRes);
		return BizResource4CommXStreamHolder.INSTANCE.convert2BizResource4Comm(xml);
	}
	
	/**
	 * 使用XStream作为对象和XML之间的转换工具
	 *
	 */
	private static class BizResource4CommXStreamHolder {
        private static BizResource4CommXStreamHolder INSTANCE = new BizResource4CommXStreamHolder();

        private XStream xstream = null;

        private BizResource4CommXStreamHolder() {
            this.xstream = new XStream(new DomDriver());

            // Registers the annotation-declared aliases of the resource, parameter and data type
            // classes, so their XML elements map to those classes when parsing.
            Annotations.configureAliases(this.xstream, new Class[] { BizResource4Comm.class });
            Annotations.configureAliases(this.xstream, new Class[] { BizResource4CommParameter.class });
            Annotations.configureAliases(this.xstream, new Class[] { BizResource4CommDataType.class });

        }

        public BizResource4Comm convert2BizResource4Comm(String xml) {
            return (BizResource4Comm) this.xstream.fromXML(xml);
        }
        
        public String convert2XMLString(BizResource4Comm bizRes) {
        	// A null object serializes to an empty string and never reaches XStream.
        	if(bizRes == null)
        		return "";
        	else
        		return this.xstream.toXML(bizRes);
        }

    }
	
	/**
	 * 测试用例
	 * @param args
	 * @throws DocumentException 
	 */
	public static void main(String[] args) throws DocumentException
	{
		// The path is relative to the working directory, so main only finds the file when started
		// from the directory that contains src.
		String path = "src/com/peldelia/workflow/bizresource/utils/deploy/bizComm_Opt.xml";
		
		File f = new File(path);
        SAXReader reader = new SAXReader();
		// SAXReader.read throws DocumentException if the file is missing or not well-formed, and
		// main passes that exception on.
		Document doc = reader.read(f);
		
		Element root = doc.getRootElement();
		// The root element is turned back into a string because createBizResource4Comm takes XML
		// text, not a dom4j tree.
		BizResource4Comm bizRes = BizResource4CommUtil.createBizResource4Comm(root.asXML());
		
		// Serializes the parsed object again so the printed output can be checked against the
		// input file.
		String str = BizResource4CommUtil.convert2String(bizRes);
		System.out.println("xx" + str);
	}
	
}
