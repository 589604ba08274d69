/*
 * Final wrapper of an int; its protected constructors limit creation to this package. toString
 * prints the value in hex, so 255 gives 0xFF.
 */
package unnamed;

public final class Handle {
    protected int value = 0;

    protected Handle( int value ) {
        this.value = value;
    }
    protected Handle( Handle original ) {
        this.value = original.value;
    }
    @Override
    public final String toString() {
        return String.format("0x%X", value);
    }
}
