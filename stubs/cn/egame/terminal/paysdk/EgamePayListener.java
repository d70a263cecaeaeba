/*
 * Stand-in for the billing SDK's pay listener (the SDK itself can't be had here): the three
 * callbacks that GameApp.order implements.
 */
package cn.egame.terminal.paysdk;

public interface EgamePayListener {
	void paySuccess(String alias);

	void payFailed(String alias, int errorInt);

	void payCancel(String alias);
}
