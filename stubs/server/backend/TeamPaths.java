package backend;

/** The stand-in's paths of team. */
class TeamPaths {

	static void register(Backend b) {
	}
}
