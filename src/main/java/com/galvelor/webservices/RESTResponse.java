/*
 * Holds a status code and the object parsed from its body, both fixed at construction.
 */
package com.galvelor.webservices;

public class RESTResponse<RetObj> {
	private int code;
	private RetObj resp;
	
	public RESTResponse(int code, RetObj resp) {
		this.code = code;
		this.resp = resp;
	}
	
	public int getCode() {
		return code;
	}
	
	public RetObj getResponse() {
		return resp;
	}
}
