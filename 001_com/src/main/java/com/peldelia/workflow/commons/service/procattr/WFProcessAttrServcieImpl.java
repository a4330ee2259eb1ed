/*
 * Reads and changes the attributes of one running process instance by looking the instance up by
 * ID in the instance pool from ServiceFactory and forwarding the call to the attribute entity held
 * in that instance's context. Each public method repeats the same lookup chain, pool, instance,
 * context, attribute entity, and passes entityType, entityID and path on unchanged. Two private
 * static helpers check an entityID against its entity type and build a path rooted at a node
 * chosen by the type.
 */
package com.peldelia.workflow.commons.service.procattr;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFProcessAttributeService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.util.StringUtil;

import org.w3c.dom.Element;

/**
 * 对流程实例属性进行操作的接口实现
 * <p>
 */
public class WFProcessAttrServcieImpl implements WFProcessAttributeService {

	/**
	 * @see com.peldelia.workflow.api.WFProcessAttributeService#setEntityValue(long, int,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public void setEntityValue(long procInstID, int entityType, String entityID,
			String path, String value) throws WFServiceException {
		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFProcessInstInternal wfProcessInst = wfInstancePool
				.findProcessInstanceByID(procInstID);
		WFProcessInstContext wfProcessInstContext = wfProcessInst
				.getProcessInstContext();
		WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext
				.getProcessInstAttrEntity();
		// The write is handed straight to the attribute entity, and entityType and entityID are
		// not checked against each other here.
		wfProcessInstAttrEntity.setEntityValue(entityType, entityID, path, value);
	}
	
	/**
	 * @see com.peldelia.workflow.api.WFProcessAttributeService#getEntityValue(long, int, java.lang.String, java.lang.String)
	 */
	public String getEntityValue(long procInstID, int entityType, String entityID, String path) throws WFServiceException {
		String value = null;
		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
		WFProcessInstContext wfProcessInstContext = wfProcessInst.getProcessInstContext();
		WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext.getProcessInstAttrEntity();
		// The value comes back exactly as the attribute entity returns it; the null it starts with
		// is always replaced by that result.
		value = wfProcessInstAttrEntity.getEntityValue(entityType, entityID, path);
		return value;
	}

	/**
	 * @see com.peldelia.workflow.api.WFProcessAttributeService#getEntityChildNode(long,
	 *      int, java.lang.String, java.lang.String)
	 */
	public Element getEntityChildNode(long procInstID, int entityType,
			String entityID, String path) throws WFServiceException {
		Element element = null;
		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFProcessInstInternal wfProcessInst = wfInstancePool
				.findProcessInstanceByID(procInstID);
		WFProcessInstContext wfProcessInstContext = wfProcessInst
				.getProcessInstContext();
		WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext
				.getProcessInstAttrEntity();
		// The Element returned is the one the attribute entity gives back, with no copy made here.
		element = wfProcessInstAttrEntity.getEntityChildNode(entityType, entityID,
				path);
		return element;
	}

	/**
	 * @see com.peldelia.workflow.api.WFProcessAttributeService#removeEntityChildNode(long,
	 *      int, java.lang.String, java.lang.String)
	 */
	public void removeEntityChildNode(long procInstID, int entityType,
			String entityID, String path) throws WFServiceException {
		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFProcessInstInternal wfProcessInst = wfInstancePool
				.findProcessInstanceByID(procInstID);
		WFProcessInstContext wfProcessInstContext = wfProcessInst
				.getProcessInstContext();
		WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext
				.getProcessInstAttrEntity();
		wfProcessInstAttrEntity.removeEntityChildNode(entityType, entityID, path);
	}

