package com.peldelia.workflow.service.application.invoke.impl;

import commonj.sdo.DataObject;

import java.util.Date;

/** The POJO that toolapp.xml's automatic activity calls: it fails on a negative number. */
public class PojoDoubler {

	public static int twice(int n) {
		if (n < 0) {
			// This is the failure that the ignore, join and interrupt tests rely on.
			throw new IllegalArgumentException("negative: " + n);
		}
		return 2 * n;
	}

	/** The process instance ID of the data object. */
	public static int idOf(DataObject processInst) {
		// The long ID is cut to int; the tests compare it with (int) procInstID.
		return (int) processInst.getLong("processInstID");
	}

	public static Date dayAfter(Date day) {
		// 86400000 ms is one day.
		return new Date(day.getTime() + 86400000L);
	}
}
