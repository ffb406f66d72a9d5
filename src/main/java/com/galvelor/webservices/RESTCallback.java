/*
 * Gets response() with the status code and result, or error() on failure.
 */
package com.galvelor.webservices;

public interface RESTCallback<RetObj> {
	public void response(int responseCode, RetObj obj);
    public void error();
}
