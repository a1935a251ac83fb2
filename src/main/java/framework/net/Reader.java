/*
 * Contract for opening a response stream or string and releasing it afterwards.
 */
package framework.net;

import framework.exception.ReaderException;

import java.io.InputStream;

public interface Reader {

	public void close();
	
	public InputStream getInputStream() throws ReaderException;
	
	public String getStringStream() throws ReaderException;
}
