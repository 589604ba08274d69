/*
 * Joins a parent path and a child name using java.io.File's rules.
 */
package unnamed;

import java.io.File;

public final class PathUtils {
	private static Logger logger = LoggerFactory.getInstance();

	public static String join(String start, String child) {
		return (new File(start, child)).toString();
	}
}
