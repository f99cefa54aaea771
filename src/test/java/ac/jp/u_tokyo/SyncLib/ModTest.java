/*
 * Checks Value2Mod.findMod and the edits it builds: applying them, merging them key by key, and
 * merging conflicting ones.
 */
package ac.jp.u_tokyo.SyncLib;

import ac.jp.u_tokyo.QVTWrapper.SynchronizationFailedException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class ModTest {

	/**
	 * Keys and values come in turn: map("a", 1) gives {a=1}.
	 */
	private static Map<Object, Object> map(Object... entries) {
		Map<Object, Object> result = new HashMap<Object, Object>();
		for (int i = 0; i < entries.length; i += 2)
			result.put(entries[i], entries[i + 1]);
		return result;
	}

	@Test
	public void testFindAndApply() {
		Object old = map("a", map("x", 1, "y", 2), "b", "kept", "c", "gone");
		Object updated = map("a", map("x", 1, "y", 3, "z", 4), "b", "kept", "d", "new");
		// Here "a" gets a nested DictMod setting y and z, "c" is set to null and so removed, and
		// "d" is added.
		Assert.assertEquals(updated, Value2Mod.findMod(old, updated).apply(old));
		Assert.assertEquals(map("a", map("x", 1, "y", 2), "b", "kept", "c", "gone"), old);
	}

	@Test
	public void testMerge() throws SynchronizationFailedException {
		Object old = map("a", 1, "b", 2, "c", 3);
		Mod first = Value2Mod.findMod(old, map("a", 10, "b", 2, "c", 3));
		Mod second = Value2Mod.findMod(old, map("a", 1, "b", 2));
		// first sets a and second sets c to null, so the merge applies both.
		Assert.assertEquals(map("a", 10, "b", 2), first.merge(second).apply(old));
		try {
			// Setting a to 11 changes first's value 10, so PrimMod.merge throws.
			first.merge(Value2Mod.findMod(old, map("a", 11, "b", 2, "c", 3)));
			Assert.fail();
		} catch (SynchronizationFailedException e) {
		}
	}

	/**
	 * A replacement wins over a per-key edit that it already holds, and conflicts with one it
	 * does not, whichever side it is on.
	 */
	@Test
	public void testReplaceAgainstPerKey() throws SynchronizationFailedException {
		Mod perKey = Value2Mod.findMod(map("a", 1), map("a", 2));
		Mod replace = Value2Mod.findMod("x", map("a", 2));
		Mod delete = Value2Mod.findMod(map("a", 1), null);
		Assert.assertEquals(replace, perKey.merge(replace));
		Assert.assertEquals(replace, replace.merge(perKey));
		// delete sets null, but perKey applied to null gives {a=2}, so the merge throws in either
		// order.
		for (Mod[] pair : new Mod[][] { { perKey, delete }, { delete, perKey } }) {
			try {
				pair[0].merge(pair[1]);
				Assert.fail();
			} catch (SynchronizationFailedException e) {
			}
		}
	}

}
