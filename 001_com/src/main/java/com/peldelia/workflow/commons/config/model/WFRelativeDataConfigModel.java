package com.peldelia.workflow.commons.config.model;

import com.allavan.common.config.mbean.IConfigModel;

/**
 * Holds the relative data settings of the engine configuration; the configuration handler sets no
 * values on it.
 */
public class WFRelativeDataConfigModel implements IConfigModel {
}
