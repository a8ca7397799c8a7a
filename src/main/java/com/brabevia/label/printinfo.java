/*
 * Printer job settings; clone yields an independent copy, since every field is primitive or
 * String.
 */
package com.brabevia.label;

import java.io.Serializable;

public class printinfo implements Cloneable, Serializable {
	public String PrintName      ="";
	public int    PageType       = 2; //页纸类型
	public int    PrintDirect    = 0; //打印方向
	public int    PrintQuantity  = 2; //打印份数
	public int    PrintDestiny   = 6; //打印密度
	public int    PrintSpeed     = 3; //打印速度
	
	@Override
	public Object clone() throws CloneNotSupportedException {
        return super.clone();
	}
	

}
