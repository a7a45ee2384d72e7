package com.ralsadex.launcherpro.db.table;

/**
 * Common base of the table classes of launcherpro.db.
 */
public abstract class BaseTable {
}
