/*
 * Stand-in for the billing SDK (the SDK itself can't be had here). No payment is ever made: pay
 * answers unpaid (payFailed with NOT_AVAILABLE) at once. Only a test's own call to setPaidForTest
 * makes it answer paySuccess.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

public class EgamePay {
	/** The code payFailed receives: billing is not available on this host. */
	public static final int NOT_AVAILABLE = -1;

	private static boolean paid = false;

	/** For tests only: makes later pay calls answer paySuccess (true) or payFailed (false). */
	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void pay(Activity activity, String alias, EgamePayListener listener) {
		if (paid) {
			listener.paySuccess(alias);
		} else {
			listener.payFailed(alias, NOT_AVAILABLE);
		}
	}
}
