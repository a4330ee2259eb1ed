/*
 * Interface for obtaining web display DOM data: a control document, a transition element and a
 * schema document.
 */
package com.peldelia.workflow.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface WebDisplayService {
    public Document getWebControlDOM() throws WFServiceException;

    public Element getTransitionNode() throws WFServiceException;

    public Document getSchemaWFGDOM() throws WFServiceException;
}
