/* Stand-in for the hosting application platform: makes SDO data objects; a type whose instance class is a data-object interface a.b.X is made as its generated class a.b.impl.XImpl. */
package com.peldelia.data.sdo.impl;

import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;

public class DataFactoryImpl implements DataFactory {

	public DataObject create(String uri, String typeName) {
		Type type = ExtendedTypeHelper.eINSTANCE.getType(uri, typeName);
		if (type == null) {
			throw new IllegalArgumentException("no type " + uri + "#" + typeName);
		}
		return create(type);
	}

	public DataObject create(Class interfaceClass) {
		Type type = ExtendedTypeHelper.eINSTANCE.getType(interfaceClass);
		if (type == null) {
			throw new IllegalArgumentException("no type for " + interfaceClass.getName());
		}
		return create(type);
	}

	public DataObject create(Type type) {
		if (type == null) {
			throw new IllegalArgumentException("no type given");
		}
		if (type.isDataType() || type.isAbstract()) {
			throw new IllegalArgumentException("cannot make a data object of " + type);
		}
		Class<?> ic = type.getInstanceClass();
		if (ic != null && ic.isInterface() && DataObject.class.isAssignableFrom(ic)) {
			String implName = ic.getPackage().getName() + ".impl." + ic.getSimpleName() + "Impl";
			try {
				Class<?> impl = Class.forName(implName, true, ic.getClassLoader());
				return (DataObject) impl.getConstructor(Type.class).newInstance(type);
			} catch (ClassNotFoundException e) {
				// no generated class: a plain data object
			} catch (Exception e) {
				throw new IllegalStateException("cannot make " + implName, e);
			}
		}
		return new BasicDataObjectImpl(type);
	}
}
