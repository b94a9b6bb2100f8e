package com.MiriVia.Sky_Sports;

/**
 * Shared pieces of the "dbfeed" queries.
 */
public class DbSchema {

	/**
	 * ORDER BY directions, appended directly after a column name and indexed by the sort
	 * arguments of DbFeedAdapter: 0 ascending, 1 descending.
	 */
	public static final String[] ORDERS = { " ASC", " DESC" };
}
