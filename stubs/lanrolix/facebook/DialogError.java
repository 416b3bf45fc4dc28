// Stand-in in stubs/ for the Facebook SDK's DialogError, which no package registry serves.
// Holds only what FragmentShare uses.
package lanrolix.facebook;

/** An error raised by the sign-in dialog itself. */
public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
