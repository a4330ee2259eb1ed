/* Stand-in for the hosting application platform: the base of its data-access sessions that run over its Hibernate-shaped entity layer, which give that layer's session for entity metadata. */
package com.peldelia.das.entity.impl;

import com.peldelia.das.entity.impl.hibernate.Session;
import com.peldelia.ext.das.entity.IDASSessionExt;

public abstract class DASSessionImpl implements IDASSessionExt {

	public abstract Session getSession();
}
