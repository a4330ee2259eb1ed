/*
 * Produces a key for a mapped class by scanning its key attributes in order. For the first whose
 * column has key type 1, it asks SequenceGenerator for the next value of a sequence named
 * table.column. If no key column has that type, it returns null.
 */
package com.peldelia.workflow.persistence.id;

import com.allavan.das.entity.SequenceGenerator;
import com.peldelia.workflow.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;

import java.util.Properties;

public class EOSIdGenerator implements IdGenerator
{
	public Object getNewId(ClassMap classMap) throws PlException
	{
		for (int i = 0; i < classMap.getKeySize(); i++)
		{
			AttributeMap keyAttribute = classMap.getKeyAttributeMap(i);
			if (keyAttribute.getColumnMap().getKeyType() == 1)
			{
				try
				{
					// E.g. table ORDERS with column ID uses the sequence "ORDERS.ID". Any
					// exception is wrapped in PlException.
					return SequenceGenerator.getNextSequence(classMap.getTableName() + "." + keyAttribute.getColumnMap().getName());
				}
				catch (Exception e)
				{
					throw new PlException(e);
				}
			}
		}
		return null;
	}

	/**
	 * Parameters are ignored.
	 */
	public void init(Properties parameters) throws PlException
	{
	}
}
