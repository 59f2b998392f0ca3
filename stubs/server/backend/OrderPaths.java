package backend;

/** The stand-in's paths of order. */
class OrderPaths {

	static void register(Backend b) {
	}
}
