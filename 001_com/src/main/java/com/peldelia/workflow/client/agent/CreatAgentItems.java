/*
 * Bizlet helpers that convert between the client's selected process/activity items and WFAgentItem
 * objects, and build AgentDetailInfo rows for display. creatWFAgentItem and setAccessType build
 * and configure agent items. The creatAgentProInfo and creatAgentActInfo methods each fill one
 * slot of a caller-owned array at a caller-supplied index. creatOptions and creatOptionsHidden
 * turn a list of existing items into parallel visible and hidden option arrays that share the same
 * order. getCurrentTime formats the system clock for display.
 */
package com.peldelia.workflow.client.agent;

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

@Bizlet ("WFAgentItem")
public class CreatAgentItems {
	
	@Bizlet ( value = "创建WFAgentItem", params = { 
		@BizletParam ( paramAlias = "代理项ID和类型", index=0 ),
		@BizletParam ( paramAlias = "代理方式(ALL:完全代理，PART:部分代理)", index=1 )
		 } )
	public WFAgentItem[] creatWFAgentItem( SeledProcessActivity[] idtype, String agtype )throws WFServiceException
	{
		// A null or empty selection returns null rather than an empty array.
		if( ( null != idtype ) && ( idtype.length > 0 ) )
		{
			// agtype is checked before any item is built, so a bad value creates nothing.
			if ( !"ALL".equals( agtype ) && !"PART".equals( agtype ))
			{
				throw new WFServiceException("agtype not equals ALL or PART");
			}
			int n = idtype.length;
			WFAgentItem[] wfagits = new WFAgentItem[n];
			if ( "ALL".equals(agtype) )
			{
				// The loop walks backwards, but because it writes slot i-1 from input i-1, the
				// output keeps the input order.
				for ( int i = n; i > 0; i-- )
				{
					wfagits[ i-1 ] = new WFAgentItem();
					wfagits[ i-1 ].setItemID( idtype[ i-1 ].getId() );
					wfagits[ i-1 ].setItemType( idtype[ i-1 ].getType() );
					wfagits[ i-1 ].setAccessType( "ALL" );
				}
			}
			else
			{
				// In PART mode the access type is left unset here; setAccessType can later assign
				// it to PROCESS items.
				for ( int i = n; i > 0; i-- )
				{
					wfagits[ i-1 ] = new WFAgentItem();
					wfagits[ i-1 ].setItemID( idtype[ i-1 ].getId() );
					wfagits[ i-1 ].setItemType( idtype[ i-1 ].getType() );
				}
			}
			return wfagits;
		}
		else
		    return null;
	}
	
	@Bizlet(value = "创建代理流程详细信息",params = {
	@BizletParam ( paramAlias ="代理详细信息数组", index=0 ),
	@BizletParam ( paramAlias ="流程定义对象", index=1 ), 
	@BizletParam ( paramAlias ="操作权限", index=2 ), 
	@BizletParam ( paramAlias ="递增变量", index=3 ) 
	})                  
	public void creatAgentProInfo(
			AgentDetailInfo[] agentInfo,
			WFProcessDefine wfProDef,
			String accessType,
			int n ) throws WFServiceException
	{
		if( wfProDef == null )
         throw new WFServiceException("wfProDef is null");
		// The caller owns agentInfo and must size it so that index n is in range; any existing
		// entry at n is replaced.
		agentInfo[n] = new AgentDetailInfo();
		agentInfo[n].setDefID( String.valueOf( wfProDef.getProcessDefID() ) );
		agentInfo[n].setItemType( "PROCESS" );
		agentInfo[n].setDefCHName( wfProDef.getProcessChName() );
		agentInfo[n].setProDefName( wfProDef.getProcessDefName() );
		agentInfo[n].setAccessType( accessType );
	}
	
