/*
 * Checked exception offering the standard message and cause constructors, each passing its
 * arguments unchanged to Exception.
 */
package framework.finalhttp.exception;

public class UserDownLoadStopException extends Exception {

	public UserDownLoadStopException() {
		super();
	}

	public UserDownLoadStopException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UserDownLoadStopException(String detailMessage) {
		super(detailMessage);
	}

	public UserDownLoadStopException(Throwable throwable) {
		super(throwable);
	}

}
