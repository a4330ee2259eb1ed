/*
 * Converts between selected process or activity entries and workflow agent items, and builds
 * display rows for an agent setup page. creatWFAgentItem turns selections into WFAgentItem arrays,
 * and setAccessType fills per-process access types for partial agents. The creatAgent*Info methods
 * write AgentDetailInfoMgr rows into a caller-owned array at a caller-supplied index. creatOptions
 * and creatOptionsHidden turn existing agent items back into display strings and into selection
 * objects at matching indexes, so both arrays line up entry by entry.
 */
package com.peldelia.workflow.manager.agent;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.workflow.api.IWFDefinitionQueryManager;
import com.allavan.workflow.api.impl.WFDefinitionQueryManager;
import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFAgentItem;
import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.util.CalenderUtil;

import java.util.ArrayList;

@Bizlet("WFAgentItem")
public class CreatAgentItemsMgr {
	
	/**
	 * 根据列表中被勾选的流程或者活动选项创建WFAgentItem[]
	 * @param idtype  流程或活动选项
	 * @param agtype  代理方式(ALL或PART)
	 * @return 代理项目数组
	 * @throws WFServiceException 
	 */
	@Bizlet(value = "创建WFAgentItem", params = { 
			@BizletParam(index = 0, paramAlias = "代理项ID和类型"),
			@BizletParam(index = 1, paramAlias = "代理方式(ALL:完全代理，PART:部分代理)")
		})
	public WFAgentItem[] creatWFAgentItem(SeledProcessActivityMgr[] idtype,String agtype) throws WFServiceException {
		// An empty or null selection yields null rather than an empty array, so callers must check
		// for null.
		if(null==idtype||idtype.length<=0){
			return null;
		}	
		// The check is exact and case-sensitive, and a null agtype also throws; it runs before any
		// array is allocated.
		if(!"ALL".equals(agtype)&&!"PART".equals(agtype)){
			throw new WFServiceException("agtype not equals ALL or PART");
		}		
		int n = idtype.length;
		WFAgentItem[] wfagits = new WFAgentItem[n];
		// Under ALL every item gets access type "ALL". Under PART the access type is left unset,
		// so setAccessType can assign each process its own value afterwards.
		if("ALL".equals(agtype)){
			for(int i=0;i<n;i++){
				wfagits[i] = new WFAgentItem();
				wfagits[i].setItemID(idtype[i].getId());
				wfagits[i].setItemType(idtype[i].getType());
				wfagits[i].setAccessType("ALL");
			}
		}else{
			for(int i=0;i<n;i++){
				wfagits[i] = new WFAgentItem();
				wfagits[i].setItemID(idtype[i].getId());
				wfagits[i].setItemType(idtype[i].getType());
			}
		}		
		return wfagits;
	}
	
	/**
	 * 创建代理流程详细信息
	 * 
	 * @param agentInfo --代理的详细信息数组
	 * @param wfProDef --需要被代理的流程
	 * @param accessType --流程的操作权限
	 * @param n --递增变量
	 * @throws WFServiceException 
	 */
	@Bizlet(value = "创建代理流程详细信息", params = { 
			@BizletParam(index = 0, paramAlias = "代理详细信息数组"),
			@BizletParam(index = 1, paramAlias = "流程定义对象"),
			@BizletParam(index = 2, paramAlias = "操作权限"),
			@BizletParam(index = 3, paramAlias = "递增变量")
	})
	public void creatAgentProInfo(AgentDetailInfoMgr[] agentInfo,WFProcessDefine wfProDef,String accessType,int n) throws WFServiceException{
		if(wfProDef==null){
			throw new WFServiceException("wfProDef is null");
		}
		// n is the caller's running position: any entry already at n is replaced, and an n outside
		// the array throws ArrayIndexOutOfBoundsException.
		agentInfo[n]=new AgentDetailInfoMgr(); 
		// The numeric definition ID is stored as a string so it can be compared with WFAgentItem
		// item IDs, which are strings.
		agentInfo[n].setDefID(String.valueOf(wfProDef.getProcessDefID()));
		agentInfo[n].setItemType("PROCESS");
		agentInfo[n].setDefCHName(wfProDef.getProcessChName());
		agentInfo[n].setProDefName(wfProDef.getProcessDefName());
		agentInfo[n].setAccessType(accessType);
	}
	
