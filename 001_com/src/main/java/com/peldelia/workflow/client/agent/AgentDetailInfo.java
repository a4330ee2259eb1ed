/*
 * Mutable holder that describes one agent item for display: a process or activity definition, its
 * name, its access mode and, for activities, the owning process. CreatAgentItems fills these
 * objects by index: its creatAgentProInfo overloads set process entries, and creatAgentActInfo
 * sets activity entries together with proDefID.
 */
package com.peldelia.workflow.client.agent;

public class AgentDetailInfo {
	   
	/**
	 * Fields are package-private and start as null; a field stays null unless a setter or
	 * same-package code assigns it, so proDefName and proDefID are each left empty for one of the
	 * two kinds of entry.
	 */
	String defID = null;                              //流程或活动ID
	String itemType = null;                           //定义指向类型 PROCESS ACTIVITY
	String defCHName = null;                                //流程或活动名称
	String accessType = null;                         //代理方式 ALL PART
	String proDefID = null;                               //活动所属流程ID
	String proDefName = null;                         //活动所属流程名称

	public String getAccessType()
	{
	      return accessType;
	}
	    
	public void setAccessType(String accessType) 
	{
		this.accessType = accessType;
	}
	    
   public String getDefID() 
   {
	   return defID;
	   }

   public void setDefID(String defID) 
   {
	this.defID = defID;
	}

   public String getItemType() 
  {
	return itemType;
	}

  public void setItemType(String itemType) 
 {
	this.itemType = itemType;
	}
    
   public String getProDefID() {
      return proDefID;
	 }
    
   public void setProDefID(String proDefID) 
   {
	this.proDefID = proDefID;
	 }
    
   public String getProDefName() 
  {
	return proDefName;
	  }
    
   public void setProDefName(String proDefName) 
  {
	this.proDefName = proDefName;
	 }

public String getDefCHName() 
 {
	return defCHName;
 }

public void setDefCHName(String defCHName)
 {
	this.defCHName = defCHName;
  }

}
