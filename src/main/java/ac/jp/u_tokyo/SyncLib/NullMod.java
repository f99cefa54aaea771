package ac.jp.u_tokyo.SyncLib;

/**
 * No change: the value stays as it is.
 */
class NullMod implements Mod {

	public static final NullMod INSTANCE = new NullMod();

	private NullMod() {
	}

	public Object apply(Object value) {
		return value;
	}

	/**
	 * Merging with no change gives the other edit as it is.
	 */
	public Mod merge(Mod other) {
		return other;
	}

}