	/**
	 * 创建代理流程详细信息
	 * 
	 * @param agentInfo --代理的详细信息数组
	 * @param wfProDef --需要被代理的流程
	 * @param n --递增变量
	 * @throws WFServiceException 
	 */
	@Bizlet(value = "创建代理流程详细信息", params = { 
			@BizletParam(index = 0, paramAlias = "代理详细信息数组"),
			@BizletParam(index = 1, paramAlias = "流程定义对象"),
			@BizletParam(index = 2, paramAlias = "递增变量")
	})
	public void creatAgentProInfo(AgentDetailInfoMgr[] agentInfo,WFProcessDefine wfProDef,int n) throws WFServiceException{
		if(wfProDef==null){
			throw new WFServiceException("wfProDef is null");
		}
		// Unlike the overload with accessType, this leaves the row's access type null.
		agentInfo[n]=new AgentDetailInfoMgr(); 
		agentInfo[n].setDefID(String.valueOf(wfProDef.getProcessDefID()));
		agentInfo[n].setItemType("PROCESS");
		agentInfo[n].setDefCHName(wfProDef.getProcessChName());
		agentInfo[n].setProDefName(wfProDef.getProcessDefName());
	}
	
	/**
	 * 创建代理流程详细信息
	 * 
	 * @param agentInfo --代理的详细信息数组
	 * @param wfProDef --需要被代理的流程
	 * @param n --递增变量
	 * @param oldagits --原有的代理项
	 * @throws WFServiceException 
	 */
	@Bizlet(value = "创建代理流程详细信息", params = { 
			@BizletParam(index = 0, paramAlias = "代理详细信息数组"),
			@BizletParam(index = 1, paramAlias = "流程定义对象"),
			@BizletParam(index = 2, paramAlias = "递增变量"),
			@BizletParam(index = 3, paramAlias = "原有的代理项")
	})
	public void creatAgentProInfo(AgentDetailInfoMgr[] agentInfo,WFProcessDefine wfProDef,int n,ArrayList<WFAgentItem> oldagits) throws WFServiceException{
		if(wfProDef==null){
			throw new WFServiceException("wfProDef is null");
		}
		agentInfo[n]=new AgentDetailInfoMgr(); 
		String defid = String.valueOf(wfProDef.getProcessDefID());
		agentInfo[n].setDefID(defid);
		agentInfo[n].setItemType("PROCESS");
		agentInfo[n].setDefCHName(wfProDef.getProcessChName());
		agentInfo[n].setProDefName(wfProDef.getProcessDefName());
		// With several matching old items the last one wins; with none, the access type stays
		// null.
		if(oldagits!=null){
			int m =oldagits.size();
			for(int i=0;i<m;i++ ){
				// Only process items with the same ID text match, e.g. defid "12" matches an item
				// of type PROCESS with item ID "12".
				if("PROCESS".equals(oldagits.get(i).getItemType())&&defid.equals(oldagits.get(i).getItemID())){
					agentInfo[n].setAccessType(oldagits.get(i).getAccessType());
				}
			}
		}
	}
	
	/**
	 * 设置完全代理与部分代理时，流程的操作权限
	 * 
	 * @param agItem --代理项的数组
	 * @param access --流程的操作权限的数组
	 * @throws WFServiceException 
	 */
	@Bizlet(value = "设置流程操作权限", params = { 
			@BizletParam(index = 0, paramAlias = "代理项"),
			@BizletParam(index = 1, paramAlias = "流程操作权限")
	})
	public void setAccessType(WFAgentItem[] agItem,String[] access) throws WFServiceException{
		if(agItem==null){
			throw new WFServiceException("agItem is null");
		}
		// A null access array leaves every item's access type unchanged.
		if(access==null){
			return;
		}
		// n counts only process items, so access[k] goes to the k-th process item. Example: items
		// [PROCESS, ACTIVITY, PROCESS] with access ["A","B"] give the first "A" and the third "B".
		// access needs at least as many entries as there are process items.
		int n=0;
		for(int i=0;i<agItem.length;i++){
			if("PROCESS".equals(agItem[i].getItemType())){
				agItem[i].setAccessType(access[n]);
				n++;
			}
		}		
	}
	
