/*
 * Immutable pair of name and SQL type describing one reminders.db column; the package-private
 * final fields are set once, in the constructor.
 */
package com.jalmeren.jalmeren.db.reminders;

/**
 * One column of a reminders.db table: its name (also the name of the schema field it maps) and its
 * SQL type, which starts with "text" or "int".
 */
public class Column {
	final String name;
	final String type;

	public Column(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
