/* Stand-in for the hosting application platform: a data-access criteria, the entity queried and the conditions (all of which must hold) and order. */
package com.allavan.das.entity;

public interface IDASCriteria {

	String getEntityOrClassName();

	IDASCriteria add(Expression expression);
}
