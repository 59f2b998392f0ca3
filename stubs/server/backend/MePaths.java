package backend;

/** The stand-in's paths of me. */
class MePaths {

	static void register(Backend b) {
	}
}
