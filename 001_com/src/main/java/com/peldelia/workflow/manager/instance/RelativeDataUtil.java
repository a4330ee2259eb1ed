/*
 * Returns the relative data of one process instance as a single-line XML string with escaped
 * quotes. It finds the instance in the instance pool by ID and takes the XML text of its relative
 * data context. It copies every top-level child element of that document under a new root element,
 * then serializes the result. XML parse errors are rethrown as RuntimeException.
 */
package com.peldelia.workflow.manager.instance;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.system.annotation.Bizlet;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataContextEntity;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

@Bizlet
public class RelativeDataUtil {
	
    public String loadRelativeDataXml(long processInstID) {
    	WFProcessInstInternal processInstInternal = ServiceFactory.getInstancePool().findProcessInstanceByID(processInstID);
    	WFRelativeDataContextEntity relativeDataContext = processInstInternal.getProcessInstContext().getRelativeDataContextEntity();
    	IDataContext context = relativeDataContext.getDataContext();
        String xmlString = context.toString();
        
        Document newDom = null;
        String retXmlString = "";
        try {
            // The fresh root document receives imported or cloned copies, so the source document's
            // own root element and its attributes are dropped and only its child elements are
            // kept.
            newDom = XML.parseString("<root></root>");
            Document dom = XML.parseString(xmlString);
            List nodeList = XML.getAllChildElements(dom.getDocumentElement());
            
            // When the list is null or empty, the output is just the empty root element.
            if (nodeList != null) {
                for (int i = 0; i < nodeList.size(); i++) {
                    Node item = (Node) nodeList.get(i);
                    Node newItem = XML.importOrCloneNode(newDom, item);
                    newDom.getDocumentElement().appendChild(newItem);
                }
            }

            retXmlString = XML.node2String(newDom);
            // Escape double quotes and replace line breaks with spaces.
            retXmlString = StringUtil.replaceStr(retXmlString, "\"", "\\\"");
            // For example, an attribute written as id="a" becomes id=\"a\", and a CR LF pair
            // becomes two spaces, since each character is replaced on its own.
            retXmlString = StringUtil.replaceStr(retXmlString, "\r", " ");
            retXmlString = StringUtil.replaceStr(retXmlString, "\n", " ");
        } catch (XMLException e) {
            throw new RuntimeException(e);
        }
        return retXmlString;
    }
}
