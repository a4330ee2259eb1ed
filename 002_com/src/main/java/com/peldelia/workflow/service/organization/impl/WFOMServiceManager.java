/*
 * Builds a map from participant type code to ParticipantType, fetched from the IWFOMService that
 * WFServiceFactory supplies.
 */
package com.peldelia.workflow.service.organization.impl;

import com.allavan.workflow.omservice.IWFOMService;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：OM服務管理類
 * 
 */
public class WFOMServiceManager {
	boolean init;

	private static String leafTypeCode = null;

	private HashMap<String, ParticipantType> typeMap;

	public HashMap<String, ParticipantType> getTypeMape() {
		// The map is rebuilt from the service on every call for which init is false.
		if (!this.init) {
			IWFOMService omService = WFServiceFactory.getService(IWFOMService.class);
			typeMap = new HashMap<String, ParticipantType>();
			List<ParticipantType> types = omService.getParticipantTypes();
			// A later type with the same code replaces an earlier one.
			for (ParticipantType type : types) {
				typeMap.put(type.getCode(), type);
			}
		}
		return typeMap;
	}

}
