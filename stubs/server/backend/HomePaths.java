package backend;

/** The stand-in's paths of home. */
class HomePaths {

	static void register(Backend b) {
	}
}
