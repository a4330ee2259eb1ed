/*
 * Copies tenant and XID values from the SOAP header of an incoming web-service call into the
 * per-request data context, and removes them again when the call ends. doBefore fills the context
 * and doFinally clears it; doAfter and doException do nothing.
 */
package com.allavan.workflow.api.helper;

import com.allavan.common.interceptor.IInterceptor;
import com.allavan.common.interceptor.context.IContext;
import com.allavan.data.datacontext.DataContextService;
import com.allavan.sca.webservice.interceptor.MessageContext;
import com.allavan.sca.webservice.interceptor.WebServiceInServiceContext;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;

import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPHeader;

public class WSInvokeInterceptorImpl implements IInterceptor {
	
	@Override
	public void doAfter(IContext context) {
	}

	@Override
	public void doBefore(IContext context) {
		// Any step that finds nothing, whether the context type, the message, the header or the
		// root element, ends doBefore silently and leaves the data context untouched.
		if (!(context instanceof WebServiceInServiceContext)) {
			return;
		}
		WebServiceInServiceContext ctx = (WebServiceInServiceContext) context;
		MessageContext msgctx = ctx.getMessage();
		if(null == msgctx) {
			return;
		}
		SOAPHeader header = msgctx.getEnvelope().getHeader();
		if (header == null) {
			return;
		}

		QName qname = new QName(WSContants.NAMESPACEURI, WSContants.HEADER_ROOT);
		OMElement rootElement = header.getFirstChildWithName(qname);
		if (rootElement == null) {
			return;
		}
		QName tokenName = new QName(WSContants.NAMESPACEURI, WSContants.HEADER_TENANT_TOKEN);
		QName tenantIDName = new QName(WSContants.NAMESPACEURI, WSContants.HEADER_TENANT_ID);
		QName xidName = new QName(WSContants.NAMESPACEURI, WSContants.HEADER_XID);
		String token = null;
		String id = null;
		String xid = null;
		// The children are matched by qualified name, and a repeated child overwrites the earlier
		// value, so the last occurrence wins.
		for (Iterator<OMElement> children = rootElement.getChildElements(); children.hasNext();) {
			OMElement next = children.next();
			if (next.getQName().equals(tenantIDName)) {
				id = next.getText();
			}
			if (next.getQName().equals(tokenName)) {
				token = next.getText();
			}
			if (next.getQName().equals(xidName)) {
				xid = next.getText();
			}
		}
		// The id and token are stored even when the header lacked them, so they may be null here.
		if (WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy()) {
			DataContextService.current().put(WSContants.HEADER_TENANT_ID, id);
			DataContextService.current().put(WSContants.HEADER_TENANT_TOKEN, token);
		}
		// IS_WS_INVOKE is set only in the same branch as XID, so the two keys are present
		// together.
		if(StringUtil.isNotNullAndBlank(xid)){
		    DataContextService.current().put("XID", xid);	
		    DataContextService.current().put("IS_WS_INVOKE", true);
		}    
	}
	
	@Override
	public void doException(IContext context) {
	}

	@Override
	public void doFinally(IContext context) {
		// Each key is removed in its own try block, so a failure on one still lets the others be
		// removed. Keys are removed even when doBefore never set them.
		try {
			DataContextService.current().remove(WSContants.HEADER_TENANT_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			DataContextService.current().remove(WSContants.HEADER_TENANT_TOKEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			DataContextService.current().remove("XID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			DataContextService.current().remove("IS_WS_INVOKE");
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public String getType() {
		return "__WebService_In";
	}

	public WSInvokeInterceptorImpl() {
	}
}
