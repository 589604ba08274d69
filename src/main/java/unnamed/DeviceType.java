/*
 * Device categories: Unknown, computer and mobile, in that ordinal order.
 */
package unnamed;

public enum DeviceType {
  Unknown,
  Computer,
  Mobile;
}
