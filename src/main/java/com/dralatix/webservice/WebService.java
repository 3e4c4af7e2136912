package com.dralatix.webservice;

import com.dralatix.webservice.module.WebServiceModuleInterface;

/**
 * Sends a module's request for one method type and hands the answer back to the module.
 */
public interface WebService {

	/**
	 * keepWhenOffline marks a write: when the server cannot be reached it is kept and sent again
	 * by WebServiceCacheService.
	 */
	public void requestAsynchronously(int methodType, WebServiceModuleInterface module, boolean keepWhenOffline);

	/**
	 * Same as passing false: nothing is kept when the server cannot be reached.
	 */
	public void requestAsynchronously(int methodType, WebServiceModuleInterface module);
}
