/* Stand-in for the hosting application platform: a query form, the data object of type com.peldelia.das.criteria.criteriaType. */
package com.allavan.das.entity.criteria;

import commonj.sdo.DataObject;

public interface CriteriaType extends DataObject {
}
