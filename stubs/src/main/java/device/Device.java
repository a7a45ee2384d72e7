/*
 * Stands in for the phone: `main` boots the launcher under Robolectric (Session) and hands it the
 * commands given as arguments, one an argument; with no arguments Session reads them from standard
 * input, one a line. Run from the launcher's test class path (stubs/device does that).
 */
package device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Device {

	public static void main(String[] args) {
		// The session runs in Robolectric's own class loader: its statics are not these.
		System.setProperty("device.args", String.join("\n", args));
		System.setProperty("device.stdin", String.valueOf(args.length == 0));
		Result result = new JUnitCore().run(Request.method(Session.class, "run"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