	/**
	 * 创建代理活动详细信息
	 * 
	 * @param agentInfo --代理的详细信息数组
	 * @param wfActDef --需要被代理的活动
	 * @param defid --活动所属流程ID
	 * @param n --递增变量
	 * @throws WFServiceException 
	 */
	@Bizlet(value = "创建代理活动详细信息", params = { 
			@BizletParam(index = 0, paramAlias = "代理详细信息数组"),
			@BizletParam(index = 1, paramAlias = "活动定义对象"),
			@BizletParam(index = 2, paramAlias = "活动所属流程ID"),
			@BizletParam(index = 3, paramAlias = "递增变量")
	})
	public void creatAgentActInfo(AgentDetailInfoMgr[] agentInfo,WFActivityDefine wfActDef,long defid,int n) throws WFServiceException{
		if(wfActDef==null){
			throw new WFServiceException("wfActDef is null");
		}
		agentInfo[n]=new AgentDetailInfoMgr(); 
		agentInfo[n].setDefID(String.valueOf(wfActDef.getId()));
		agentInfo[n].setItemType("ACTIVITY");
		agentInfo[n].setDefCHName(wfActDef.getName());
		// defID holds the activity ID here, so the owning process is kept separately in proDefID.
		agentInfo[n].setProDefID(String.valueOf(defid));
	}
	
	/**
	 * 创建代理项显示信息
	 * 
	 * @param agits --代理项信息
	 * @return 代理项显示信息
	 */
	@Bizlet(value = "创建代理项显示信息", params = { 
			@BizletParam(index = 0, paramAlias = "代理项信息")
	})
	public String[] creatOptions(ArrayList<WFAgentItem> agits){
		if(null==agits||agits.size()<=0){
			return null;
		}
		int n= agits.size();
		String listSelect[]= new String[n];
		IWFDefinitionQueryManager defManager = new WFDefinitionQueryManager();
		for(int i=0;i<n;i++){
			String id = agits.get(i).getItemID();
			String type = agits.get(i).getItemType();
			// Each entry reads id&name&type, e.g. "12&Leave&PROCESS". When the lookup throws a
			// caught exception, the name part is skipped, giving "12&PROCESS".
			String temp=id+"&";
			if("PROCESS".equals(type)){
				try {
					WFProcessDefine prodef = defManager.queryProcessByID(Long.parseLong(id));
					temp += prodef.getProcessChName()+"&";
				} catch (WFServiceException e) {		
					e.printStackTrace();
				} catch (NumberFormatException e){
					e.printStackTrace();
				}
				
			}else{
				//$前面是流程ID，后面是活动ID
				try {
					// The id must contain '$'. The text after it is parsed as a long and passed
					// first, and the text before it is passed as the second argument.
					WFActivityDefine actdef = defManager.getActivity(Long.parseLong(id.substring(id.indexOf("$")+1)),
							id.substring(0,id.indexOf("$")));
					temp+=actdef.getName()+"&";
				} catch (WFServiceException e) {		
					e.printStackTrace();
				}catch (NumberFormatException e){
					e.printStackTrace();
				}
				
			}
			// The type is always appended last, even when the name lookup failed.
			temp+=type;
			listSelect[i]=temp;
		}
		return listSelect;
	}
	
	/**
	 * 创建代理项隐藏信息
	 * 
	 * @param agits --代理项信息
	 * @return 代理项隐藏信息
	 */
	@Bizlet(value = "创建代理项隐藏信息", params = { 
			@BizletParam(index = 0, paramAlias = "代理项信息")
	})
	public SeledProcessActivityMgr[] creatOptionsHidden(ArrayList<WFAgentItem> agits){
		if(null==agits||agits.size()<=0){
			return null;
		}
		int n= agits.size();
		// The same index as creatOptions refers to the same agent item, and the result is in the
		// form creatWFAgentItem accepts.
		SeledProcessActivityMgr listSelect[]= new SeledProcessActivityMgr[n];
		for(int i=0;i<n;i++){
			listSelect[i] = new SeledProcessActivityMgr();
			listSelect[i].setId(agits.get(i).getItemID());
			listSelect[i].setType(agits.get(i).getItemType());
		}
		return listSelect;
	}
	
	/**
	 * @return 当前时间字符串
	 */
	@Bizlet("获取当前时间")
	public String getCurrentTime(){
		String currentTime = "";
		// Formatting of the millisecond timestamp is left to CalenderUtil.
		currentTime = CalenderUtil.getTimeString(System.currentTimeMillis());
		return currentTime;
	}
}
