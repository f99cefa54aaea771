/*
 * Checked exception signalling that synchronization could not give an acceptable result; every
 * constructor only passes its message and cause to Exception.
 */
package ac.jp.u_tokyo.QVTWrapper;

public class SynchronizationFailedException extends Exception {

	private static final long serialVersionUID = -1869482535571288946L;

	public SynchronizationFailedException() {
		super();
	}

	public SynchronizationFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public SynchronizationFailedException(String message) {
		super(message);
	}

	public SynchronizationFailedException(Throwable cause) {
		super(cause);
	}
}
