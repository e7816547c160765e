/*
 * Constants for the local SQLite database: file name, schema version, and the route record table
 * that MapService reads and writes.
 */
package com.zenviren.fjtraval.db;

public class DBContacts{
	public static final String DATABASE_PATH = "/datadata/com.zenviren.fjtraval/databases/";
	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "fj_traval";

	public static final String T_Route_Record = "t_route_record";

	public static final int NO_RELATED = 0;
}
