package org.dvb.ui;

/**
 * This class is an immutable pair of a rule (CLEAR..DST_OUT, that is 1..8) and an alpha in
 * 0.0..1.0. Instances with rules outside that range are never created.
 */
public final class DVBAlphaComposite {

	/**
	 * The Color of both the source and destination pixels are
	 * cleared (replaced with 0). <br>
	 * 
	 * 用0(alpha = 0, rgb = 0x000000)表示的黑色替代 源像素 和 目标像素
	 * 
	 */
	public static final int CLEAR = 1;

	/**
	 * In the destination image, the Color of the source pixel replaced the
	 * Color of the destination pixel.<br>
	 * 
	 * 源像素 覆盖 目标像素, 
	 */
	public static final int SRC = 2;

	public static final int SRC_OVER = 3;

	public static final int DST_OVER = 4;

	public static final int SRC_IN = 5;

	public static final int DST_IN = 6;

	/**
	 * If part of the source is non-transparent and the destination is entirely
	 * transparent, then the source is left. If the destination is
	 * non-transparent, source and destination are removed (replaced by 0).
	 */
	public static final int SRC_OUT = 7;

	/**
	 * If the source is entirely transparent and the destination is non-
	 * transparent, then the destination is left. If part of the destination is
	 * non-transparent and the source is non-transparent, source and destination
	 * are removed (replaced by 0).
	 */
	public static final int DST_OUT = 8;

	/**
	 * An instance of this class with CLEAR rule and alpha = 1.0f
	 */
	public static final DVBAlphaComposite Clear = new DVBAlphaComposite(CLEAR);

	/**
	 * An instance of this class with SRC rule and alpha = 1.0f
	 */
	public static final DVBAlphaComposite Src = new DVBAlphaComposite(SRC);

	/**
	 * An instance of this class with SRC_OVER rule and alpha = 1.0f
	 */
	public static final DVBAlphaComposite SrcOver = new DVBAlphaComposite(
			SRC_OVER);

	/**
	 * An instance of this class with DST_OVER rule and alpha = 1.0f
	 */
	public static final DVBAlphaComposite DstOver = new DVBAlphaComposite(
			DST_OVER);

	/**
	 * An instance of this class with SRC_IN rule and alpha = 1.0f
	 */
	public static final DVBAlphaComposite SrcIn = new DVBAlphaComposite(SRC_IN);

	/**
	 * An instance of this class with DST_IN rule and alpha = 1.0f
	 */
	public static final DVBAlphaComposite DstIn = new DVBAlphaComposite(DST_IN);

	/**
	 * An instance of this class with SRC_OUT rule and alpha = 1.0f
	 */
	public static final DVBAlphaComposite SrcOut = new DVBAlphaComposite(
			SRC_OUT);

	/**
	 * An instance of this class with DST_OUT rule and alpha = 1.0f
	 */
	public static final DVBAlphaComposite DstOut = new DVBAlphaComposite(
			DST_OUT);

	private int rule;

	private float alpha;

	/**
	 * Get a DVBAlphaComposite with given rule
	 * 
	 * @param rule
	 * @return DVBAlphaComposite with given rule and alpha = 1.0f
	 */
	public static DVBAlphaComposite getInstance(int rule) {
		// Each call returns a new object, so comparing with the shared constants such as SrcOver
		// must use equals, not ==.
		return new DVBAlphaComposite(rule);
	}

	/**
	 * Get a DVBAlphaComposite with given rule and alpha
	 * 
	 * @param rule
	 * @param alpha
	 *            must be between 0.0f and 1.0f
	 * @return DVBAlphaComposite with given rule and alpha
	 */
	public static DVBAlphaComposite getInstance(int rule, float alpha) {
		return new DVBAlphaComposite(rule, alpha);
	}

	private DVBAlphaComposite(int rule) {
		this(rule, 1.0f);
	}

	private DVBAlphaComposite(int rule, float alpha) {
		// This check relies on the rule constants being contiguous from CLEAR to DST_OUT. A new
		// rule outside 1..8 needs this bound changed.
		if ((rule < CLEAR) || (rule > DST_OUT)) {
			throw new IllegalArgumentException(
					"[DVBAlphaComposite] unknown composite rule");
		}
		// Both bounds are inclusive, so 0.0f and 1.0f are accepted.
		if ((alpha < 0.0f) || (alpha > 1.0f)) {
			throw new IllegalArgumentException(
					"[DVBAlphaComposite] incorrect composite alpha");
		}
		this.rule = rule;
		this.alpha = alpha;
	}

	/**
	 * Return true if the composition rule and alpha value are identical.
	 */
	public final boolean equals(Object obj) {
		if (obj instanceof DVBAlphaComposite) {
			final DVBAlphaComposite alphaComposite = (DVBAlphaComposite) obj;

			// Alpha is compared with ==, so 0.0f and -0.0f count as equal.
			return ((rule == alphaComposite.rule) && (alpha == alphaComposite.alpha));
		}
		return false;
	}

	/**
	 * Get the alpha value specified to construct this AlphaComposite
	 */
	public final float getAlpha() {
		return alpha;
	}

	/**
	 * Return the composite rule of this AlphaComposite
	 */
	public final int getRule() {
		return rule;
	}
}
