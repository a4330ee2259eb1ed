package com.peldelia.workflow.api.engine;

/**
 * 
 * <p>
 * 		相关数据管理
 */
public interface RelativeDataManager {

}
