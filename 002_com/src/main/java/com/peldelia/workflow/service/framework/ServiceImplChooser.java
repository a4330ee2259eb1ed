/*
 * Picks the implementation class name for a service from its configuration groups.
 */
package com.peldelia.workflow.service.framework;

import com.allavan.infra.config.Configuration;

public interface ServiceImplChooser {
	public String getServiceImpl(Configuration.Group[] groups);
}
