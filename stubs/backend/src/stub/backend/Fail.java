// Stand-in backend for tests and local runs: a refusal, answered as state "0" with this message.
package stub.backend;

public class Fail extends Exception {
	public Fail(String message) {
		super(message);
	}
}
