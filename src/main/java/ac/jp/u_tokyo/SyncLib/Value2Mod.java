package ac.jp.u_tokyo.SyncLib;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Finds the edit between two values in the map form made by EMF2Beanbag.
 */
public class Value2Mod {

	/**
	 * Two maps give a DictMod with an edit for each key whose values differ, a missing key
	 * counting as null; any other difference gives a PrimMod.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Mod findMod(Object oldValue, Object newValue) {
		// Equal values, two nulls included, give the shared NullMod, which is later checked by
		// identity.
		if (Objects.equals(oldValue, newValue))
			return NullMod.INSTANCE;
		// If either side is not a map, the whole value is replaced. For example, "x" to {a=2}
		// gives "set {a=2}".
		if (!(oldValue instanceof Map && newValue instanceof Map))
			return new PrimMod(newValue);
		Map oldMap = (Map) oldValue;
		Map newMap = (Map) newValue;
		Set keys = new HashSet(oldMap.keySet());
		keys.addAll(newMap.keySet());
		Map<Object, Mod> mods = new HashMap<Object, Mod>();
		for (Object key : keys) {
			Mod mod = findMod(oldMap.get(key), newMap.get(key));
			// Keys without a change are left out, so equal differences give equal DictMods.
			if (mod != NullMod.INSTANCE)
				mods.put(key, mod);
		}
		return new DictMod(mods);
	}

}
