package backend;

/** The stand-in's paths of logistics. */
class LogisticsPaths {

	static void register(Backend b) {
	}
}
