package app.signature;

import java.security.MessageDigest;

import z0.f_2;

/** A {@link f_2} implementation that generates a constant, empty hash. */
public final class EmptySignature implements f_2 {
	//創建一個單例
	private static final EmptySignature INSTANCE = new EmptySignature();

	/**
	 * Private, so getInstance() returns the only instance.
	 */
	private EmptySignature() { }

	public static EmptySignature getInstance() {
		return INSTANCE;
	}

	/**
	 * Writes nothing, so this key adds no bytes to any digest.
	 */
	@Override
	public void a(MessageDigest messageDigest) {
		// Do nothing.
	}

	@Override
	public String toString() {
		return "EmptySignature";
	}
}
