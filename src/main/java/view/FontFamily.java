/*
 * Font asset file names, indexed by the stored font preference, 0 through 5.
 */
package view;

public class FontFamily {
	public static final String[] font = { "Fordscript.ttf", "Lato-Bold.ttf",
			"Lato-Light.ttf", "Lato-Regular.ttf", "Roboto-Light.ttf",
			"Roboto-Regular.ttf" };

}
