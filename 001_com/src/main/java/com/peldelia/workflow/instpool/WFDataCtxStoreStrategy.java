package com.peldelia.workflow.instpool;

import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataContextEntity;

/**
 * 数据上下文加载、保存策略
 */
interface WFDataCtxStoreStrategy {
	
	/**
	 * 加载数据上下文实体
	 * @param procInstID
	 * @param procDefID
	 * @param fromPersitence
	 * @return WFRelativeDataContextEntity
	 */
	WFRelativeDataContextEntity loadContextEntity(long procInstID, long procDefID, boolean fromPersitence);

	/**
	 * 保存数据上下文数据
	 * @param rdCtx
	 */
	void saveContextEntity(WFRelativeDataContextEntity rdCtx);
	
}
