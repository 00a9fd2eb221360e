package app.event;

import java.util.UUID;

class SessionUtil {
	private static volatile long sessionStart = System.currentTimeMillis();

	/**
	 * Starts a new session now and returns its unique id.
	 */
	public static String newSessionId() {
		sessionStart = System.currentTimeMillis();
		return UUID.randomUUID().toString();
	}

	public static Long getMsFromStart() {
		return System.currentTimeMillis() - sessionStart;
	}
}
