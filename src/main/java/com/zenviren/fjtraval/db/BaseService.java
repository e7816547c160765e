/*
 * Base for database services: each instance gets a tag from its runtime class name and the shared
 * BaseDBHelper instance.
 */
package com.zenviren.fjtraval.db;

public class BaseService {
	protected String TAG = getClass().getName() + "_tag";

	protected BaseDBHelper dbHelper = BaseDBHelper.getInstance();

	protected BaseService() {
	}
}
