/*
 * Holds string error codes as public constants, one per failure case in the foundation layer, so
 * code raising or checking an error can refer to it by name instead of by literal.
 */
package com.allavan.foundation;

public class ExceptionConstant {

	/**
	 * Every code is the prefix 2400 followed by a four-digit serial from 0001 to 0053. Serials
	 * 0004 and 0007 are absent, so check all constants for clashes before adding a new code.
	 */
	public static final String PARAM_IS_BLANK = "24000001";

	public static final String PATH_NOT_DIR = "24000002";

	public static final String PATH_NOT_EXIST = "24000003";

	public static final String PATH_NOT_FILE = "24000005";

	public static final String IO = "24000006";

	/**
	 * Codes for malformed input follow: types that are not a collection or array, bad date
	 * patterns and failed date parsing.
	 */
	public static final String TYPE_IS_NOT_COLLECTION_OR_ARRAY = "24000008";

	public static final String ILLEGAL_DATE_PATTERN = "24000009";

	public static final String PARSE_STRING_TO_DATE = "24000010";

	/**
	 * Cipher and digest failures each get their own code: DES decryption, then DES encryption,
	 * then MD5 and SHA hashing.
	 */
	public static final String DES_DECRYPT = "24000011";

	public static final String DES_ENCRYPT = "24000012";

	public static final String MD5 = "24000013";

	public static final String SHA = "24000014";

	public static final String PARAMS_NOT_TRIPLET = "24000015";

	/**
	 * Hex-string codes are split into two cases: a length problem and content that is not hex at
	 * all.
	 */
	public static final String HEX_STRING_LENGTH = "24000016";

	public static final String NOT_HEX_STRING = "24000017";

	public static final String CANNOT_FOUND_DATACONTEXT = "24000018";

	public static final String TYPE_INCOMPATIBLE = "24000019";

	public static final String NEED_ODD_NUM = "24000020";

	public static final String DATAOBJECT_TYPE_NOT_FOUND = "24000021";

	public static final String PROPERTY_NOT_FOUND = "24000022";

	public static final String IMPORT_XLS_ERROR = "24000023";

	public static final String CANNOT_FOUND_DICT_VALUE = "24000024";

	public static final String TEMPLATE_TO_CRITERIA_ERROR = "24000025";

	public static final String ENTITY_TO_CRITERIA_ERROR = "24000026";

	public static final String EXPR_VALUE_NOT_PAIR = "24000027";

	public static final String PROPERTY_TYPE_MISMATCH = "24000028";

	public static final String NOT_PAGECOND = "24000029";

	public static final String PARAM_IS_NULL = "24000030";

	public static final String PROPERTY_NOT_COMPLEX_TYPE = "24000031";

	/**
	 * Rollback codes come in two groups. Cascade rollbacks for insert, delete and update sit at
	 * 0032, 0035 and 0036. Plain and batch rollbacks for insert, update, delete and save run in
	 * adjacent pairs from 0040 to 0047, plain first, then batch.
	 */
	public static final String INSERT_CASCADE_ROLLBACK = "24000032";

	public static final String ENTITY_ID_IS_NULL = "24000033";

	public static final String INVALIDATE_ENTITY = "24000034";

	public static final String DELETE_CASCADE_ROLLBACK = "24000035";

	public static final String UPDATE_CASCADE_ROLLBACK = "24000036";

	public static final String META_DATA_IS_NULL = "24000037";

	public static final String PERSISTER_IS_NULL = "24000038";

	public static final String ARRAY_LENGTH_NOT_EQUALS = "24000039";

	public static final String INSERT_ROLLBACK = "24000040";

	public static final String INSERT_BATCH_ROLLBACK = "24000041";

	public static final String UPDATE_ROLLBACK = "24000042";

	public static final String UPDATE_BATCH_ROLLBACK = "24000043";

	public static final String DELETE_ROLLBACK = "24000044";

	public static final String DELETE_BATCH_ROLLBACK = "24000045";

	public static final String SAVE_ROLLBACK = "24000046";

	public static final String SAVE_BATCH_ROLLBACK = "24000047";

	public static final String PROPERTY_NOT_A_DATAOBJECT_OR_LIST_DATAOBJECT = "24000048";

	public static final String SDO_PAGE_TYPE_MISMATCH = "24000049";

	public static final String OUT_OF_BOUNDS = "24000050";

	/**
	 * Named-SQL batch rollback has its own code, apart from the entity batch rollbacks above.
	 */
	public static final String NAMEDSQL_BATCH_ROLLBACK = "24000051";

	public static final String TYPE_MISMATCH = "24000052";

	public static final String ENTITY_IS_NOT_PERSISTENT = "24000053";
}
