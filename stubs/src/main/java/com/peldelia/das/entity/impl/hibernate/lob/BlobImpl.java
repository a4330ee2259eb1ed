/* Stand-in for the hosting application platform: its repackaged Hibernate's BLOB over a stream;
   hands on to Hibernate's org.hibernate.lob.BlobImpl. */
package com.peldelia.das.entity.impl.hibernate.lob;

import java.io.InputStream;

public class BlobImpl extends org.hibernate.lob.BlobImpl {

	public BlobImpl(InputStream stream, int length) {
		super(stream, length);
	}
}
