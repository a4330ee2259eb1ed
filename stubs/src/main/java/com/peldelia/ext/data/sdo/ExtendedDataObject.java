/* Stand-in for the hosting application platform: the platform's SDO data object. */
package com.peldelia.ext.data.sdo;

import commonj.sdo.DataObject;

public interface ExtendedDataObject extends DataObject {
}
