package com.ralsadex.mie.launcher.lscreen.support.sqlite.extra;

import java.lang.reflect.Field;

/**
 * One column of a bean's table: its name, SQL type and the field it is read from and written to.
 */
public class TableColumn {

	private String column;

	private String dataType;

	private Field field;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}
}
