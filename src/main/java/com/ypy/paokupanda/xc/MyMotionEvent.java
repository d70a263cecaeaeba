/*
 * Wraps a MotionEvent and returns its coordinates divided by MyView.bili. getX() and getY() use
 * the values stored at construction or by the setters, while the indexed getters read the wrapped
 * event directly.
 */
package com.ypy.paokupanda.xc;

import android.view.MotionEvent;

public class MyMotionEvent {
	MotionEvent event;
	float x=-1,y=-1;
	MyMotionEvent(MotionEvent event){
		this.event = event;
		setX(event.getX());
		setY(event.getY());
	}
	public void setX(float x){
		this.x = x;
	}
	public void setY(float y){
		this.y = y;
	}
	public float getX(){
		return x / MyView.bili;
	}
	public float getX(int pID){
		return getEvent().getX(pID) / MyView.bili;
	}
	public float getY(){
		return y / MyView.bili;
	}
	public float getY(int pID){
		return getEvent().getY(pID) / MyView.bili;
	}
	public MotionEvent getEvent(){
		return event;
	}
}
