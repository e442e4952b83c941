/*
 * One callback with no arguments; each implementer decides how it scrolls back.
 */
package com.pelvolin.listener;

/**
 * Implemented by list pages that scroll back to the top when asked (tab re-click, back-to-top
 * button).
 */
public interface OnBackToTopBtnLinstener {

	void backToTopBtn();
}
