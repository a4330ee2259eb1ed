/* Stand-in for the hosting application platform: its repackaged Hibernate's CLOB over a reader;
   hands on to Hibernate's org.hibernate.lob.ClobImpl. */
package com.peldelia.das.entity.impl.hibernate.lob;

import java.io.Reader;

public class ClobImpl extends org.hibernate.lob.ClobImpl {

	public ClobImpl(Reader reader, int length) {
		super(reader, length);
	}
}
