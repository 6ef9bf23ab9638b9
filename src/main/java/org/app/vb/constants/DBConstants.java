/*
 * Holds database operation names as public static String fields under insert, select, delete and
 * business rule headings, and has no methods. Each value is a plain upper-case identifier, not SQL
 * text. Field names and values differ in places, so a search for a value may not find its field
 * name. No two fields share a value.
 */
package org.app.vb.constants;

/**
 * DataBase constants
 */
public class DBConstants {
	
	/** Insert Constants */
	public static String INSERT_SOURCE 									= "INSERT_TO_SOURCE";
	/**
	 * Like the other insert fields above INSERT_TO_SELECTED_FORMATS, the value adds a TO_ after
	 * INSERT that the field name leaves out, so INSERT_CLASS_DETAILS holds
	 * INSERT_TO_CLASS_DETAILS.
	 */
	public static String INSERT_CLASS_DETAILS 							= "INSERT_TO_CLASS_DETAILS";	
	public static String INSERT_CLASS_INHERIT 							= "INSERT_TO_CLASS_INHERIT";
	public static String INSERT_METHOD_DETAILS 							= "INSERT_TO_METHOD_DETAILS";
	public static String INSERT_METHOD_REFERENCE 						= "INSERT_TO_METHOD_REFERENCE";
	public static String INSERT_EXT_OBJECT 								= "INSERT_TO_EXT_OBJECT";
	public static String INSERT_EXT_OBJECT_REFERENCE 					= "INSERT_TO_EXT_OBJECT_REFERENCE";
	public static String INSERT_VARIABLE_DETAILS 						= "INSERT_TO_VARIABLE_DETAILS";
	public static String INSERT_VARIABLE_REFERENCE 						= "INSERT_TO_VARIABLE_REFERENCE";
	public static String INSERT_RULE_VIOLATE 							= "INSERT_TO_RULE_VIOLATE";
	public static String INSERT_MANUAL_RULE_VIOLATE 					= "INSERT_TO_MANUAL_RULE_VIOLATE";
	public static String INSERT_PROJECT_ARTIFACTS						= "INSERT_TO_PROJECT_ARTIFACTS";
	/**
	 * INSERT_DUPLICATE_CODE_RULE_VIOLATE and INSERT_RULE_VIOLATE hold separate values, as do their
	 * REPORT counterparts among the select fields.
	 */
	public static String INSERT_DUPLICATE_CODE_RULE_VIOLATE				= "INSERT_TO_DUPLICATE_CODE_RULE_VIOLATE";
	/**
	 * Here the field name already carries the TO_, so name and value match, unlike the insert
	 * fields above it.
	 */
	public static String INSERT_TO_SELECTED_FORMATS						= "INSERT_TO_SELECTED_FORMATS";
	/**
	 * The update and check names from here down sit under the insert heading but keep their own
	 * prefixes, not INSERT_TO_.
	 */
	public static String UPDATE_ALL_RULE_CONSTRAINTS					= "UPDATE_ALL_RULE_CONSTRAINTS";
	/**
	 * The value reads UPDATE_TO_PROJECT_ARTIFACTS and drops the _TABLE ending of the field name,
	 * so the two cannot be matched by text alone.
	 */
	public static String UPDATE_PROJECT_ARTIFACTS_TABLE					= "UPDATE_TO_PROJECT_ARTIFACTS";
	public static String UPDATE_SELECTED_FORMATS						= "UPDATE_SELECTED_FORMATS";
	public static String UPDATE_FORMATS_IN_SOURCE						= "UPDATE_FORMATS_IN_SOURCE";
	/**
	 * This is the one entry under the insert heading that starts with neither INSERT nor UPDATE.
	 */
	public static String CHECK_VARIABLE_EXISTS							= "CHECK_VARIABLE_EXISTS";
	
	
	/** Select Constants */
	public static String SELECT_PROJECT_ARTIFACTS						= "SELECT_PROJECT_ARTIFACTS";
	/**
	 * Each select field holds its own name as its value, except SELECT_ALL_PROJECT_DETAILS further
	 * down.
	 */
	public static String SELECT_METHOD_DETAILS							= "SELECT_METHOD_DETAILS";
	public static String SELECT_ACTIVE_FILES							= "SELECT_ACTIVE_FILES";
	public static String SELECT_VARIABLE_DETAILS						= "SELECT_VARIABLE_DETAILS";
	public static String SELECT_CLASS_WITHOUT_DESTRUCTOR				= "SELECT_CLASS_WITHOUT_DESTRUCTOR";
	public static String SELECT_RULE_CONSTRAINTS						= "SELECT_RULE_CONSTRAINTS";
	public static String SELECT_PUBLIC_VARIABLES						= "SELECT_PUBLIC_VARIABLES";
	public static String SELECT_METHODS_WITH_DUPLICATE_VARIABLE			= "SELECT_METHODS_WITH_DUPLICATE_VARIABLE";
	public static String SELECT_LITERALS								= "SELECT_LITERALS";
	public static String SELECT_OPTIONAL_PARAMETERIZED_METHODS			= "SELECT_OPTIONAL_PARAMETERIZED_METHODS";
	public static String SELECT_PRIMITIVE_VARIABLE_REFERENCE			= "SELECT_PRIMITIVE_VARIABLE_REFERENCE";
	public static String SELECT_MULTI_REFERENCE_LIST			        = "SELECT_MULTI_REFERENCE_LIST";
	public static String SELECT_ACTIVE_CLASSES			                = "SELECT_ACTIVE_CLASSES";
	public static String SELECT_RECURSIVE_METHOD_REFERENCE              = "SELECT_RECURSIVE_METHOD_REFERENCE";
	public static String SELECT_METHOD_CYCLIC_CALLS                     = "SELECT_METHOD_CYCLIC_CALLS";
	public static String SELECT_EXTERNAL_OBJECTS                        = "SELECT_EXTERNAL_OBJECTS";
	public static String SELECT_EXTERNAL_OBJECT_REFERENCE               = "SELECT_EXTERNAL_OBJECT_REFERENCE";
	public static String SELECT_VARIABLES_FROM_REFLINE                  = "SELECT_VARIABLES_FROM_REFLINE";
	public static String SELECT_VARIABLE_REF_FROM_REFLINE               = "SELECT_VARIABLE_REF_FROM_REFLINE";
	public static String SELECT_API_METHOD_REF 									= "SELECT_API_METHOD_REF";
	public static String SELECT_METHOD_REF_REPORT								= "SELECT_METHOD_REF_REPORT";
	public static String SELECT_VARIABLE_REF_REPORT								= "SELECT_VARIABLE_REF_REPORT";
	public static String SELECT_DEAD_CODES										= "SELECT_DEAD_CODES";
	public static String SELECT_ALL_FILE_LIST									= "SELECT_ALL_FILE_LIST";
	public static String SELECT_RULE_VIOLATE_REPORT								= "SELECT_RULE_VIOLATE_REPORT";
	public static String SELECT_DUPLICATE_CODE_REPORT							= "SELECT_DUPLICATE_CODE_REPORT";
	public static String SELECT_MANUAL_RULE_VIOLATE_REPORT						= "SELECT_MANUAL_RULE_VIOLATE_REPORT";
	public static String SELECT_BUSINESS_LOGIC_DETAILS							= "SELECT_BUSINESS_LOGIC_DETAILS";
	/**
	 * SELECT_ALL_RULE_CONSTRAINTS and SELECT_RULE_CONSTRAINTS are separate values; the ALL_ form
	 * matches UPDATE_ALL_RULE_CONSTRAINTS in wording.
	 */
	public static String SELECT_ALL_RULE_CONSTRAINTS							= "SELECT_ALL_RULE_CONSTRAINTS";
	public static String SELECT_METHOD_REFERENCE_INFO							= "SELECT_METHOD_REFERENCE_INFO";
	public static String SELECT_REFERENCE_DATA_RETURNTYPE						= "SELECT_REFERENCE_DATA_RETURNTYPE";
	public static String SELECT_PROJECT_LANGUAGE								= "SELECT_PROJECT_LANGUAGE";
	/**
	 * The value keeps ALL_, so it is a different entry from SELECT_PROJECT_ARTIFACTS.
	 */
	public static String SELECT_ALL_PROJECT_ARTIFACTS							= "SELECT_ALL_PROJECT_ARTIFACTS";
	public static String SELECT_ARRAY_REFERENCE_INFO            	   			= "SELECT_ARRAY_REFERENCE_INFO";
	public static String SELECT_EXTENSION_DETAILS								= "SELECT_EXTENSION_DETAILS";
	/**
	 * The value drops the ALL_ of the field name and reads SELECT_PROJECT_DETAILS, unlike
	 * SELECT_ALL_PROJECT_ARTIFACTS and SELECT_ALL_RULE_CONSTRAINTS, whose values keep it.
	 */
	public static String SELECT_ALL_PROJECT_DETAILS								= "SELECT_PROJECT_DETAILS";
	public static String SELECT_SUPPORTED_COMMENT_LINES							= "SELECT_SUPPORTED_COMMENT_LINES";
	public static String SELECT_SELECTED_FORMATS								= "SELECT_SELECTED_FORMATS";
	
	
	
	
	
	/** Delete Constants */
	public static String DELETE_RECORDS_FROM_PROJECT_ARTIFACTS = "DELETE_PROJECT_ARTIFACT_TABLE_RECORDS";
	/**
	 * The value matches the field name here, while the delete field just above holds
	 * DELETE_PROJECT_ARTIFACT_TABLE_RECORDS, worded differently from its name.
	 */
	public static String DELETE_SELECTED_FORMATS				= "DELETE_SELECTED_FORMATS";
	
	
	/** Business Rule Constants*/
	public static String INSERT_TO_BUSINESS_LOGIC_DETAILS =  "INSERT_TO_BUSINESS_LOGIC_DETAILS";
}
