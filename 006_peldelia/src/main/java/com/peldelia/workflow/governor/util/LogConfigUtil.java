/*
 * Reads and edits the logger entries of a LogConfigModel for a log settings screen. The list
 * methods build Contribution, FlowAndBiz, Package and File rows. Each row's name is a logger key,
 * and its level is that logger's level, or an empty string when the model has no logger of that
 * name. The put and remove methods write changes back into the same model that the caller passes
 * in. Package and file lists come from an application management MBean and stay empty unless the
 * server context is embedded.
 */
package com.peldelia.workflow.governor.util;

import com.allavan.common.logging.mbean.LogConfigModel;
import com.allavan.internal.governor.MBeanFactory;
import com.allavan.internal.system.deploy.ContributionModel;
import com.allavan.internal.system.deploy.mbean.ApplicationMBean;
import com.allavan.system.ServerContext;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.logging.Log4jConfiguration.Log4jConfigModel;
import com.allavan.system.logging.Log4jConfiguration.Log4jConfigModel.LoggerModel;
import com.peldelia.governor.common.GovernorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 配置信息组件
 * 
 */
@Bizlet("")
public class LogConfigUtil {
	@Bizlet("")
	public static void putLogModel(LogConfigModel configModel,List<LoggerModel> models) throws Exception{
		// Puts the models in list order; a null list throws NullPointerException in the for-each
		// loop.
		for(LoggerModel model :models){
			configModel.putLoggerModel(model);
		}
	}
	@Bizlet("")
	public static List listSysLogModel(LoggerModel model1,LoggerModel model2,LoggerModel model3,LoggerModel model4,LoggerModel model5,
			LoggerModel model6,LoggerModel model7,LoggerModel model8,LoggerModel model9) throws Exception{
		LoggerModel[] array = new LoggerModel[]{model1,model2,model3,model4,model5,model6,model7,model8,model9};
		// Arrays.asList gives a fixed-size list backed by the array. It always has nine elements,
		// null arguments included, and add or remove throw UnsupportedOperationException.
		return Arrays.asList(array);
		
	}
	
	@Bizlet("")
	public static List listTraceLogModel(LoggerModel model1,LoggerModel model2,LoggerModel model3,LoggerModel model4,
	LoggerModel model5,LoggerModel model6,LoggerModel model7,LoggerModel model8,LoggerModel model9,LoggerModel model10,
	LoggerModel model11,LoggerModel model12,LoggerModel model13,LoggerModel model14,LoggerModel model15,LoggerModel model16,
	LoggerModel model17,LoggerModel model18,LoggerModel model19,LoggerModel model20,LoggerModel model21) throws Exception{
		LoggerModel[] array = new LoggerModel[]{model1,model2,model3,model4,model5,model6,model7,model8,model9,model10,
				model11,model12,model13,model14,model15,model16,model17,model18,model19,model20,model21	};
		// Same fixed-size list as listSysLogModel, here always twenty-one elements.
		return Arrays.asList(array);
	}
	
	@Bizlet("")
	public static List listContribution(LogConfigModel configModel,String ip,int port,String targetName,boolean isGroup,String appName) throws Exception{
		List<Contribution> continbutions = new ArrayList<Contribution>();
		Contribution newObject = null;
		//获取构件列表
		for (ContributionModel contribution : GovernorHelper.getAllContributions(ip, port, isGroup, targetName, appName)) {
			newObject = new Contribution();
			newObject.setName(contribution.getName());
			newObject.setDisplayName(contribution.getDisplayName());
			//获取显示级别
			LoggerModel model = configModel.getLoggerModel(contribution.getName());
			if (model != null) {
				newObject.setLevel(model.getLevel());
			} else {
				// An empty string marks a contribution with no logger entry of its own.
				newObject.setLevel("");
			}
			continbutions.add(newObject);
		}
		return continbutions;
	}
	
	@Bizlet("")
	public static List listFlowAndBiz(LogConfigModel configModel,String contributionName) throws Exception{
		List<FlowAndBiz> modules = new ArrayList<FlowAndBiz>();
		
		FlowAndBiz newObject = new FlowAndBiz();
		newObject.setDisplayName(FlowAndBiz.biz_logic);
		// For contributionName "demo" the key is engine_trace + "._bizlogic.demo"; the name set
		// here and the key looked up below must stay equal.
		newObject.setName(FlowAndBiz.engine_trace + "._bizlogic."+contributionName);
		newObject .setType(FlowAndBiz.biz_logic);
		//获取显示级别
		LoggerModel model = configModel
				.getLoggerModel(FlowAndBiz.engine_trace
						+ "._bizlogic."+contributionName);
		
		if (model != null) {
			newObject.setLevel(model.getLevel());
		} else {
			newObject.setLevel("");
		}
		modules.add(newObject);
		
		// The second row uses "._pageflow." in place of "._bizlogic.", so the result always has
		// exactly two rows, with business logic first.
		model = configModel
				.getLoggerModel(FlowAndBiz.engine_trace
						+ "._pageflow."+contributionName);
		newObject = new FlowAndBiz();
		newObject.setDisplayName(FlowAndBiz.flow_logic);
		newObject.setName(FlowAndBiz.engine_trace	+ "._pageflow."+contributionName);
		newObject.setType(FlowAndBiz.flow_logic);
		if (model != null) {
			newObject.setLevel(model.getLevel());
		} else {
			newObject.setLevel("");
		}
		modules.add(newObject);
		
		return modules;
		
	}
	
