/*
 * Package-private holder of three int fields, start, end and count, each starting at zero.
 */
package unnamed;

final class Cursor2 {
    int start = 0;
    int end = 0;
    int count = 0;
}
