/*
 * Exposes the workflow engine's settings as typed getters and setters over a Configuration store
 * that addresses each value by module, group and key, such as wfengine/mail/mailPort. Provider
 * getters read a class name from the store and create that class by reflection through
 * ClassUtil.newInstance on first use, then cache the object in this instance. The store reference
 * is static, so every instance reads and writes the same values. Which store that is depends on
 * construction: the Configuration constructor always replaces it, while the path constructor only
 * creates one when none exists yet. reload, save and merge all act on that shared store, and
 * WFConfigurationHelper keeps one instance of this class in a static field.
 */
package com.peldelia.workflow.commons.config;

import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Group;
import com.allavan.infra.config.Configuration.Module;
import com.allavan.infra.config.Configuration.Value;
import com.allavan.system.utility.ClassUtil;
import com.allavan.workflow.omservice.IWFOMService;
import com.peldelia.workflow.api.ITimeLimitCalculator;
import com.peldelia.workflow.api.IWorkListChangeNotifier;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.TimerService;
import com.peldelia.workflow.api.config.WFConfig;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.persistence.connection.ConnectionProvider;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * BPS 流程引擎扩展配置信息类
 * 
 * 
 */
public class WFConfiguration implements IWFConfiguration,IWFUpdateableConfiguration,Cloneable{
	/**
	 * 系统日志输出工具
	 */
	private static WFSysLogger logger = null;

	/**
	 * 数据库连接提供者
	 */
	private ConnectionProvider connProvider = null;
	/**
	 * 组织服务提供者
	 */
	private IWFOMService omService = null;
	/**
	 * 时间限额计算服务提供者
	 */
	private ITimeLimitCalculator timeLimitCalculator = null;
	/**
	 * 定时器服务提供者
	 */
	private TimerService timeService = null;
	
	/**
	 * 工作项变化通知
	 */
	private IWorkListChangeNotifier workListNotifier ;

	/**
	 * Shared by every instance because it is static, so a setter called through one instance is
	 * seen by all others.
	 */
	private static Configuration config;

	/**
	 * Installs conf as the shared store for all instances, replacing any earlier one, and creates
	 * the class-wide logger on the first construction only.
	 */
	public WFConfiguration(Configuration config) {
		this.config = config;
		if(logger==null){
			logger = WFSysLogger.getWFSysLogger(WFConfiguration.class);
		}
	}
	
	public WFConfiguration(String configPath){
		// If a store already exists from an earlier construction, configPath is ignored and that
		// store is reused, so only the first path-based construction parses a file.
		if(this.config == null)
			this.config = Configuration.initConfiguration(configPath);
		if(logger==null){
			logger = WFSysLogger.getWFSysLogger(WFConfiguration.class);
		}
	}

	/**
	 * Setters write straight into the shared store under the same module, group and key triple
	 * that the matching getter reads, so a value set here is returned by the getter at once.
	 */
	public void setEngineName(String configValue){
		this.config.setValue("wfengine", "startup", "engine_name", configValue);
	}

	/**
	 * 设置邮件服务器身份验证时使用的用户名
	 */
	public void setMailAuthLogin(String configValue) {
		this.config.setValue("wfengine", "mail", "authLogin", configValue);
	}

	/**
	 * 设置邮件服务器登录时使用的邮件地址
	 */
	public void setMailFrom(String configValue) {
		this.config.setValue("wfengine", "mail", "fromMail", configValue);
	}

	/**
	 * 设置邮件服务器登录时使用的用户名
	 */
	public void setMailFromName(String configValue) {
		this.config.setValue("wfengine", "mail", "fromName", configValue);
	}

	/**
  * 设置邮件服务器密码
  */
	public void setMailPassword(String configValue) {
		this.config.setValue("wfengine", "mail", "password", configValue);
	}

	/**
	 * 设置邮件服务器端口
	 */
	public void setMailPort(String configValue) {
		this.config.setValue("wfengine", "mail", "mailPort", configValue);
	}

	/**
	 * 设置邮件服务地址
	 */
	public void setMailServer(String configValue) {
		this.config.setValue("wfengine", "mail", "mailServer", configValue);
	}

	/**
  * 设置邮件服务器登录用户名
  */
	public void setMailUserName(String configValue) {
		this.config.setValue("wfengine", "mail", "username", configValue);
	}
	
	/**
	 * 设置工作项参与者履历策略
	 */
	public void setTransportStategy(String  configValue) {
		this.config.setValue("wfengine", "transport_history", "trans_strategy", configValue);
	}
	
