package ac.jp.u_tokyo.SyncLib;

import ac.jp.u_tokyo.QVTWrapper.SynchronizationFailedException;

/**
 * An edit on a value. Edits are compared by content, so two edits that make the same changes are
 * equal.
 */
public interface Mod {

	/**
	 * Returns the value with the edit made; the argument itself is never changed.
	 */
	public Object apply(Object value);

	/**
	 * Returns one edit holding the changes of both, or throws when they conflict.
	 */
	public Mod merge(Mod other) throws SynchronizationFailedException;

}
