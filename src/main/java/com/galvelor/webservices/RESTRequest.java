/*
 * Describes one HTTP call for RESTTask.doRequest: URL, method, optional body, content type and
 * extra headers. A body is either a string, sent as UTF-8 bytes, or a ByteArrayOutputStream copied
 * out as is. No constructor sets both, and the headers constructor sets neither.
 */
package com.galvelor.webservices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class RESTRequest {
	
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	
	private String url;
	private String method;
	private String postBody;
	private ByteArrayOutputStream baos;
	private String ctype;
    private Map<String,String> headers;
	
	public RESTRequest(String url, String method, String postBody) {
		this(url, method);
		
		this.postBody = postBody;
	}
	
	public RESTRequest(String url, String method, ByteArrayOutputStream baos) {
		this(url, method);
		
		this.baos = baos;
	}

	public RESTRequest(String url, String method) {
		this.url = url;
		this.method = method;
	}

    public RESTRequest(String url, String method, Map<String, String> headers) {
        this.url = url;
        this.method = method;
        this.headers = headers;
    }

	public String getURL() {
		return url;
	}
	
	public String getMethod() {
		return method;
	}
	
	public boolean hasBody() {
		// Decides in doRequest whether output is enabled and a body is written.
		return postBody != null || baos != null;
	}
	
	public int getPostBodyLength() {
		int length = 0;
		// Bytes, not characters: the body is sent as UTF-8.
		if (postBody != null)
			length = postBody.getBytes(UTF_8).length;
		else if (baos != null)
			length = baos.size();
		
		return length;
	}
	
	/**
	 * Caution: Since it writes the ByteArrayOutputStream directly to the outputstream,
	 * be sure that you only write to the outputstream once.
	 */
	public void writeBodyToStream(OutputStream os) throws IOException {
		// Uses the same precedence as getPostBodyLength, so the Content-Length sent matches the
		// bytes written.
		if (postBody != null) 
			os.write(postBody.getBytes(UTF_8));
		else if (baos != null)
			baos.writeTo(os);
	}
	
	public void setContentType(String ctype) {
		this.ctype = ctype;
	}
	
	public String getContentType() {
		return ctype;
	}

    public Map<String,String> getHeaders() {
        // Without headers, a fresh empty map is returned on each call, so entries added to it are
        // not kept.
        Map<String,String> headers = this.headers;
        if (headers == null) headers = new HashMap<String, String>();
        return headers;
    }
}
