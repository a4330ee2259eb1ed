/*
 * Rebuilds WFParticipant objects from parallel id, typeCode and name arrays, choosing only those
 * named by "ID_typeCode" strings in index. The output has one slot per index entry, in index
 * order, and each slot is filled from the matching position in the parallel arrays.
 */
package com.peldelia.workflow.manager.agent;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.workflow.omservice.WFParticipant;

@Bizlet("WFParticipant")
public class CreatParticipants {
	
	/**
	 * 已知某WFParticipant的ID、typeCode、name并从对象数组中选择相对应的
	 * 对象，再由这些对象创建对象数组
	 * 
	 * @param index --形式：ID_typeCode字符串数组
	 * @param id --ID的字符串数组
	 * @param typecode --typecode的字符串数组
	 * @param name --name的字符串数组
	 * @return
	 * @throws Exception
	 */
	@Bizlet(value = "创建WFParticipant", params = { 
			@BizletParam(index = 0, paramAlias = "序号"),
			@BizletParam(index = 1, paramAlias = "ID"),
			@BizletParam(index = 2, paramAlias = "typeCode"),
			@BizletParam(index = 3, paramAlias = "name")
	})
	public WFParticipant[] creatWFParticipant(String[] index,String id[],String typecode[],String name[]) throws Exception{
		if(index==null||index.length<=0) {
			throw new Exception("index is null or blank");
		}
		if(id==null||id.length<=0) {
			throw new Exception("id is null or blank");
		}
		if(typecode==null||typecode.length<=0) {
			throw new Exception("typecode is null or blank");
		}
		if(name==null||name.length<=0) {
			throw new Exception("name is null or blank");
		}
		int n=index.length;
		// id, typecode and name are read as parallel arrays of length id.length, so typecode and
		// name must be at least that long.
		int m=id.length;
		WFParticipant[] wfpts = new WFParticipant[n];
		for(int i=0;i<n;i++){
			// The entry is split at the first "_", e.g. "u01_emp" gives id "u01" and type "emp";
			// an entry with no "_" makes substring throw.
			int indexof = index[i].indexOf("_");
			String indedx_id=index[i].substring(0, indexof);
			String indedx_type=index[i].substring(indexof+1);
			// If several positions match, the last one wins; if none match, wfpts[i] stays null.
			for(int j=0;j<m;j++){
				if(indedx_id.equals(id[j])&&indedx_type.equals(typecode[j])){
					wfpts[i]=new WFParticipant();
					wfpts[i].setId(id[j]);
					wfpts[i].setTypeCode(typecode[j]);
					wfpts[i].setName(name[j]);
				}
			}
		}
		return wfpts;
	}
}
