package com.dralatix.quickstart.activerecord;

/**
 * The queries a model runs for a loader, by name.
 */
public class ActiveRecordQueryType {

	public enum QUERY_TYPES {
		/**
		 * Loaders name a query by this constant, so renaming it changes every caller.
		 */
		EVENTS_GET_EVENTS_BY_DATE
	}
}
