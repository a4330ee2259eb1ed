/* Stand-in for the hosting application platform: a data-access session on one JDBC connection, reading and writing entities (data objects). */
package com.allavan.das.entity;

import commonj.sdo.DataObject;

import java.util.List;

public interface IDASSession {

	void close();

	List<DataObject> query(IDASCriteria criteria);

	List<DataObject> query(IDASCriteria criteria, int begin, int length);

	int count(IDASCriteria criteria);

	int delete(IDASCriteria criteria);

	int update(DataObject value, IDASCriteria criteria);

	void insertEntity(DataObject entity);

	void insertEntityBatch(DataObject[] entities);

	void insertEntityBatch(List<DataObject> entities);

	void updateEntity(DataObject entity);

	void updateEntityBatch(DataObject[] entities);

	void saveEntity(DataObject entity);

	void saveEntities(DataObject[] entities);

	void saveEntities(List<DataObject> entities);

	void deleteEntity(DataObject entity);

	void deleteEntityBatch(DataObject[] entities);

	boolean expandEntity(DataObject entity);

	void expandEntityForUpdate(DataObject entity);

	void expandRelation(DataObject entity, String property);

	void expandLobProperty(DataObject entity, String property);
}
