package unnamed;

/**
 * Looks up strings by index; passed to FieldTypeSource.setProvider.
 */
public interface IndexedStrings {
	String get(int index);
}
