/*
 * Fetches remote game settings with one blocking HTTP GET, copies them into static fields that
 * other code reads directly, and classifies the SIM carrier. startWeb sends gameID and
 * chongzhiMoney as query parameters and accepts only a status-200 body decoded as GB2312. It
 * splits that body on commas and, if it passes the marker and ID check, overwrites the URLs,
 * flags, amount and display text. getImsi stores getSP's carrier code in imsi; until each call
 * succeeds, the fields keep their defaults.
 */
package com.ypy.paokupanda.xc;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GameConfig1 {

	/**
	 * Positions of fields in the comma-separated server reply; startWeb indexes the reply with the
	 * same numbers written as literals, so editing a constant here does not change parsing.
	 */
	static final byte addMoney_URL = 7;
	static final byte curGuanRecord_URL = 16;
	static final byte curGuanRecorder_URL = 17;
	static final byte gameID_URL = 1;
	static final byte isOverMoreGame_URL = 3;
	static final byte isShowAdom_URL = 6;
	static final byte isZhiFuBao_URL = 14;
	static final byte moregameCMUrl_URL = 4;
	static final byte moregameCTUrl_URL = 9;
	static final byte moregameCUUrl_URL = 8;
	static final byte moregameNUUrl_URL = 10;
	static final byte moregameTuCMUrl_URL = 5;
	static final byte moregameTuCTUrl_URL = 12;
	static final byte moregameTuCUUrl_URL = 11;
	static final byte moregameTuUNUrl_URL = 13;
	static final byte showStr_URL = 15;
	static final byte yanzheng_URL = 0;

	static String gameID = "118";
	static boolean isOverMoreGame = false;//是否结束免费更多游戏
	public static boolean isZhiFuBao = false;//是否显示支付宝
	public static int curGuanRecord = 0;//通过自由玩法最高关卡
	public static String curGuanRecorder = "";//问题页面的答案
	
	static String moregameCM_Url = "";//移动
	static String moregameCU_Url = "";//联通
	static String moregameCT_Url = "";//电信
	static String moregameUN_Url = "";//未知运营商
	
	static String moregameTuCMUrl = "";//移动免流图
	static String moregameTuCUUrl = "";//联通免流图
	static String moregameTuCTUrl = "";//电信免流图
	static String moregameTuUNUrl = "";//未知运营商免流图
	
	public static boolean isShowAdom = false;//是否显示广告墙按钮
	/**
	 * Sent to the server in every request, then replaced by reply field 7 parsed as a float.
	 */
	public static float chongzhiMoney = 0.0f;//每次话费赠送红包大小
	
	/**
	 * Single-element array whose text is replaced in place by reply field 15, so any holder of the
	 * array sees the new text.
	 */
	static String[] showStr = {"您现在正在体验的是英雄联萌。在体验结束之后可以开始正式版游戏。正式版将开放军需官，英雄升级，裂变器和商店等功能。"};//显示字符串
	
	/**
	 * Carrier codes equal the five-digit subscriber ID prefixes that getSP tests.
	 */
	public static int CM = 46002;
	public static int CU = 46001;
	public static int CT = 46003;
	public static int UNKNOWN = 0;
	
	public static int imsi = 0;//运营商代码
	
	//访问服务器
	public static void startWeb() {
		String url = "http://config.example/game1.0.asp?ID=" + gameID +"&addMoney="+chongzhiMoney;
		try {
			System.out.println("AAAAAAAAAA===" + url);
			HttpGet httpRequest = new HttpGet(url);
			System.out.println("BBBBBBBB");
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("---------");
			System.out.println("++++++++");
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			System.out.println("cccc=="+httpResponse.getStatusLine().getStatusCode());
			// Any other status leaves all fields unchanged.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println("gggggggg");
				String strResult = EntityUtils.toString(httpResponse.getEntity(),"GB2312");
				if(strResult == null) {
					System.out.println("kkkkkkkkkkkkkkk");
				}
				System.out.println("11111strResult=="+strResult);
				if (strResult != null) {
					String[] webReturn_str = strResult.split(","); 
					// Needs at least 16 fields, field 0 equal to the fixed marker and field 1
					// equal to gameID; a shorter or foreign reply is ignored as a whole.
					if(webReturn_str.length > 15 && webReturn_str[0].equals("[2579~") && webReturn_str[1].equals(gameID)) {
						// Boolean fields become true only for the exact, case-sensitive text True;
						// anything else, including true, gives false.
						isOverMoreGame = webReturn_str[3].equals("True");				
							moregameCM_Url = webReturn_str[4];
							moregameCU_Url = webReturn_str[8];
							moregameCT_Url = webReturn_str[9];
							moregameUN_Url = webReturn_str[10];
						
							moregameTuCMUrl = webReturn_str[5];
							moregameTuCUUrl = webReturn_str[11];
							moregameTuCTUrl = webReturn_str[12];
							moregameTuUNUrl = webReturn_str[13];
						
						isShowAdom = webReturn_str[6].equals("True");
						isZhiFuBao = webReturn_str[14].equals("True");
						// If field 7 is not a number, Float.valueOf throws here after the URLs and
						// flags were already assigned, so those update while chongzhiMoney and
						// showStr keep their old values.
						chongzhiMoney = Float.valueOf(webReturn_str[7]);
						showStr[0] = webReturn_str[15];
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void getImsi(Activity activity) {	
		imsi = getSP(activity);
	}
	
	 /**
	  * Returns CM, CU or CT when the subscriber ID starts with that code's prefix, for example CT
	  * for an ID starting 46003, and UNKNOWN for a null ID or any other prefix.
	  */
	 public static int getSP(Activity activity) {
         //根据IMSI前缀判断用户的运营商
         int sp = UNKNOWN; 
          TelephonyManager telManager = (TelephonyManager) (activity).getSystemService(Context.TELEPHONY_SERVICE);        
          // This local shadows the static imsi field, which only getImsi sets.
          String imsi = telManager.getSubscriberId();    
          if (imsi != null) { 
              if (imsi.startsWith("46002")) { 
                  sp = CM; //中国移动
              } else if (imsi.startsWith("46001")) { 
                  sp = CU; // 中国联通
              } else if (imsi.startsWith("46003")) { 
                  sp = CT; //中国电信
              }            
          }else{
          	sp = UNKNOWN; //未知的SP 
          }     
           return sp; 
     } 
	
}
