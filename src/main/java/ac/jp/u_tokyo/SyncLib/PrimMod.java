package ac.jp.u_tokyo.SyncLib;

import ac.jp.u_tokyo.QVTWrapper.SynchronizationFailedException;

import java.util.Objects;

/**
 * Replaces the value with a new one; null stands for a removed entry.
 */
class PrimMod implements Mod {

	private Object _newValue;

	public PrimMod(Object newValue) {
		_newValue = newValue;
	}

	public Object apply(Object value) {
		// The old value is ignored. Inside a DictMod, a null new value removes the entry.
		return _newValue;
	}

	/**
	 * Another edit agrees with this one only when it leaves the new value as it is.
	 */
	public Mod merge(Mod other) throws SynchronizationFailedException {
		// For example, "set 5" merged with "set 5" or with a NullMod passes, but merged with "set
		// 6" throws.
		if (!Objects.equals(other.apply(_newValue), _newValue))
			throw new SynchronizationFailedException("Conflicting edits: " + this + " and " + other);
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PrimMod && Objects.equals(((PrimMod) obj)._newValue, _newValue);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_newValue);
	}

	@Override
	public String toString() {
		return "set " + _newValue;
	}

}
