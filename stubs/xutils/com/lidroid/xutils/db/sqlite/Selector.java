/* Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers. */
package com.lidroid.xutils.db.sqlite;

import java.util.Date;

/** Which rows of an entity's table DbUtils reads or counts: all of them, or those where one column compares to a value. */
public class Selector {
	private final Class<?> entityType;
	private String selection;
	private String[] selectionArgs;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** op is an SQL operator such as "=", "!=", ">", "<", "like"; a null value with "=" or "!=" tests IS [NOT] NULL. */
	public Selector where(String column, String op, Object value) {
		if (value == null) {
			selection = "\"" + column + "\" IS " + ("=".equals(op) ? "NULL" : "NOT NULL");
			selectionArgs = null;
		} else {
			if (value instanceof Boolean) {
				value = ((Boolean) value).booleanValue() ? 1 : 0;
			} else if (value instanceof Date) {
				value = ((Date) value).getTime();
			}
			selection = "\"" + column + "\" " + op + " ?";
			selectionArgs = new String[] { value.toString() };
		}
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The WHERE clause with ? for the value, or null for all rows. */
	public String getSelection() {
		return selection;
	}

	public String[] getSelectionArgs() {
		return selectionArgs;
	}
}
