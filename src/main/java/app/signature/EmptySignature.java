package app.signature;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/** A {@link Key} implementation that generates a constant, empty hash. */
public final class EmptySignature implements Key {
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
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		// Do nothing.
	}

	@Override
	public String toString() {
		return "EmptySignature";
	}
}
