// Stand-in in stubs/ for the Facebook SDK's FacebookError, which no package registry serves.
// Holds only what FragmentShare uses.
package lanrolix.facebook;

/** An error reported by the sign-in service or a request. */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
