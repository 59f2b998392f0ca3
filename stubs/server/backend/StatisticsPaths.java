package backend;

/** The stand-in's paths of statistics. */
class StatisticsPaths {

	static void register(Backend b) {
	}
}
