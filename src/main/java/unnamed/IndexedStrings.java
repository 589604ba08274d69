package unnamed;

/**
 * Looks up strings by index; passed to EntrySource.setProvider.
 */
public interface IndexedStrings {
	String get(int index);
}