	/**
	 * 设置参与者履历策略
	 */	
	public void setParticipantTransportStategy(String  configValue){
		this.config.setValue("wfengine", "transport_history", "parti_trans_strategy", configValue);
	}
	
	/**
	 * 设置参与者记录刷新时间表
	 */
	public void setTransportTimeList(String configValue) {
		this.config.setValue("wfengine", "transport_history", "time_list", configValue);
	}	

	/**
	 * 获得对应底层数据库的数据库连接提供者
	 */
	public ConnectionProvider getConnectionProvider() {
		// The provider is created only on the first call, from the class name under
		// wfdatabase/connection_provider/class, and is then cached in this instance. Reflective
		// failures are printed and swallowed, which leaves the field null, so null is returned and
		// the next call tries again. A class that does not implement ConnectionProvider fails the
		// cast with a ClassCastException, which is not caught here.
		if(this.connProvider == null){
			String className = this.config.getConfigValue("wfdatabase", "connection_provider", "class");
			try {
				this.connProvider = (ConnectionProvider) ClassUtil.newInstance(className, null);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (LinkageError e) {
				e.printStackTrace();
			}			
		}
		return this.connProvider;
	}

	public String getConnectionClass() {
		return this.config.getConfigValue("wfdatabase", "connection_provider", "class");
	}

	/**
	 * 获得DB2数据库标注（后缀）
	 */
	public String getDB2Appender() {
		return this.config.getConfigValue("wfdatabase", "feature", "db2appender");
	}

	/**
	 * 获得引擎启动时是否载入已发布流程
	 */
	public boolean getIsLoadProcess() {
		// Boolean.parseBoolean ignores case and yields false for anything other than "true",
		// including a missing or null value.
		String value = this.config.getConfigValue("wfengine", "startup", "is_load_process");
		return Boolean.parseBoolean(value);
	}

	/**
	 * 引擎启动，是否初始化主流程所使用的表相关联的数据
	 * <p>
	 * 返回“true”或者“false”的字符串值
	 * </p>
	 */
	public String getIsLoadRelativeData() {
		return this.config.getConfigValue("wfengine", "startup", "is_load_process");
	}

	public String getIsQryDefsCheckRight() {
		return this.config.getConfigValue("wfclient", "permission", "is_qry_defs_check_right");
	}

	/**
	 * 获得邮件服务器身份验证时使用的用户名
	 */
	public String getMailAuthLogin() {
		return this.config.getConfigValue("wfengine", "mail", "authLogin");
	}

	/**
	 * 获得邮件服务器登录时使用的邮件地址
	 */
	public String getMailFrom() {
		return this.config.getConfigValue("wfengine", "mail", "fromMail");
	}

	/**
	 * 获得邮件服务器登录时使用的用户名
	 */
	public String getMailFromName() {
		return this.config.getConfigValue("wfengine", "mail", "fromName");
	}

	/**
  * 获得邮件服务器密码
  */
	public String getMailPassword() {
		return this.config.getConfigValue("wfengine", "mail", "password");
	}

	/**
	 * 获得邮件服务器端口
	 */
	public String getMailPort() {
		return this.config.getConfigValue("wfengine", "mail", "mailPort");
	}

	/**
	 * 获得邮件服务地址
	 */
	public String getMailServer() {
		return this.config.getConfigValue("wfengine", "mail", "mailServer");
	}

	/**
  * 获得邮件服务器登录用户名
  */
	public String getMailUserName() {
		return this.config.getConfigValue("wfengine", "mail", "username");
	}

	/**
	 * 最大直接参与人个数
	 */
	public int getMaxDirectParticipantNum() {
		// Integer.parseInt throws NumberFormatException for a non-numeric or null value; neither
		// this getter nor the two below catch it, so a bad setting reaches the caller.
		String value = this.config.getConfigValue("wfengine", "event", "max_direct_parti_num");
		return Integer.parseInt(value);
	}

	/**
	 * 事件キュー内计算获得的最大工作项个数
	 */
	public int getMaxWorkItemNum() {
		String value = this.config.getConfigValue("wfengine", "event", "max_wi_num");
		return Integer.parseInt(value);
	}
	
	/**
	 * 获得最大事件数目设定值
	 */
	public int getMaxEventNum(){
		String value = this.config.getConfigValue("wfengine", "event", "max_event_num");
		return Integer.parseInt(value);
	}

	/**
	 * 获得组织模型服务提供者
	 */
	public IWFOMService getOMServiceProvider() {
		// Uses the same lazy per-instance caching as getConnectionProvider, keyed by
		// wfomservice/omservice_provider/class; setOMServiceProvider can later replace the cached
		// object.
		if(this.omService == null){
			String className = this.config.getConfigValue("wfomservice", "omservice_provider","class");
			try {
				this.omService = (IWFOMService) ClassUtil.newInstance(
						className, null);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (LinkageError e) {
				e.printStackTrace();
			}			
		}
		return this.omService;
	}

	/**
	 * Reads only the configured name; after setOMServiceProvider has replaced the cached provider,
	 * this name may no longer match the provider in use.
	 */
	public String getOMServiceClass() {
		return this.config.getConfigValue("wfomservice", "omservice_provider","class");
	}

	/**
	 * 获取工作项排序方式<br>
	 * 排序方式取值入下<br>
	 * "ASC" : ascend<br>
	 * "DESC": descend<br>
	 */
	public String getOrderType() {
		return this.config.getConfigValue("wfclient", "worklist", "orderType");
	}

	public boolean isWorkItemOrderAsc() {
		// The comparison is exact and case-sensitive, so "asc", or any value other than "ASC",
		// means descending; a null order type makes equals throw NullPointerException.
		if (this.getOrderType().equals("ASC"))
			return true;
		else
			return false;
	}

	/**
	 * 获得保存流程图的路径
	 */
	public String getProcessGraphImagePath() {
		return this.config.getConfigValue("wfclient", "processDefgraph", "image_path");
	}

	/**
	 * 流程图的后缀
	 */
	public String getProcessGraphImagePostfix() {
		return this.config.getConfigValue("wfclient", "processDefgraph", "postfix");
	}

	/**
	 * 流程图名，图片标记的分隔符
	 */
	public String getProcessGraphImageSeparator() {
		return this.config.getConfigValue("wfclient", "processDefgraph", "separator");
	}

	/**
	 * 获得保存流程实例图的路径
	 */
	public String getProcessInstGraphImagePath() {
		return this.config.getConfigValue("wfclient", "processInstgraph", "image_path");
	}

	/**
	 * 流程实例图的后缀
	 */
	public String getProcessInstGraphImagePostfix() {
		return this.config.getConfigValue("wfclient", "processInstgraph", "postfix");
	}

	/**
	 * 流程实例图名，图片标记的分隔符
	 */
	public String getProcessInstGraphImageSeparator() {
		return this.config.getConfigValue("wfclient", "processInstgraph", "separator");
	}

	/**
	 * 是否进行单人步骤检查
	 */
	public boolean getSinglePersonCheck() {
		String value = this.config.getConfigValue("wfengine", "event", "single_person_check");
		return Boolean.parseBoolean(value);
	}

	/**
	 * 获得时间表
	 */
	public String getTimeList() {
		return this.config.getConfigValue("wfengine", "transport_history", "time_list");
	}

	/**
	 * 获得Timer服务的提供者
	 */
	public com.peldelia.workflow.api.TimerService getTimerServiceProvider() {
		// The timer provider class name comes from wfengine/timer/time_service_provider; if
		// instantiation fails, null is returned and the lookup is repeated on the next call.
		if(this.timeService == null){
			String className = this.config.getConfigValue("wfengine", "timer", "time_service_provider");
			try {
				this.timeService = (TimerService) ClassUtil.newInstance(className,null);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (LinkageError e) {
				e.printStackTrace();
			}			
			
		}
		return this.timeService;
	}

	public String getTimerServiceClass() {
		return this.config.getConfigValue("wfengine", "timer", "time_service_provider");
	}

	/**
	 * 获得时间限额计算服务的提供者
	 *
	 * @return ITimeLimitCalculator
	 */
	public ITimeLimitCalculator getTimeLimitCalculatorProvider() {
		// Shares the timer group with the timer service but reads the
		// timelimit_calculator_provider key; caching and failure handling match the other
		// providers.
		if(this.timeLimitCalculator == null){
			String className = this.config.getConfigValue("wfengine","timer","timelimit_calculator_provider");
			try {
				this.timeLimitCalculator = (ITimeLimitCalculator) ClassUtil.newInstance(className,null);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (LinkageError e) {
				e.printStackTrace();
			}			
			
		}
		return this.timeLimitCalculator;
	}

	public String getTimeLimitCalculatorClass() {
		return this.config.getConfigValue("wfengine","timer","timelimit_calculator_provider");
	}

	/**
	 * 获得工作项参与者履历策略
	 */
	public String getTransStrategy() {
		return this.config.getConfigValue("wfengine", "transport_history", "trans_strategy");		
	}
	
	/**
	 * 获得参与者履历策略
	 */	
	public String getParticipantTransStrategy(){
		return this.config.getConfigValue("wfengine", "transport_history", "parti_trans_strategy");
	}
	
	/**
	 * 获得流程执行人xpath
	 * 
	 */
	public String getUserIdXpath(){
		return this.config.getConfigValue("wfclient", "session", "user_id_xpath");
	}
	
	/**
	 * 重新加载配置文件
	 */
	public void reload() {
		// Delegates to the shared store, so the reload refreshes values for every instance;
		// providers already cached in fields are not cleared and keep their earlier class.
		if(this.config!=null)
			this.config.reload();
	}

	/**
	 * 保存配置内容到文件
	 */
	public void save() {
		if(this.config!=null)
			this.config.save();
	}

	/**
	 * 将指定的配置内容合并到此对象内
	 * <p>
	 * 指定配置中出现的每个配置值都会写入当前配置。
	 * </p>
	 */
	public void merge(Configuration conf) {
		// Nothing happens when either store is null or when the incoming store has no modules.
		if(this.config==null || conf==null)
			return ;
		Map<String, Module> mergeModules = conf.getModules();
		if(mergeModules==null || mergeModules.isEmpty())
			return ;
		Collection<Module> c = mergeModules.values();
		Iterator<Module> modules = c.iterator();
		// Walks each module, then each of its groups, then each value, and writes every value into
		// the shared store under the same three names through setValue. Keys absent from conf keep
		// their current value. Example: if conf holds only wfengine/mail/mailPort = 25, that port
		// is set and every other setting stays as it was.
		while(modules.hasNext()){
			Module module = modules.next();
			Iterator<Group> groups = module.getGroups().values().iterator();
			while(groups.hasNext()){
				Group g = groups.next();
				Iterator<Value> values = g.getValues().values().iterator();
				while(values.hasNext()){
					Value v = values.next();
					this.config.setValue(module.getName(),g.getName(),v.getName(),v.getValue());
				}
			}
		}
		return ;
	}

	/**
	 * 获取支持扩展的字段。
	 * @param type 数据库类型
	 * @return String[9]
	 */
	public String[] getExtends4sql(DB_TYPE type) {
		String[] ret = null;
		String group = "extend_worklist_query";
		// The database type's name selects a group through extend_worklist_query/dbtype2group; a
		// blank or missing mapping returns null and no array is built.
		String extendsGroupName = config.getConfigValue(group, "dbtype2group", type.toString());
		if(StringUtil.isNullOrBlank(extendsGroupName)){
			return null;
		}else{
			boolean allNull = true;
			// Reads extend1 to extend9 from the mapped group into slots 0 to 8 and leaves blank
			// keys as null slots. Example: with only extend2 = "A" and extend5 = "B" set, the
			// result is [null, "A", null, null, "B", null, null, null, null]; with none set,
			// allNull stays true and null is returned.
			ret = new String[9];
			for(int i=0;i<ret.length;i++){
				String cfgVal =config.getConfigValue(group, extendsGroupName, "extend"+(i+1));
				if(com.allavan.system.utility.StringUtil.isNotNullAndBlank(cfgVal)){
					allNull = false;
					ret[i] = cfgVal;
				}
			}
			if(allNull){
				return null;
			}
		}
		
		return ret;
	}
	
	/**
	 * 获得是否启用工作项权限检测标识。
	 * @return String
	 */
	public String getIsCheckWIPermission() {
		return config.getConfigValue("wfclient", "permission", "check_all_workitem_right");
	}
	
	
	/**
	 * Parses the user workflow config from the classpath as GBK-encoded XML through WFConfig's
	 * class loader, without using the shared store; a parse failure is printed and null is
	 * returned.
	 */
	public static Document loadWFUserConfigDom(){
		Document ret = null;
		try {
			ret = XML.parseStreamWithEncode(WFConfig.class.getClassLoader(), "com/peldelia/workflow/api/config/wf_user_cfg.xml","GBK");
		} catch (XMLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int getMaxnodes() {
		// Unlike getMaxVarchar there is no fallback here, so a non-numeric maxnodes value throws
		// NumberFormatException.
		String value = this.config.getConfigValue("wfomservice", "ommodel", "maxnodes");
		return Integer.parseInt(value);
	}

	public String getClassName4AgentHandler(){
		return config.getConfigValue("wfagent_trigger", "agent_trigger_provider", "class");
	}

	/**
	 * 设置组织模型服务提供者。
	 * <p>
	 * 仅在ServiceFactory已实例化后生效
	 * </p>
	 * @param configValue
	 */
	public void setOMServiceProvider(String configValue) {
		// Before the factory exists, the call only logs a message and returns, leaving any cached
		// provider unchanged.
		if(!ServiceFactory.instanced){
			logger.log(20000, 
					"WFConfiguration.setOMServiceProvider(String configValue) method is invalied," +
					"because of BPS ServiceFactory hasn't been instanced.");
			return;
		}
		// Any cached provider is discarded and replaced by an instance of configValue;
		// ServiceFactory is re-initialized either way.
		this.omService = null;
		if(this.omService == null){
			try {
				// configValue is used directly as the class name; the stored
				// omservice_provider/class setting is not written, so getOMServiceClass keeps
				// returning the configured name.
				this.omService = (IWFOMService) ClassUtil.newInstance(
						configValue, null);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (LinkageError e) {
				e.printStackTrace();
			}			
		}
		ServiceFactory.initOMService();
	}

	/**
	 * 设置组织模型内格子最多节点数。
	 * @param configValue
	 */
	public void setMaxnodes(String configValue) {
		this.config.setValue("wfomservice", "ommodel", "maxnodes", configValue);
	}

	public String getMaxTier() {
		return this.config.getConfigValue("wfomservice", "fetch_leaf_participant", "max_tier");	
	}

	public int getMaxVarchar() {
		String value = this.config.getConfigValue("wfengine", "relativedata", "varchar_max");		
		// 2000 is the fallback when the stored text is not a parseable integer, for example "abc"
		// or null, which Integer.valueOf also rejects with NumberFormatException; the exception is
		// printed, not rethrown.
		int maxVarchar = 2000;
		try{
			maxVarchar = Integer.valueOf(value);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return maxVarchar;
	}

	public void setVarcharMax(String configValue) {
		this.config.setValue("wfengine", "relativedata", "varchar_max", configValue);
	}

	public String getWorkListNotifyEnabled() {
		return config.getConfigValue("worklist_change_notify", "listener_class", "is_notify");
	}

	public IWorkListChangeNotifier getWorkListChangeProvider() {
		// Unlike the other providers, catching Throwable also absorbs ClassCastException and
		// linkage errors, so any failure ends in null. A blank class name returns null before
		// anything is cached, so the setting is read again on every call.
		if(this.workListNotifier == null){
			try {
				String className = config.getConfigValue("worklist_change_notify","listener_class","name");
				if(StringUtil.isNullOrBlank(className)){
					return null;
				}
				this.workListNotifier = (IWorkListChangeNotifier) ClassUtil.newInstance(className, null);
			} catch (Throwable e) {
				e.printStackTrace();
			}			
		}
		return this.workListNotifier;
	}

	/**
	 * Cluster settings live in wfcluster/wfcache and are all returned as raw strings, which
	 * callers must parse themselves.
	 */
	public void setClusterEnabled(String configValue) {
		config.setValue("wfcluster", "wfcache", "enable", configValue);
	}
	public String getClusterEnabled() {
		return config.getConfigValue("wfcluster", "wfcache", "enable");
	}

	public String getClusterAgentCacheMaxNodes() {
		return config.getConfigValue("wfcluster", "wfcache", "agent_cache_max_nodes");
	}

	public String getClusterDefStoreStrategy() {
		return config.getConfigValue("wfcluster", "wfcache", "def_store_strategy");
	}

	public String getClusterInstPoolMaxNodes() {
		return config.getConfigValue("wfcluster", "wfcache", "inst_cache_max_nodes");
	}

	public String getClusterMaxMessageCacheSize() {
		return config.getConfigValue("wfcluster", "wfcache", "max_message_size");
	}

	public String getClusterHearbeatInterval() {
		return config.getConfigValue("wfcluster", "wfcache", "heartbeat_interval");
	}

	public String getEngineName() {
		return config.getConfigValue("wfengine", "startup","engine_name");
	}
	
	
	public String getMailReceiver(){
		return config.getConfigValue("wfengine", "mail","emailReceiver");
	}
}
