/*
 * Empty abstract PersistentObject base that the three Inst entities extend.
 */
package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.peldelia.workflow.service.das.model.notify.PersistentObject;

public abstract class WFBizCachedResource extends PersistentObject {

}
