/*
 * Reuses the shared settings screen with nothing added in this package.
 */
package wqq.PuchiButton4Ad;

public class Settings
	extends wqq.PuchiButtonLib.Settings {
}
