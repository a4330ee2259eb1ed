package com.peldelia.workflow.service.bizresource.das;

import com.peldelia.workflow.service.persistence.XMLConfigLoader;

/**
 * Loads the object-relational mappings of the business-resource entities; they are read as the
 * engine's own (a mapping file beside each entity class).
 */
public class BizResConfigLoader extends XMLConfigLoader {
}
