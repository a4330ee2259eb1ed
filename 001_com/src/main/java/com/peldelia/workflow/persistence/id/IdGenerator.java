/*
 * Contract for pluggable id generators: init receives configuration before getNewId produces a key
 * for a mapped class.
 */
package com.peldelia.workflow.persistence.id;

import com.peldelia.workflow.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.ClassMap;

import java.util.Properties;

/**
 * id生成器
 *
 */
public interface IdGenerator
{
	public void init(Properties parameters) throws PlException;

	public Object getNewId(ClassMap classMap) throws PlException;
}
