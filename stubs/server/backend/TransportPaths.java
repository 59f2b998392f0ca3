package backend;

/** The stand-in's paths of transport. */
class TransportPaths {

	static void register(Backend b) {
	}
}
