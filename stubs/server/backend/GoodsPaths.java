package backend;

/** The stand-in's paths of goods. */
class GoodsPaths {

	static void register(Backend b) {
	}
}
