package com.peldelia.workflow.service.persistence.id;

import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.ClassMap;

import java.util.Properties;

/**
 * 序列号生成器
 */
public interface IdGenerator {
    /**
     * 获取新的ID
     * 
     * @param classMap
     * @return
     * @throws PlException
     */
    public Object getNewId(ClassMap classMap) throws PlException;

    /**
     * 初始化
     * 
     * @param parameters
     * @throws PlException
     */
    public void init(Properties parameters) throws PlException;
}
