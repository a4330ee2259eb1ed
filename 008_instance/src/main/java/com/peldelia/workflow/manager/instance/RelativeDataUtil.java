/*
 * Fetches a process instance's related-data XML from the BPS web-service manager, copies each
 * child element of its root under a new root, and returns the result as one line of text with
 * double quotes escaped.
 */
package com.peldelia.workflow.manager.instance;

import com.allavan.system.annotation.Bizlet;
import com.peldelia.bps.workspace.frame.common.WSServiceClientFacade;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

@Bizlet
public class RelativeDataUtil {
    public String loadRelativeDataXml(long processInstID) {
        String xmlString = WSServiceClientFacade.getBPSWSManager().getRelaDataString(processInstID);
        Document newDom = null;
        String retXmlString = "";
        try {
            // Because this new empty root replaces the source root, the output keeps only the
            // source root's child elements.
            newDom = XML.parseString("<root></root>");
            // 添加节点
            Document dom = XML.parseString(xmlString);
            List nodeList = XML.getAllChildElements(dom.getDocumentElement());

            if (nodeList != null) {
                for (int i = 0; i < nodeList.size(); i++) {
                    Node item = (Node) nodeList.get(i);
                    Node newItem = XML.importOrCloneNode(newDom, item);
                    newDom.getDocumentElement().appendChild(newItem);
                }
            }
            retXmlString = XML.node2String(newDom);
            // 处理特殊字符
            retXmlString = StringUtil.replaceStr(retXmlString, "\"", "\\\"");
            retXmlString = StringUtil.replaceStr(retXmlString, "\r", " ");
            retXmlString = StringUtil.replaceStr(retXmlString, "\n", " ");
            return retXmlString;
        } catch (XMLException e) {
            // Parse and serialization failures are rethrown unchecked, with the XMLException as
            // the cause.
            throw new RuntimeException(e);
        }
    }
}
