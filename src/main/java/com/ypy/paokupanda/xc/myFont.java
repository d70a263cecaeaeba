/*
 * Text helpers that split a string into lines fitting a pixel width, test for full-width
 * punctuation and measure a string.
 */
package com.ypy.paokupanda.xc;

import android.graphics.Paint;

public class myFont {
	
	/**
	 * Wraps str into lines of at most num*16 px, so num 10 gives 160 px, measuring each character
	 * with a new default Paint. A newline ends the current line, or adds an empty line if nothing
	 * is pending. The buffer holds str.length()/num + 50 lines. Any exception is printed, and the
	 * lines gathered so far are returned, trimmed to count.
	 */
	public static String[] getMyChineseStr(String str, int num){
		int w = num * 16;
		String[] sss = null;                
		int count = 0;             
		try{
			sss = new String[str.length()/num + 50];
			String s = "";
			int cw = 0;
			
			for(int i = 0; i < str.length();){
				char c = str.charAt(i);
				Paint paint = new Paint();
				int cc = (int)paint.measureText(""+c);
			   if(c == '\n'){
				
				   if(cw == 0){
						sss[count] = "";
						count++;
						s = "";
						i++;
					}else{
						cw = 0;
						i++;
						sss[count] = s;
						count++;
						s = "";
					}
				}else{
				if(cw + cc <= w){
						s += c ;
						cw = cw + cc;   
						i++;
					}else{
						// line is full: store it and retry the same character on a new line
						cw = 0;
						sss[count] = s;
						count++;
						s = "";
					}
				}
			}
				// Keeps the last line when the text does not end in a newline.
				if(!s.equals("")){
					sss[count] = s;
				    count++;
			    }
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
		String[] ss = new String[count];
		for(int i = 0;i < count;i++){
			ss[i] = sss[i];
		}
	
		return ss;
	}
	
	/**
	 * True for the listed full-width punctuation marks and the ideographic space.
	 */
	private static boolean isBiaoDian(char curTar){
		if((curTar =='，') || (curTar =='！') || (curTar =='。') || (curTar =='…') || (curTar =='～') || (curTar =='／') ||
			(curTar =='《') || (curTar =='》')|| (curTar =='？') || (curTar =='、') || (curTar =='；') || (curTar =='：') || 
			(curTar =='（') || (curTar =='）')|| (curTar =='［') || (curTar =='］') || (curTar =='\u3000') || (curTar =='“') || (curTar =='”')){
			  return true;
			}
			return false;
		}
		
	public static int getStringWidth(Paint mPaint ,String src){
		return (int)mPaint.measureText(src);

	}

	}