	@Bizlet(value = "创建代理流程详细信息",params = {
	@BizletParam ( paramAlias ="代理详细信息数组", index=0 ),
	@BizletParam ( paramAlias ="流程定义对象", index=1 ),
	@BizletParam ( paramAlias ="递增变量", index=2 )
	})
	public void creatAgentProInfo(
			AgentDetailInfo[] agentInfo,
			WFProcessDefine wfProDef,
			int n )throws WFServiceException
	{
		if( wfProDef == null )
        throw new WFServiceException("wfProDef is null");
		agentInfo[n] = new AgentDetailInfo();
		// The numeric process definition ID is stored as a string so it can be compared with the
		// string item IDs of agent items.
		String defid = String.valueOf( wfProDef.getProcessDefID() );
		agentInfo[n].setDefID( defid );
		agentInfo[n].setItemType( "PROCESS" );
		agentInfo[n].setDefCHName( wfProDef.getProcessChName() );
		agentInfo[n].setProDefName( wfProDef.getProcessDefName() );
	}
	
	@Bizlet(value = "创建代理流程详细信息",params = {
	@BizletParam ( paramAlias ="代理详细信息数组", index=0 ),
	@BizletParam ( paramAlias ="流程定义对象", index=1 ),
	@BizletParam ( paramAlias ="递增变量", index=2 ),
	@BizletParam ( paramAlias ="原有的代理项", index=3 )	
	} )
	public void creatAgentProInfo(
			AgentDetailInfo[] agentInfo,
			WFProcessDefine wfProDef,
			int n,
			ArrayList<WFAgentItem> oldagits)throws WFServiceException
	{
		if( wfProDef == null )throw new WFServiceException("wfProDef is null");
		agentInfo[n] = new AgentDetailInfo();
		String defid = String.valueOf( wfProDef.getProcessDefID() );
		agentInfo[n].setDefID( defid );
		agentInfo[n].setItemType( "PROCESS" );
		agentInfo[n].setDefCHName( wfProDef.getProcessChName() );
		agentInfo[n].setProDefName( wfProDef.getProcessDefName() );
		// The access type is copied from an old PROCESS item with the same ID; if several match,
		// the last one wins, and with no match it stays null.
		if (null != oldagits)
		{
			int m = oldagits.size();
			for(int i = 0; i < m; i++)
			{
				if("PROCESS".equals( oldagits.get(i).getItemType()) && defid.equals( oldagits.get(i).getItemID()) )
				{
					agentInfo[n].setAccessType( oldagits.get(i).getAccessType() );
				}
			}
		}
	}
	
	/*
	 * @param   agItem	代理项信息对象
	 * @param   access		该代理项的操作权限
	 */
	@Bizlet(value = "设置流程操作权限",params = {
	@BizletParam ( paramAlias ="代理项", index=0 ),
	@BizletParam ( paramAlias ="流程操作权限", index=1 )
	})
	public void setAccessType( WFAgentItem[] agItem, String[] access)throws WFServiceException
	{
		if( null ==agItem )
		{
			throw new WFServiceException("agItem is null");
		}
		if( null == access )
		{
			return;
		}
		
		// n counts only PROCESS items, so access must hold one entry for each of them, in order;
		// ACTIVITY items are skipped. For example, items [PROCESS, ACTIVITY, PROCESS] with access
		// ["ALL", "PART"] set item 0 to ALL and item 2 to PART.
		int n= 0;
		for( int i=0; i<agItem.length; i++ )
		{
			if( "PROCESS".equals( agItem[i].getItemType() ) )
			{
				agItem[i].setAccessType( access[n] );
				n++;
			}
		}
    }
	
	@Bizlet(value = "创建代理活动详细信息",params = {
	@BizletParam ( paramAlias ="代理详细信息数组", index=0 ),
	@BizletParam ( paramAlias ="活动定义对象", index=1 ),
	@BizletParam ( paramAlias ="活动所属流程ID", index=2 ),
	@BizletParam ( paramAlias ="递增变量", index=3 )
	} )
	public void creatAgentActInfo(
			AgentDetailInfo[] agentInfo,
			WFActivityDefine wfActDef,long defid,int n
			)throws WFServiceException
	{
		if( wfActDef == null )
        throw new WFServiceException("wfActDef is null");
		// Activity rows record the owning process ID from defid and leave proDefName null.
		agentInfo[n] = new AgentDetailInfo();
		agentInfo[n].setDefID( String.valueOf( wfActDef.getId() ) );
		agentInfo[n].setItemType( "ACTIVITY" );
		agentInfo[n].setDefCHName( wfActDef.getName() );
		agentInfo[n].setProDefID( String.valueOf( defid ));
	}
	
