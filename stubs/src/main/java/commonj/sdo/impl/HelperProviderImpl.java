/* Stand-in for the hosting application platform: the SDO implementation the commonj.sdo API loads by this name; it gives the platform's type, schema and data-object helpers. This host has no copy, equality, data or XML helpers. */
package commonj.sdo.impl;

import com.peldelia.data.sdo.impl.DataFactoryImpl;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.ext.data.sdo.helper.ExtendedXSDHelper;

import commonj.sdo.helper.CopyHelper;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.DataHelper;
import commonj.sdo.helper.EqualityHelper;
import commonj.sdo.helper.TypeHelper;
import commonj.sdo.helper.XMLHelper;
import commonj.sdo.helper.XSDHelper;

public class HelperProviderImpl extends HelperProvider {

	private final DataFactory dataFactory = new DataFactoryImpl();

	CopyHelper copyHelper() {
		return null;
	}

	DataFactory dataFactory() {
		return dataFactory;
	}

	DataHelper dataHelper() {
		return null;
	}

	EqualityHelper equalityHelper() {
		return null;
	}

	TypeHelper typeHelper() {
		return ExtendedTypeHelper.eINSTANCE;
	}

	XMLHelper xmlHelper() {
		return null;
	}

	XSDHelper xsdHelper() {
		return ExtendedXSDHelper.eINSTANCE;
	}

	ExternalizableDelegator.Resolvable resolvable() {
		return null;
	}

	ExternalizableDelegator.Resolvable resolvable(Object target) {
		return null;
	}
}