	@Bizlet("")
	public static List listPackage(LogConfigModel configModel,String ip,int port, String appName, String contributionName, String name,String type) throws Exception{
		List<com.peldelia.workflow.governor.util.Package> packageList = new ArrayList<com.peldelia.workflow.governor.util.Package>();
		Package newObject = null;
		// Outside an embedded server nothing is queried and an empty list is returned.
		if(ServerContext.getInstance().isEmbedded()){
			ApplicationMBean mbean = (ApplicationMBean)MBeanFactory.getMBean(ip,port,appName,null, "ApplicationManagementMBean", "management");
			String[] packages = mbean.listPackages(contributionName, type);
			for (String packagetmp : packages) {
				newObject = new Package();
				// The row name is the parent name, a dot, then the package; for example
				// "app.contrib" and "pkg" give "app.contrib.pkg", and that full name is the logger
				// key.
				newObject.setName(name+"."+packagetmp);
				newObject.setDisplayName(packagetmp);
				newObject.setType(type);
				newObject.setPackageName(packagetmp);
				//获取显示级别
				LoggerModel model = configModel.getLoggerModel(name+"."+packagetmp);
				if(model!=null){
					newObject.setLevel(model.getLevel());
				}else{
					newObject.setLevel("");
				}
				packageList.add(newObject);
			}
		}
		return packageList;
	}
	
	@Bizlet("")
	public static List listFile(LogConfigModel configModel, String ip, int port, String appName, String contributionName, String packageName, String name,String type) throws Exception{
		List<com.peldelia.workflow.governor.util.File> fileList = new ArrayList<com.peldelia.workflow.governor.util.File>();
		com.peldelia.workflow.governor.util.File newObject = null;
		if(ServerContext.getInstance().isEmbedded()){
			ApplicationMBean mbean = (ApplicationMBean)MBeanFactory.getMBean(ip,port,appName,null, "ApplicationManagementMBean", "management");
			// Lists the files of one package for the given type; row names extend name with a dot
			// and the file name, the same way listPackage does.
			String[] files = mbean.listFileNamesInPackage(contributionName,packageName,type);
			for (String filetmp : files) {
				newObject = new File();
				newObject.setName(name+"."+filetmp);
				newObject.setDisplayName(filetmp);
				newObject.setType(type);
				//获取显示级别
				LoggerModel model = configModel.getLoggerModel(name+"."+filetmp);
				if(model!=null){
					newObject.setLevel(model.getLevel());
				}else{
					newObject.setLevel("");
				}
				fileList.add(newObject);
			}
		}
		return fileList;
	}
	@Bizlet("")
	public static void putLogModel4Engine(LogConfigModel configModel,Map level) throws Exception{
		// Each map key is a logger name and its value is a level string; a non-String value throws
		// ClassCastException at the casts below.
		Set level_key = level.keySet();
		Iterator it = level_key.iterator();
		while(it.hasNext()){
			String tmpkey = (String)it.next();
			LoggerModel loggerModel = configModel.getLoggerModel(tmpkey);
			if(loggerModel != null){
				loggerModel.setLevel(((String)level.get(tmpkey)));
			}else{
				// A logger not yet in the model is created with the key as its name.
				loggerModel = new LoggerModel();
				loggerModel.setName(tmpkey);
				loggerModel.setLevel(((String)level.get(tmpkey)));
			}
			//复原时（即选择default时，将其移除）
			if("default".equals(((String)level.get(tmpkey)))){
				configModel.removeLoggerModel(tmpkey);
				continue;
			}
			// This put is what adds a newly created model; for an existing one it stores the
			// changed level again.
			configModel.putLoggerModel(loggerModel);
		}
	}
	
	@Bizlet("")
	public static void removeLogModel(LogConfigModel configModel,String loggerName[]) throws Exception{
			for(String name :loggerName){
				 configModel.removeLoggerModel(name);
			}
	}
	
	/**
	 * 向配置模型添加一个loggerModel
	 * @param configModel
	 * @throws Exception
	 */
	@Bizlet("")
	public static void putLogModel(LogConfigModel configModel,LoggerModel model) throws Exception{
		configModel.putLoggerModel(model);
	}
	
	@Bizlet("")
	public static void setAppenders(LoggerModel model,String[] appenders) throws Exception{
		// A null array leaves the model's appenders as they were.
		if(appenders != null){
			model.setAppender(appenders);
		}
	}
	
	@Bizlet("")
	public static Log4jConfigModel.LoggerModel getLoggerModel(LogConfigModel configModel,String[] loggerName) throws Exception{
			// Only the first name is used; an empty array throws ArrayIndexOutOfBoundsException.
			return configModel.getLoggerModel(loggerName[0]);
	}
}
