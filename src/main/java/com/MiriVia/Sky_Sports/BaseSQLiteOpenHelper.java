/*
 * Abstract base for SQLite open helpers that keeps the creating Context for subclasses and
 * requires map-based insert, update and delete operations; no cursor factory is passed.
 */
package com.MiriVia.Sky_Sports;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper
{
	protected Context _context;
	
	public BaseSQLiteOpenHelper(Context context, String name, int version) 
	{
		super(context,name, null, version);
		_context = context;		
	}
		
	public abstract String insert(Map<String, String> values);
	public abstract boolean update(Map<String, String> values);
	public abstract void delete(Map<String, String> values);
}
