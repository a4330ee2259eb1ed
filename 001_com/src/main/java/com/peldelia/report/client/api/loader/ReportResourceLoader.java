/*
 * Keeps two static maps, both keyed by a report's qualified name derived from an erd resource's
 * URI: one maps to the design file path, the other to the owning contribution's name. load applies
 * a change batch in order (added, then modified, then removed), so a name that is both modified
 * and removed in one batch ends up absent. getDesignPath and getContributionName read these maps
 * and return null for unknown names.
 */
package com.peldelia.report.client.api.loader;

import com.peldelia.ext.runtime.resource.loader.IModelLoader;
import com.peldelia.ext.runtime.resource.model.IModelResource;
import com.peldelia.ext.runtime.resource.model.IResourceCollection;

import java.util.HashMap;
import java.util.Map;

/**
 * 报表设计文件(erd)的model loader，由ReportContributionListener注册。
 */
public class ReportResourceLoader implements IModelLoader {

	/** 报表设计文件的扩展名 */
	public static String REPORT_DESIGN_SUFFIX = "erd";
	
	/** 报表设计文件的全路径 */
	private static Map<String,String> reportDesignMap = new HashMap<String,String>();

	/** 报表设计文件所在的contriution */
	private static Map<String,String> contributionNameMap = new HashMap<String,String>();
	
	/**
	 * @return false.
	 */
	public boolean isSupportLazyLoading() {
		return false;
	}

	/**
	 * 当erd文件新增、更新、删除时的回调方法
	 */
	public void load(IResourceCollection modelResource) {
		// Added and modified resources are handled the same way: both put entries, so a later
		// entry for the same name replaces the earlier path and contribution.
		IModelResource[] resources = modelResource.addedModel();
		for(IModelResource resource: resources){
			//如果是报表设计文件
			if(isReportDesign(resource)) {
				//获取erd得全限定名
				String qualifiedName = uri2QualifiedName(resource.getURI());
				String path = resource.getPath();
				//如果全限定名不存在或是路径不存在，则跳过
				if(qualifiedName==null || path==null){
					continue;
				}
				//放入map中
				reportDesignMap.put(qualifiedName, path);
				//放入map中
				contributionNameMap.put(qualifiedName, resource.getOwnerContribution().getName());
			}
		}
		
		resources = modelResource.modifiedModel();
		for(IModelResource resource: resources){
			//如果是报表设计文件
			if(isReportDesign(resource)) {
				//获取erd得全限定名
				String qualifiedName = uri2QualifiedName(resource.getURI());
				String path=resource.getPath();
				//如果全限定名不存在或是路径不存在，则跳过
				if(qualifiedName==null || path==null){
					continue;
				}
				//放入map中
				reportDesignMap.put(qualifiedName,path);
				contributionNameMap.put(qualifiedName, resource.getOwnerContribution().getName());
			}
		}
		
		// Removal needs only the name, so a resource with a null path is still removed.
		resources = modelResource.removedModel();
		for(IModelResource resource: resources){
			//如果是报表设计文件
			if(isReportDesign(resource)) {
				//获取erd得全限定名
				String qualifiedName = uri2QualifiedName(resource.getURI());
				//如果全限定名不存在，则跳过
				if(qualifiedName==null){
					continue;
				}
				//从map中移除
				reportDesignMap.remove(qualifiedName);
				contributionNameMap.remove(qualifiedName);
			}
		}
	}
	
	private boolean isReportDesign(IModelResource resource) {
		String ext = resource.getSuffix();
		// The match ignores case, so both "ERD" and "erd" suffixes count as report designs.
		if (REPORT_DESIGN_SUFFIX.equalsIgnoreCase(ext)) {
			return true;
		}else{
			return false;
		}
	}
	
	private String uri2QualifiedName(String URI){
		if(URI==null){
			return null;
		}
		String qualifiedName=URI;
		// The text from the last "erd" onward is cut off, together with the character before it.
		// For example, "com/peldelia/demo/Sales.erd" becomes "com/peldelia/demo/Sales" and then
		// "com.peldelia.demo.Sales".
		int idx=qualifiedName.lastIndexOf(REPORT_DESIGN_SUFFIX);
		// When "erd" does not occur, or occurs only at the very start, nothing is cut and only the
		// separators change: "com/demo/Report" gives "com.demo.Report".
		if(idx>0){
			qualifiedName=qualifiedName.substring(0,idx-1);
		}
		// Both slash styles become dots, so URL-style and backslash paths map to the same name.
		qualifiedName=qualifiedName.replace('/', '.');
		qualifiedName=qualifiedName.replace('\\', '.');
		return qualifiedName;
	}
	
	/**
	 * 根据报表的全限定名返回报表设计文件的全路径
	 * @param reportQualifiedName
	 * @return
	 */
	public static String getDesignPath(String reportQualifiedName){
		// Returns null until load has seen the design, and again after the design is removed.
		return reportDesignMap.get(reportQualifiedName);
	}
	
	/**
	 * 根据报表的全限定名返回报表设计文件所在的contributionName
	 * @param reportQualifiedName
	 * @return
	 */
	public static String getContributionName(String reportQualifiedName){
		// Kept in step with reportDesignMap: load always puts and removes both maps together.
		return contributionNameMap.get(reportQualifiedName);
	}

}