	@Bizlet(value = "创建代理项显示信息",params = {
	@BizletParam ( paramAlias ="代理项信息", index=0 )
	} )
	public String[] creatOptions( ArrayList<WFAgentItem> agits)
	{
		// Each option is "id&name&type". For example, PROCESS item "12" named Leave gives
		// "12&Leave&PROCESS".
		if( ( null != agits ) && ( agits.size() > 0 ) )
		{ 
			int n = agits.size();
			String[] listSelect = new String[n];
			// A single query manager serves every lookup in the loop.
			IWFDefinitionQueryManager defManager =  new WFDefinitionQueryManager();
			for ( int i=0; i<n; i++ )
		     {
				String id = agits.get(i).getItemID();
				String type = agits.get(i).getItemType();
			    String temp = id + "&";
			    if ("PROCESS".equals( type) )
			    {
			    	try 
			    	{
					// The item ID must parse as a long process definition ID.
					WFProcessDefine prodef = defManager.queryProcessByID( Long.parseLong(id) );
		            temp = temp + prodef.getProcessChName() + "&";
	
			    	} 
			    	catch (WFServiceException e) 
			    	{
					// A failed lookup is only printed, and the name segment is dropped, giving
					// "12&PROCESS".
					e.printStackTrace();
			    	} catch (NumberFormatException e) {
					e.printStackTrace();
		    	}
		    }
		    else
		    {
		    	// activity item ids have the form "<activityDefID>$<processDefID>"
		    	try 
		    	{
		    		// The part after "$" is parsed as the process definition ID and the part
		    		// before it is passed as the activity ID. For example, "act1$12" queries
		    		// process 12 for activity "act1" and yields "act1$12&<name>&ACTIVITY".
		    		WFActivityDefine actdef = defManager.getActivity( Long.parseLong( id.substring( id.indexOf("$")+1 ) ),
		    		id.substring( 0,id.indexOf("$")) );
		    		temp = temp + actdef.getName() + "&";
		    	} 
		    	catch (WFServiceException e) 
		    	{		   			
		    		e.printStackTrace();
		    	} 
		    	catch (NumberFormatException e) 
		    	{
		    		e.printStackTrace();
		    	}
		    }
		    // The type is always appended, even when the name lookup failed.
		    temp = temp + type;       
		    listSelect[i] = temp;
	      } 
		 return listSelect;
		}
		else	
		 return null;  
	}
	
	@Bizlet(value = "创建代理项隐藏信息",params = {
	@BizletParam ( paramAlias ="代理项信息", index=0 )}
	)
	public SeledProcessActivity[] creatOptionsHidden( ArrayList<WFAgentItem> agits )
	{
		// Produces the same order and count as creatOptions, so index i in both arrays refers to
		// the same agent item.
		if( ( null != agits ) && ( agits.size() > 0 ) )
		{ 
			int n = agits.size();
			SeledProcessActivity[] listSelect = new SeledProcessActivity[n];
		    for ( int i=0; i<n; i++ )
		     {
		    	listSelect[i] = new SeledProcessActivity();
		       	listSelect[i].setId( agits.get(i).getItemID() );
		       	listSelect[i].setType( agits.get(i).getItemType() );
		     }
		    
		    return listSelect;
		}
		else	
		return null;		
	}
	
	@Bizlet("获取当前时间")
	public String getCurrentTime(){
		String currentTime="";
		// The current time in milliseconds is formatted by CalenderUtil; the empty initial value
		// is always overwritten.
		currentTime = CalenderUtil.getTimeString(System.currentTimeMillis());
		return currentTime;
	}
}
