/*
 * Eleven log level constants, with Unknown at ordinal zero.
 */
package unnamed;

public enum LogLevel {
	Unknown,
	DBG,
	IN,
	OUT,
	INF,
	NOT,
	WRN,
	ERR,
	FAT,
	INT,
	DMP;
}
