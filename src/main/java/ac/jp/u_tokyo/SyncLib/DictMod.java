package ac.jp.u_tokyo.SyncLib;

import ac.jp.u_tokyo.QVTWrapper.SynchronizationFailedException;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a map key by key; it never holds a NullMod, so equal edits compare equal.
 */
class DictMod implements Mod {

	private Map<Object, Mod> _mods;

	public DictMod(Map<Object, Mod> mods) {
		_mods = mods;
	}

	/**
	 * A value that is not a map counts as the empty map; an entry edited to null is removed.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object apply(Object value) {
		// Works on a copy, so the argument is never changed, as Mod.apply requires.
		Map result = value instanceof Map ? new HashMap((Map) value) : new HashMap();
		for (Map.Entry<Object, Mod> entry : _mods.entrySet()) {
			// A missing key gives null to the inner edit, so an edit can add an entry.
			Object newValue = entry.getValue().apply(result.get(entry.getKey()));
			if (newValue == null)
				result.remove(entry.getKey());
			else
				result.put(entry.getKey(), newValue);
		}
		return result;
	}

	public Mod merge(Mod other) throws SynchronizationFailedException {
		// A NullMod or PrimMod decides the merge, so both orders give the same result.
		if (!(other instanceof DictMod))
			return other.merge(this);
		Map<Object, Mod> merged = new HashMap<Object, Mod>(_mods);
		for (Map.Entry<Object, Mod> entry : ((DictMod) other)._mods.entrySet()) {
			Mod mine = merged.get(entry.getKey());
			// Keys edited on both sides are merged; a key edited on one side only is taken as it
			// is. A conflict on any key throws.
			merged.put(entry.getKey(), mine == null ? entry.getValue() : mine.merge(entry.getValue()));
		}
		return new DictMod(merged);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DictMod && ((DictMod) obj)._mods.equals(_mods);
	}

	@Override
	public int hashCode() {
		return _mods.hashCode();
	}

	@Override
	public String toString() {
		return _mods.toString();
	}

}
