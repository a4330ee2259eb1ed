package com.peldelia.workflow.manager.api.impl.tag;

/**
 * Base of the form fields the auto-form renders: the web tag library's
 * {@link com.peldelia.workflow.web.taglib.component.BaseField} (name, value, required flag, CSS
 * class, attribute writing).
 */
public abstract class BaseField extends com.peldelia.workflow.web.taglib.component.BaseField {
}
