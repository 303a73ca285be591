/*
 * Collects columns in the order they are added and renders them into a single create-table
 * statement. buildSql can be called more than once and reflects every column added so far.
 */
package com.calnenex.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins Column2.toSql fragments into "create table if not exists name (col, col, ...)".
 */
public class TableBuilder {
	private final String table;
	private final List<Column2> columns = new ArrayList<Column2>();

	public TableBuilder(String table) {
		this.table = table;
	}

	public TableBuilder addColumn(Column2 column) {
		columns.add(column);
		return this;
	}

	public String buildSql() {
		StringBuilder sb = new StringBuilder("create table if not exists ").append(table).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			// The separator goes before each column but the first, so columns a and b render as
			// "create table if not exists t (a, b)".
			sb.append(i == 0 ? "" : ", ").append(columns.get(i).toSql());
		}
		return sb.append(")").toString();
	}
}
