package com.MiriVia.Sky_Sports;

/**
 * The Class FeedException.
 */
public class FeedException extends Exception {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 7510575980358509605L;

	/**
	 * Instantiates a new feed exception.
	 * 
	 * @param msg
	 *            the msg
	 */
	public FeedException(String msg) {
		// Carries only a message; no underlying cause is attached.
		super(msg);
	}
}