	/**
	 * @see com.peldelia.workflow.api.WFProcessAttributeService#setEntityChildNode(long,
	 *      int, java.lang.String, java.lang.String, org.w3c.dom.Element)
	 */
	public void setEntityChildNode(long procInstID, int entityType, String entityID,
			String path, Element node) throws WFServiceException {
		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFProcessInstInternal wfProcessInst = wfInstancePool
				.findProcessInstanceByID(procInstID);
		WFProcessInstContext wfProcessInstContext = wfProcessInst
				.getProcessInstContext();
		WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext
				.getProcessInstAttrEntity();
		// The node is passed to the attribute entity as given, with no copy made here.
		wfProcessInstAttrEntity.setEntityChildNode(entityType, entityID, path, node);
	}

	/**
	 * 判断设置的entityID是否正确
	 * 
	 * @param entityType
	 *            要设置的实体类型
	 * @param entityID
	 *            要设置的实体ID
	 * @return 是否正确
	 * @throws WFServiceException
	 */
	private static boolean isCorrectSettingEntityID(int entityType, String entityID)
			throws WFServiceException {
		// Types 0 and 1 stand for process-level entities, so any other type is accepted with
		// whatever entityID it carries.
		if (entityType != 1 && entityType != 0) {
			return true;
		} else {
			//只要流程实例或者是流程定义就不需要entityID
			if (!entityID.equals("")) {
				// A process-level type (0 or 1) with a non-empty entityID is rejected. entityID
				// must not be null here, because equals is called on it.
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 置换路径最顶部根节点元素名称
	 * 
	 * @param entityType
	 *            实体类型
	 * @param entityID
	 *            实体ID
	 * @param path
	 *            路径
	 * @return 置换后的路径
	 * @throws WFServiceException
	 */
	private static String assemblePath(int entityType, String entityID, String path)
			throws WFServiceException {
		//根节点名称
		//流程实例
		String str_entityType_procInst = "InstInfo/ProcInst";
		//流程定义
		String str_entityType_procDef = "DefInfo/ProcDef";
		//活动实例
		String str_entityType_actInsts = "InstInfo/ActInsts";
		//活动定义
		String str_entityType_actDefs = "DefInfo/ActDefs";
		
		// Each type maps to a fixed root. Activity types 2 and 3 also pick one child by its id
		// attribute. For example, type 2 with entityID "a1" and path "name" gives
		// /InstInfo/ActInsts/ActInst[@id="a1"]/name.
		String newPath= "";
		if (entityType == 0) {
			newPath= "/" + str_entityType_procInst;
			return connectPath(newPath, path);
		} else if (entityType == 1) {
			newPath= "/" + str_entityType_procDef;
			return connectPath(newPath, path);
		} else if (entityType == 2) {
			// entityID is put between the quotes as it stands, with no escaping.
			newPath= "/" + str_entityType_actInsts + "/ActInst[@id=\"" + entityID
					+ "\"]";
			return connectPath(newPath, path);
		} else if (entityType == 3)
		{
			newPath= "/" + str_entityType_actDefs + "/ActDef[@id=\"" + entityID
					+ "\"]";
			return connectPath(newPath, path);
		} else {
			// Any entityType outside 0 to 3 ends here with a WFServiceException, so no path is
			// built for it.
			throw new WFServiceException("entityType=" + entityType + "设置错误！");
		}
	}

	/**
	 * 合并路径
	 * @param newPath 前缀路径
	 * @param oldPath 要追加的路径
	 * @return 合并后的路径
	 */
	private static String connectPath(String newPath,String oldPath ){
		// A missing path, or a path of just "/", means the root itself, so the prefix is returned
		// alone and no trailing slash is added.
		if(StringUtil.isNull(oldPath) || oldPath.equals("/")){
			return newPath;
		}else if(oldPath.length() >0 && oldPath.charAt(0) == '/'){
			// A path that already starts with '/' is appended directly. For example,
			// "/InstInfo/ProcInst" plus "/a/b" gives "/InstInfo/ProcInst/a/b" and avoids a doubled
			// slash.
			return newPath + oldPath;
		}else{
			// A relative path such as "a/b" gets one '/' inserted, so it gives the same result as
			// "/a/b".
			return newPath + "/" + oldPath;
		}
	}
}
