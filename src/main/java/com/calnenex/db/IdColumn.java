package com.calnenex.db;

/**
 * Integer key column; with primaryKey and autoIncrement it renders "_id integer primary key autoincrement".
 */
public class IdColumn extends Column2 {
	public boolean autoIncrement;

	public IdColumn(String name) {
		super(name, ColumnType.INTEGER);
	}

	@Override
	public String toSql() {
		return super.toSql() + (primaryKey && autoIncrement ? " autoincrement" : "");
	}
}
