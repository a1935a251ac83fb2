/*
 * Checked exception with the four usual constructors, each handing its message and cause unchanged
 * to Exception.
 */
package framework.exception;

public class ReaderException extends Exception {

	public ReaderException() {
		super();
	}

	public ReaderException(String detailMessage) {
		super(detailMessage);
	}

	public ReaderException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ReaderException(Throwable throwable) {
		super(throwable);
	}
}
