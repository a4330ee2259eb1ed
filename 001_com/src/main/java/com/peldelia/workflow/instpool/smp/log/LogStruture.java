/*
 * Collects logs by class and entity, then flushes them in a fixed order in save: process instance
 * entities, relative data context entities, every other class in map iteration order, and finally
 * work items with their participants. removeEntitiesStruture pulls the four specially ordered
 * classes out of the map first, so the generic loop does not write them a second time.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.model.rt.das.base.ObjectLog;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataContextEntity;

import java.util.Iterator;
import java.util.Map;

public class LogStruture {

	ClassEntitiesMap map = new ClassEntitiesMap();

	public LogStruture() {
	}

	public void addObjectLog(ObjectLog log) {
		map.addObjectLog(log);
	}

	public void save() {
		EntityStruture struture = removeEntitiesStruture();
		if (struture.procInstmEntities != null) {
			saveEntities(WFProcessInstInternal.class, struture.procInstmEntities);
		}

		if (struture.relDataEntities != null) {
			saveEntities(WFRelativeDataContextEntity.class, struture.relDataEntities);
		}

		for (Iterator<Map.Entry<Class,Entities>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Class,Entities> entry = (Map.Entry<Class,Entities>) it.next();
			Class cls = (Class) entry.getKey();
			Entities entities = (Entities) entry.getValue();
			saveEntities(cls, entities);
		}

		// Runs last and also runs when either list is null, since LogStruture4WorkItem checks both
		// for null itself.
		new LogStruture4WorkItem(struture.workItemEntities,
				struture.wiparticipantEntities).saveWorkItem();
	}

	public EntityStruture removeEntitiesStruture() {
		EntityStruture struture = new EntityStruture();
		struture.procInstmEntities = (Entities) map.remove(WFProcessInstInternal.class);
		struture.relDataEntities = (Entities) map.remove(WFRelativeDataContextEntity.class);
		struture.workItemEntities = (Entities) map.remove(WFWorkItemInternal.class);
		struture.wiparticipantEntities = (Entities) map.remove(WFWIParticipant.class);
		return struture;
	}

	class EntityStruture {
		Entities relDataEntities;

		Entities procInstmEntities;

		Entities workItemEntities;

		Entities wiparticipantEntities;
	}

	/**
	 * Each entity's list goes through the default handlers: one write per insert or delete log and
	 * one per run of consecutive updates.
	 */
	private void saveEntities(Class cls, Entities entities) {
		for (Iterator<EntityLogList> it = entities.values().iterator(); it.hasNext();) {
			EntityLogList loglist = (EntityLogList) it.next();
			LogStrutureCommonSaveHelper.disposeLogList(loglist);
		}
	}
}
