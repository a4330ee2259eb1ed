/*
 * Collects change logs and writes them out in a fixed order. save first takes the
 * process-instance, relative-data, work-item and participant buckets out of the map. It then saves
 * process instances, then relative data, then every class still left in the map in HashMap
 * iteration order. Last, it hands work items and participants to LogStruture4WorkItem.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.das.model.notify.ObjectLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LogStruture {

	ClassEntitiesMap map = new ClassEntitiesMap();
	
	public void addObjectLog(ObjectLog log){
		map.addObjectLog(log);
	}
	
	// 先保存流程实例和相关数据，再保存其他实体，最后保存工作项及其参与者
	public void save(){
		// The four special buckets must be removed before the loop below, or they would be saved a
		// second time with the generic handlers.
		EntityStruture struture = removeEntitiesStruture(); 
		
		if(struture.procInstmEntities != null)
		saveEntities(WFProcessInstInternal.class,struture.procInstmEntities);
		if(struture.relDataEntities != null)
		saveEntities(WFRelativeDataContextEntity.class,struture.relDataEntities);
		
		Set<Map.Entry<Class, Entities>> entries = map.entrySet();
		for(Iterator<Map.Entry<Class, Entities>> it = entries.iterator();it.hasNext();){
			Map.Entry<Class, Entities> entry = it.next();
			Class cls = entry.getKey();
			Entities entities = entry.getValue();
			saveEntities(cls,entities);
		}
		// Either bucket may be null here, and LogStruture4WorkItem checks each one before use.
		new LogStruture4WorkItem(struture.workItemEntities,struture.wiparticipantEntities).saveWorkItem();
	}
	
	public EntityStruture removeEntitiesStruture(){
		EntityStruture struture = new EntityStruture(); 
		// remove returns null for a class that had no logs, which is why save guards the first two
		// buckets.
		struture.procInstmEntities = map.remove(WFProcessInstInternal.class);
		struture.relDataEntities = map.remove(WFRelativeDataContextEntity.class);

		struture.workItemEntities = map.remove(WFWorkItemInternal.class);
		struture.wiparticipantEntities = map.remove(WFWIParticipant.class);
		return struture;
	}
	
	class EntityStruture{
		Entities relDataEntities; //relativedatacontext
		Entities procInstmEntities;
		Entities workItemEntities;
		Entities wiparticipantEntities;
	}
	
	/**
	 * Each entity's list goes through the default handlers, which route every log by its type to
	 * disposeLog.
	 */
	private void saveEntities(Class cls,Entities entities){
		for(Iterator<EntityLogList> it = entities.values().iterator();it.hasNext();){
			EntityLogList loglist = it.next();
			LogStrutureCommonSaveHelper.disposeLogList(loglist);
		}
	}
	
		
}
