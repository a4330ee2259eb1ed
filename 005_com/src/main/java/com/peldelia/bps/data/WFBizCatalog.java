/*
 * Holds one business catalog node: its own identifier, its parent's identifier, a leaf flag, a
 * sequence, a sort number and a permission map keyed by permission code. The primary-key accessors
 * read and write catalogUUID, and equals compares only that field. compareTo orders by orderID
 * alone, so two catalogs with different UUIDs but the same orderID compare as 0 while not being
 * equal. toPermType turns each of the five permission code strings into a one-digit type.
 */
package com.peldelia.bps.data;

import java.util.HashMap;

public class WFBizCatalog extends WFBizResourceObject implements Comparable<WFBizCatalog>{

	private static final long serialVersionUID = 3198395636274874987L;
	
	
	
	private String catalogUUID;
	
	private String catalogName;
	
	private String parentCatalogUUID;
	
	
	private String isLeaf;
	
	private String seq;
	
	private String demo;
	
	/**
	 * Defaults to one above the smallest int, so a catalog whose order is never set sorts ahead of
	 * any catalog given a larger orderID.
	 */
	private int orderID = Integer.MIN_VALUE+1;
	
 

	private String uptTime;
	
	
	private String directFlag;
	
	
	//业务操作权限
	private HashMap<String,String> permisssionMap = new HashMap<String,String>();
	
	/**
	 * A second call with the same code replaces the earlier flag; HashMap also accepts a null code
	 * or flag.
	 */
	public void setPermission(String permCode,String isHasPerm)
	{
		permisssionMap.put(permCode, isHasPerm);
	}
	
	/**
	 * Returns null for any code never passed to setPermission.
	 */
	public String getPermission(String permCode)
	{
		return (String) permisssionMap.get(permCode);
	}
	
	
	
	
	
	/**
	 * These five codes are the inputs toPermType turns into the digits 0 to 4, and the permission
	 * manager interface refers to the first four.
	 */
	public static String PERM_0 = "permFlow_Manager";
	public static String PERM_1 = "permFlow_Custom";
	public static String PERM_2 = "permFlow_Config";
	
	public static String PERM_3 = "permResource_Manager";

	public static String PERM_4 = "permCatalog_Manager";

	
	public String getCatalogName() {
		return catalogName;
	}


	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}


	public String getCatalogUUID() {
		return catalogUUID;
	}


	public void setCatalogUUID(String catalogUUID) {
		this.catalogUUID = catalogUUID;
	}





	public String getDemo() {
		return demo;
	}


	public void setDemo(String demo) {
		this.demo = demo;
	}




	public String getIsLeaf() {
		return isLeaf;
	}


	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}




	public int getOrderID() {
		return orderID;
	}


	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}


	public String getParentCatalogUUID() {
		return parentCatalogUUID;
	}


	public void setParentCatalogUUID(String parentCatalogUUID) {
		this.parentCatalogUUID = parentCatalogUUID;
	}


	public String getSeq() {
		return seq;
	}


	public void setSeq(String seq) {
		this.seq = seq;
	}




	public String getUptTime() {
		return uptTime;
	}


	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}


	/**
	 * Any other input comes back unchanged, for example "permFlow_Config" gives "2" but "abc"
	 * gives "abc"; null also returns null, because PERM_0.equals(null) is false.
	 */
	public static String toPermType(String permCode)
	{
		String permtype = permCode;
		
		if(PERM_0.equals(permCode))
		{
			permtype ="0";
		}
		else if(PERM_1.equals(permCode))
		{
			permtype ="1";		
		}
		else if(PERM_2.equals(permCode))
		{
			permtype ="2";		
		}	
		else if(PERM_3.equals(permCode))
		{
			permtype ="3";		
		}	
		else if(PERM_4.equals(permCode))
		{
			permtype ="4";
		}
		
		
		return permtype;
		
		
	}
	


	/**
	 * The catalog's primary key is its catalogUUID, so setting one sets the other.
	 */
	public String getPKValue() {
		return this.getCatalogUUID();
	}



	public void setPKValue(String pkvalue) {
		this.setCatalogUUID(pkvalue);
	}


    public boolean equals(Object obj){
     if(obj==null)
          return false;
      // An exact class match is needed, so a subclass instance never equals a WFBizCatalog even
      // with the same UUID.
      if(obj.getClass()!=this.getClass())
          return false;
        
      WFBizCatalog bizcat = (WFBizCatalog)obj;

      // Two catalogs that both have a null UUID count as equal.
      if(this.catalogUUID==null){
          if(bizcat.getCatalogUUID() != null)
            return false;
      }else{
          if(!this.catalogUUID.equals(bizcat.getCatalogUUID()))
            return false;
      }
      return true;   

    }


	public String getDirectFlag() {
		return directFlag;
	}


	public void setDirectFlag(String directFlag) {
		this.directFlag = directFlag;
	}

	
	/**
	 * Uses < and > rather than subtracting, so extreme orderID values such as the default cannot
	 * overflow the result.
	 */
	@Override
	public int compareTo(WFBizCatalog bizCatalog) {
		if(this.orderID<bizCatalog.orderID){
			return -1;
		}else if(this.orderID>bizCatalog.orderID){
			return 1;
		}else{
            return 0;
		}
	}
	
	
}
