/*
 * Builds the list of web-service WSDL URLs published on the local server. Each service path from
 * ServiceStatistics becomes an http URL on the local IP and HTTP port. It is then classed as
 * dynamic (name starts with "Dynamic."), static (name is a key of STATIC_WS_MAP, whose value
 * becomes the display name) or other. The list is ordered by type: static, then dynamic, then
 * other.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.allavan.sca.host.ServiceStatistics;
import com.allavan.system.ServerContext;
import com.peldelia.workflow.bizresource.manager.api.IWFWebServiceURLManager;
import com.peldelia.workflow.bizresource.manager.model.WFWebServiceURL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WFWebServiceURLManager implements IWFWebServiceURLManager {

	public List<WFWebServiceURL> getPublishedWSURL() {
		List<String> services = ServiceStatistics.getWebServiceURL();
		List<WFWebServiceURL> result = new ArrayList<WFWebServiceURL>();
		String ip = ServerContext.getInstance().getLocalIP();
		String port = String.valueOf(ServerContext.getInstance().getHttpPort());
		for (String service : services) {
			WFWebServiceURL wsURL = new WFWebServiceURL();
			wsURL.setUrl("http://" + ip + ":" + port + service + "?wsdl"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The service name is the part after the last slash, or the whole path when there is
			// no slash.
			String wsName = service.substring(service.lastIndexOf("/") + 1); //$NON-NLS-1$
			if (wsName.startsWith("Dynamic.")) { //$NON-NLS-1$
				wsURL.setWsType(WFWebServiceURL.DYNAMIC_WS);
				// replaceAll reads its pattern as a regex; "Dynamic.Order" becomes "Order".
				wsURL.setWsName(wsName.replaceAll("Dynamic.", "")); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (WFWebServiceURL.STATIC_WS_MAP.containsKey(wsName)) {
				wsURL.setWsType(WFWebServiceURL.STATIC_WS);
				wsURL.setWsName(WFWebServiceURL.STATIC_WS_MAP.get(wsName));
			} else {
				wsURL.setWsType(WFWebServiceURL.OTHER_WS);
				wsURL.setWsName(wsName);
			}
			result.add(wsURL);
			// Collections.sort is stable, so services of equal type keep their original order.
			Collections.sort(result, new Comparator<WFWebServiceURL>() {
				public int compare(WFWebServiceURL first, WFWebServiceURL second) {
					if (first.getWsType() == second.getWsType()) {
						return 0;
					}
					if (first.getWsType() < second.getWsType()) {
						return -1;
					}
					return 1;
				}
			});
		}
		return result;
	}

}
