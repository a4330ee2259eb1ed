/* Stand-in for the hosting application platform: facts about data objects used by data access. */
package com.peldelia.ext.das.common;

import com.peldelia.ext.data.sdo.ExtendedType;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

public class DataObjectHelper {

	/** The entity name of the data object's type ("uri.name"). */
	public static String getEntityName(DataObject dataObject) {
		Type type = dataObject.getType();
		if (type instanceof ExtendedType) {
			return ((ExtendedType) type).getEntityName();
		}
		return type.getURI() + "." + type.getName();
	}
}
