/*
 * Four movement directions plus NONE; no behaviour attached.
 */
package lanrolix.fakeyou.util;

public enum Act {
	RIGHT_TO_LEFT, LEFT_TO_RIGHT, BOTTOM_TO_TOP, TOP_TO_BOTTOM, NONE,
}
