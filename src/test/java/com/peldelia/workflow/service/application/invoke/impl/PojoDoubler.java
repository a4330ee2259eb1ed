package com.peldelia.workflow.service.application.invoke.impl;

/** The POJO that toolapp.xml's automatic activity calls: it fails on a negative number. */
public class PojoDoubler {

	public static int twice(int n) {
		if (n < 0) {
			throw new IllegalArgumentException("negative: " + n);
		}
		return 2 * n;
	}
}
