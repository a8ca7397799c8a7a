/*
 * Holds one label template: its size, margins, print settings and an ordered list of elements. The
 * constructor gives each label its own copy of the global print settings, so changes to one
 * label's settings stay off the shared object. AddElement appends under the lock, recounts
 * ElementCount and then notifies the optional handler. clone is a shallow Object copy.
 */
package com.brabevia.label;

import android.os.Handler;
import android.os.Message;

import com.brabevia.puty.Global;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class label implements Cloneable ,Serializable {
	private static final long serialVersionUID = 1538244019260047733L;

	public String   LabelId ="";
	public String   LabelName ="";
	public int      rate  =0;
	public float      scale = 1.0f;
	public float      Width=80;
	public float      Height =30;
	public float      gap = 3;
	public float      leftMargin = 0;
	public float      topMargin = 0;
	public String    backGroundImageUrl ="";
	public printinfo Printinfo =new printinfo();
	public boolean    isNotSave =false;
	public int      printCopies =1;
	public String    DataSourcePath="";
	public String[]  colNameStrings;
	/**
	 * Transient keeps the handler out of serialized data, so after deserializing it is null and
	 * AddElement skips the notification.
	 */
	public transient Handler   ElementHandler;
	public int       ElementCount =0;
	public List<element> Elements = new ArrayList<element>();
	/**
	 * Stays null if the clone in the constructor throws.
	 */
	public printinfo currentPrintInfo=null;
	

	Lock lock=new ReentrantLock();
	public label(String templatename,float w,float h)
	{
		LabelName = templatename;
		Width =w;
		Height =h;
		try {
			// printinfo has only primitive and String fields, so its shallow clone already holds
			// independent settings.
			currentPrintInfo =(printinfo)Global.globalPrintInfo().clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	public void AddElement(String name,element value)
	{
		lock.lock();
		Elements.add(value);
		lock.unlock();
		ElementCount =Elements.size();
		if(ElementHandler !=null){
			// dispatchMessage runs the handler's handling code at once on the calling thread
			// instead of queueing the message.
			ElementHandler.dispatchMessage(new Message());
		}
	}
	
	public List<element> GetElements()
	{
		return Elements;
	}
    public void RemoveAll()
    {
    	Elements.clear();
    	ElementCount =Elements.size();
    }
    public Object clone() throws CloneNotSupportedException 
	{ 
		// The copy shares the Elements list and both printinfo objects with the original.
		return super.clone(); 
	}  

}
