package com.calsator.download;

import java.io.InputStream;

public interface StreamProvider extends HttpResponse2 {

	/**
	 * @return input stream
	 */
	public InputStream openStream();

	public void release();

}
