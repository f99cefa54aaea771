/*
 * Stand-in: the log that the QVT engine stand-in writes its messages to. The real engine's log
 * library is not served by any registry reached here.
 */
package uk.ac.kent.cs.kmf.util;

public interface ILog {

	public void log(String message);

}
