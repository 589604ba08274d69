package unnamed;

/**
 * Gives FileOperationTask the code the user just typed (the old key of a code change).
 */
public interface OldKeySource {
	String getOldKey();
}
