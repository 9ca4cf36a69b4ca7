/*
 * Hands a single string result to whoever waits for it.
 */
package app.callbacks;

public interface Callback {
	public void onResult(String result);
}
