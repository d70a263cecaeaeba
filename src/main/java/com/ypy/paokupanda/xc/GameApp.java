/*
 * Hosts the game as its Android activity: onCreate creates and starts a Control, switches to
 * fullscreen and prepares a full wake lock. Lifecycle callbacks keep saved data and the running
 * view in step. onStart reads data, and onPause and onDestroy save it. onResume and onPause take
 * and release the wake lock and replay or stop media. Key events are forwarded to Control.curView.
 * A purchase runs in two steps: purchase() stores purchaseID and posts to control.myHandler, then
 * order() starts the EgamePay payment for that id. Its callbacks apply the result through
 * purchaseSuccess() or purchaseFailed().
 */
package com.ypy.paokupanda.xc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

public class GameApp
    extends Activity {
  static final String Client_Application_ID = "YOUR_CLIENT_APPLICATION_ID";
  static final String Product_Key = "YOUR_PRODUCT_KEY";
  static final String Product_Secret = "YOUR_PRODUCT_SECRET";
  /**
   * Purchase ids shared by purchase(), order() and the two result handlers. Each one maps to a
   * single payment alias in order().
   */
  public static final int FUHUO = 1;
  public static final int JIHUO = 0;
  public static final int JIHUO_MOSHI = 2;
  public static final int HUANYE = 5;
  public static final int LIUGUANG = 6;

  /**
   * Set in onCreate and used by the static openWeb() and by the payment toasts, so neither may run
   * before onCreate.
   */
  public static GameApp app;
  public Control control;

  public static boolean isClickAd = false;
  public static boolean isAd = false;
  private ProgressDialog mProgressDialog;

  //移动、联通、电信的imsi
  public static int CM = 46002;
  public static int CU = 46001;
  public static int CT = 46003;
  public static int UNKNOWN = 0;
  /**
   * Last result of getSP(), stored by getImsi(). It stays 0 until getImsi() runs, which in this
   * class happens only from info().
   */
  public static int imsi = 0;
  WebView webView;

  PowerManager powerManager = null;
  /**
   * Created in onCreate, acquired in onResume and released in onPause, so it is held only while
   * the activity is in the foreground.
   */
  PowerManager.WakeLock wakeLock = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // app is set before Control is created and started, so GameApp.app is already available while
    // they run.
    super.onCreate(savedInstanceState);
    webView = new WebView(this);
    app = this;

    // Window features must be requested before content is added to the window, so this call stays
    // ahead of anything that sets the content view.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    control = new Control(this);
    control.begin();
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, //全屏方式
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);

    powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

  }

  protected void onActivityResult(int requestCode, int resultCode,
                                  Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
  }

  protected void onSaveInstanceState(Bundle outState) {
    // Saves through Util.saveDataName() before the framework stores the instance state.
    Util.saveDataName();
    System.out.println("debug=========" + "onSaveInstanceState");
    super.onSaveInstanceState(outState);

  }

  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    System.out.println("debug=========" + "onRestoreInstanceState");
    super.onRestoreInstanceState(savedInstanceState);
  }

  protected void onDestroy() {
    // Hides and stops the current view and saves data before the activity goes away.
    // Control.curView must be non-null here.
    Control.curView.hideNotify();

    Control.strDebug = "onDestroy";
    Util.saveDataName();
    Control.curView.stop();
    System.out.println("debug=========" + Control.strDebug);
    super.onDestroy();
  }

  protected void onPause() {
    // Logs Control.strDebug before overwriting it, so the log shows the last lifecycle step
    // reached before this pause.
    Log.v("debug=========", Control.strDebug);
    Util.saveDataName();

    // Releases the lock taken in onResume(). The two calls must stay paired.
    wakeLock.release();

    System.out.println("debug=========" + Control.strDebug);
    Control.strDebug = "onPause";
    control.stopAllMediaPlayer();
    Control.curView.hideNotify();
    super.onPause();
  }

  protected void onRestart() {
    Control.strDebug = "onRestart";

    System.out.println("debug=========" + Control.strDebug);
    super.onRestart();
  }

  protected void onResume() {

    wakeLock.acquire();

    // Clears curView.isZD on every return to the foreground, then shows the view and restarts the
    // media stopped in onPause().
    Control.curView.isZD = false;
    Control.curView.showNotify();
    control.rePlayMediaPlayer();
    Control.strDebug = "onResume";
    System.out.println("debug=========" + Control.strDebug);
    super.onResume();
  }

  protected void onStart() {
    Control.strDebug = "onStart";
    System.out.println("debug=========" + Control.strDebug);
    // Reads saved data on every start, so values saved in onPause() or onSaveInstanceState() are
    // loaded again.
    Util.readDataName();
    super.onStart();
  }

  protected void onStop() {
    Control.strDebug = "onStop";
    System.out.println("debug=========" + Control.strDebug);
    super.onStop();
  }

  /**
   * Both key handlers forward to the current view and always return true. The system therefore
   * never applies its own default for any key, Back included.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (control != null && Control.curView != null) {
      Control.curView.myOnKeyUp(keyCode, event);
    }
    return true;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (control != null && Control.curView != null) {
      Control.curView.myOnKeyDown(keyCode, event);
    }
    return true;
  }

  /**
   * Opens the page in the stock browser component by explicit class name, or in the phone's own
   * browser where there is no stock one.
   */
  public static void openWeb() {
    Intent it = new Intent("android.intent.action.VIEW",
                           Uri.parse("http://wapgame.189.cn"));
    it.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
    try {
      app.startActivity(it);
    } catch (ActivityNotFoundException e) {
      // setComponent(null) turns the intent into an implicit one, so any activity that handles the
      // view action can open it.
      app.startActivity(it.setComponent(null));
    }
  }

  public static void getImsi(Activity activity) {
    imsi = getSP(activity);
  }

  /**
   * Compares the start of the subscriber ID and returns the constant whose value equals that
   * prefix. For example, an ID starting 46001 returns CU, which is 46001. A null ID or any other
   * prefix gives UNKNOWN (0). The local imsi hides the static field.
   */
  public static int getSP(Activity activity) {
    TelephonyManager telManager = (TelephonyManager) activity.getSystemService(
        Context.TELEPHONY_SERVICE);
    String imsi = telManager.getSubscriberId();
    if (imsi != null) {
      if (imsi.startsWith("46002")) {
        return CM;
      }
      else if (imsi.startsWith("46001")) {
        return CU;
      }
      else if (imsi.startsWith("46003")) {
        return CT;
      }
      else {
        return UNKNOWN;
      }
    }
    else {
      return UNKNOWN;
    }
  }

  /**
   * Refreshes the static imsi, then joins telephony values and Build.MODEL into one
   * newline-separated string and prints it to standard output.
   */
  public void info() {

    getImsi(this);

    //取得telephony服务
    TelephonyManager tm = (TelephonyManager) getSystemService(
        Context.TELEPHONY_SERVICE);

    //IMEI(国际移动设备识别码)
    String deviceId = "\nDeviceId(IMEI) = " + tm.getDeviceId();

    String softwareVersion = "\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();

    //手机号码
    String line1Number = "\nLine1Number = " + tm.getLine1Number();

    String networkCountryIso = "\nNetworkCountryIso = " + tm.getNetworkCountryIso();
    String networkOperator = "\nNetworkOperator = " + tm.getNetworkOperator();
    String networkOperatorName = "\nNetworkOperatorName = " + tm.getNetworkOperatorName();

    //网络使用类型
    String networkType = "\nNetworkType = " + tm.getNetworkType();
    String phoneType = "\nPhoneType = " + tm.getPhoneType();
    String simCountryIso = "\nSimCountryIso = " + tm.getSimCountryIso();
    String simOperator = "\nSimOperator = " + tm.getSimOperator();
    String simOperatorName = "\nSimOperatorName = " + tm.getSimOperatorName();
    String simSerialNumber = "\nSimSerialNumber = " + tm.getSimSerialNumber();
    String simState = "\nSimState = " + tm.getSimState();

    //IMSI(国际移动用户识别码)
    String subscriberId = "\nSubscriberId(IMSI) = " + tm.getSubscriberId();
    String voiceMailNumber = "\nVoiceMailNumber = " + tm.getVoiceMailNumber();

    //android.os.Build类
    String model = "\n手机型号：= " + Build.MODEL;

    //android.telephony.NeighboringCellInfo类
    NeighboringCellInfo info = new NeighboringCellInfo();
    String cid = "\ninfo：getCid()= " + info.getCid();
    String cellNetworkType = "\ninfo.getNetworkType()= " + info.getNetworkType();
    String psc = "\ninfo.getPsc()= " + info.getPsc();
    String lac = "\ninfo.getLac()= " + info.getLac();
    System.out.println("info" + (deviceId + softwareVersion + line1Number +
                                 networkCountryIso + networkOperator +
                                 networkOperatorName + networkType + phoneType +
                                 simCountryIso + simOperator + simOperatorName +
                                 simSerialNumber + simState + subscriberId +
                                 voiceMailNumber + model + cid + cellNetworkType +
                                 psc + lac));
  }

  /**
   * Id of the purchase in progress, -1 before the first one. order() and both result handlers read
   * it, so it must not change between purchase() and the payment callback. A value that matches no
   * case makes order() do nothing.
   */
  private int purchaseID = -1;

  /**
   * Does not pay here. It records the id and posts an empty message 16 to control.myHandler, and
   * the payment itself starts in order().
   */
  public void purchase(int purchsID) {
    purchaseID = purchsID;
    control.myHandler.sendEmptyMessage(16);
  }

  /**
   * Picks the payment alias for purchaseID: JIHUO uses tools1, FUHUO tools2, HUANYE tools3,
   * LIUGUANG tools4 and JIHUO_MOSHI tools5. It then starts EgamePay.pay with a listener that shows
   * the result as a toast. Success goes to purchaseSuccess(), while failure and cancel both go to
   * purchaseFailed(). The catch covers only exceptions thrown while starting the payment, not
   * those from the later callbacks.
   */
  public void order() {
    try {
      switch (purchaseID) {
        case JIHUO: {
          String payAlias = "tools1";
          EgamePay.pay(this, payAlias,
                       new EgamePayListener() {
                         // Only the JIHUO listener puts the alias into its messages; the others
                         // show fixed text.
                         @Override
                         public void paySuccess(String alias) {
                           Toast.makeText(GameApp.app,
                                          "道具(" + alias + ")" + "支付成功。",
                                          Toast.LENGTH_LONG).
                               show();
                           purchaseSuccess();
                         }

                         @Override
                         public void payFailed(String alias, int errorInt) {
                           Toast.makeText(GameApp.app,
                                          "道具(" + alias + ")支付失败：" + errorInt,
                                          Toast.LENGTH_LONG).
                               show();
                           purchaseFailed();
                         }

                         @Override
                         public void payCancel(String alias) {
                           Toast.makeText(GameApp.app,
                                          "道具(" + alias + ")支付操作被取消。",
                                          Toast.LENGTH_LONG).
                               show();
                           purchaseFailed();
                         }
                       });
          break;
        }
        case FUHUO: {
          String payAlias = "tools2";
          EgamePay.pay(this, payAlias,
                       new EgamePayListener() {
                         @Override
                         public void paySuccess(String alias) {
                           Toast.makeText(GameApp.app, "支付成功。",
                                          Toast.LENGTH_LONG).show();
                           purchaseSuccess();
                         }

                         @Override
                         public void payFailed(String alias, int errorInt) {
                           Toast.makeText(GameApp.app, "支付失败：" + errorInt,
                                          Toast.LENGTH_LONG).show();
                           purchaseFailed();
                         }

                         @Override
                         public void payCancel(String alias) {
                           Toast.makeText(GameApp.app, "支付操作被取消。",
                                          Toast.LENGTH_LONG).show();
                           purchaseFailed();
                         }
                       });
          break;
        }

        case JIHUO_MOSHI: {
          String payAlias = "tools5";
          EgamePay.pay(this, payAlias,
                       new EgamePayListener() {
                         @Override
                         public void paySuccess(String alias) {
                           Toast.makeText(GameApp.app, "支付成功。",
                                          Toast.LENGTH_LONG).show();
                           purchaseSuccess();
                         }

                         @Override
                         public void payFailed(String alias, int errorInt) {
                           Toast.makeText(GameApp.app, "支付失败：" + errorInt,
                                          Toast.LENGTH_LONG).show();
                           purchaseFailed();
                         }

                         @Override
                         public void payCancel(String alias) {
                           Toast.makeText(GameApp.app, "支付操作被取消。",
                                          Toast.LENGTH_LONG).show();
                           purchaseFailed();
                         }
                       });
          break;
        }
        case HUANYE: {
          String payAlias = "tools3";
          EgamePay.pay(this, payAlias,
                       new EgamePayListener() {
                         @Override
                         public void paySuccess(String alias) {
                           Toast.makeText(GameApp.app, "支付成功。",
                                          Toast.LENGTH_LONG).show();
                           purchaseSuccess();
                         }

                         @Override
                         public void payFailed(String alias, int errorInt) {
                           Toast.makeText(GameApp.app, "支付失败：" + errorInt,
                                          Toast.LENGTH_LONG).show();
                           purchaseFailed();
                         }

                         @Override
                         public void payCancel(String alias) {
                           Toast.makeText(GameApp.app, "支付操作被取消。",
                                          Toast.LENGTH_LONG).show();
                           purchaseFailed();
                         }
                       });
          break;
        }
        case LIUGUANG: {
          String payAlias = "tools4";
          EgamePay.pay(this, payAlias,
                       new EgamePayListener() {
                         @Override
                         public void paySuccess(String alias) {
                           Toast.makeText(GameApp.app, "支付成功。",
                                          Toast.LENGTH_LONG).show();
                           purchaseSuccess();
                         }

                         @Override
                         public void payFailed(String alias, int errorInt) {
                           Toast.makeText(GameApp.app, "支付失败：" + errorInt,
                                          Toast.LENGTH_LONG).show();
                           purchaseFailed();
                         }

                         @Override
                         public void payCancel(String alias) {
                           Toast.makeText(GameApp.app, "支付操作被取消。",
                                          Toast.LENGTH_LONG).show();
                           purchaseFailed();
                         }
                       });
          break;
        }

      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Applies the bought item according to purchaseID. Control.isPayed and Control.isPayedForMoshi
   * are saved at once with Util.saveData(). FUHUO calls GameView.me.reborn(). HUANYE and LIUGUANG
   * each add 10 to a Role count, so 3 becomes 13, with no save here.
   */
  public void purchaseSuccess() {
    switch (purchaseID) {
      case JIHUO: {
        Control.isPayed = true;
        Util.saveData();
        break;
      }
      case FUHUO: {
        GameView.me.reborn();
        break;
      }

      case JIHUO_MOSHI: {
        Control.isPayedForMoshi = true;
        Util.saveData();
        break;
      }
      case HUANYE: {
        Role.haveHuanYingNum += 10;
        break;
      }
      case LIUGUANG: {
        Role.haveBingJianNum += 10;
        break;
      }
    }
  }

  /**
   * Only a failed or cancelled FUHUO has an effect: it clears GameView.isAtGame and isPause, then
   * calls changView(4). Any other id is ignored.
   */
  public void purchaseFailed() {
    switch (purchaseID) {
      case FUHUO: {
        GameView.isAtGame = false;
        GameView.isPause = false;
        GameView.me.changView(4);
        // 关卡失败
        break;
      }
    }
  }

  public void dismissProgressDialog() {
    // Dismisses the dialog only when one exists and is showing; otherwise it does nothing.
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
  }

}
