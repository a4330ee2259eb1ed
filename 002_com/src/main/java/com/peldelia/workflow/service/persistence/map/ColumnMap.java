package com.peldelia.workflow.service.persistence.map;

import com.peldelia.workflow.service.persistence.converter.Converter;
import com.peldelia.workflow.service.persistence.converter.TrivialConverter;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.id.IdGenerator;

/**
 * One column of a mapped table: its name, its type (a {@link java.sql.Types} code, see
 * PlTypes), whether it is a key, how a new key value is made, and the converter between the
 * attribute's value and the column's value.
 */
public class ColumnMap {

	/** Not part of the key. */
	public static final int KEY_NONE = 0;

	/** Part of the primary key. */
	public static final int KEY_PRIMARY = 1;

	private String name;

	private TableMap tableMap;

	/** Type not given by the mapping; taken from the bean property at init. */
	public static final int TYPE_UNSET = Integer.MIN_VALUE;

	/**
	 * Integer.MIN_VALUE marks "unset" because java.sql.Types uses 0 (NULL) and negative codes such
	 * as BIGINT (-5), so no real type code can collide with it.
	 */
	private int plType = TYPE_UNSET;

	private int keyType = KEY_NONE;

	private IdGenerator idGenerator;

	/**
	 * Defaults to a TrivialConverter so convertFrom and convertTo work without a configured
	 * converter; setting null makes both throw NullPointerException.
	 */
	private Converter converter = new TrivialConverter();

	public ColumnMap(String name, TableMap tableMap) {
		this.name = name;
		this.tableMap = tableMap;
	}

	public String getName() {
		return name;
	}

	public TableMap getTableMap() {
		return tableMap;
	}

	/**
	 * Table and column, as SQL that joins tables names them.
	 */
	public String getFullyQualifiedName() {
		// For table "T" and column "C" this gives "T.C"; a null tableMap throws
		// NullPointerException.
		return tableMap.getTableName() + "." + name;
	}

	/**
	 * History table and column.
	 */
	public String getHistoryFullyQualifiedName() {
		return tableMap.getHistoryTableName() + "." + name;
	}

	public int getPlType() {
		return plType;
	}

	public void setPlType(int plType) {
		this.plType = plType;
	}

	public int getKeyType() {
		return keyType;
	}

	public void setKeyType(int keyType) {
		this.keyType = keyType;
	}

	public IdGenerator getIdGenerator() {
		return idGenerator;
	}

	public void setIdGenerator(IdGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}

	public Converter getConverter() {
		return converter;
	}

	public void setConverter(Converter converter) {
		this.converter = converter;
	}

	/**
	 * The attribute's value as the column takes it.
	 */
	public Object convertFrom(Object value) throws PlException {
		return converter.convertFrom(value);
	}

	/**
	 * The column's value as the attribute takes it.
	 */
	public Object convertTo(Object value) throws PlException {
		return converter.convertTo(value);
	}
}
