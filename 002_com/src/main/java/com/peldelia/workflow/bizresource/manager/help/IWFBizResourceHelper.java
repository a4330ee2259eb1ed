package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.util.List;

/**
 *  业务资源对象转换Helper接口
 */
public interface IWFBizResourceHelper{
	/**
	 * Bps对象转工作流对象
	 * @param in
	 * @return
	 * @see com.peldelia.bps.data.WFBizResourceObject
	 */
	PersistentObject transformVO2PO(WFBizResourceObject in);
	/**
	 * 工作流对象转Bps对象
	 * @param in
	 * @return
	 * @see com.peldelia.bps.data.WFBizResourceObject
	 */
	WFBizResourceObject transformPO2VO(PersistentObject in);

	/**
	 * 工作流运行时对象转Bps对象
	 * @param po
	 * @return
	 * @see com.peldelia.bps.data.WFBizResourceObject
	 */
	WFBizResourceObject transformPOInst2VO(PersistentObject po);

	/**
	 * Bps对象集合转工作流对象集合
	 * @param in
	 * @return
	 * @see com.peldelia.bps.data.WFBizResourceObject
	 */
	List<PersistentObject> transformLsVO2PO(List<WFBizResourceObject> in);
	/**
	 * 工作流对象集合转Bps对象集合
	 * @param in
	 * @return
	 * @see com.peldelia.bps.data.WFBizResourceObject
	 */
	List<WFBizResourceObject> transformLsPO2VO(List<PersistentObject> in);

	/**
	 * 资源从source对象赋值到goal对象
	 * @param goal 目标PO
	 * @param source 源PO
	 */
	void syncProperty(PersistentObject goal,PersistentObject source, boolean ignorenull);

	/**
	 * 资源从source对象赋值到goal对象
	 * @param goal 目标PO
	 * @param source 源PO
	 */
	void syncProperty(PersistentObject goal,PersistentObject source);

	/**
	 * 从Info对象同步信息到运行时对象
	 * @param goal
	 * @param source
	 */
	void syncInfo2Inst(PersistentObject goal, PersistentObject source);

	/**
	 * 从运行时对象同步信息到Info对象
	 * @param goal
	 * @param source
	 */
	void syncInst2Info(PersistentObject goal, PersistentObject source);
	
}
