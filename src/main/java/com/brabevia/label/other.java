/*
 * Plain holder of default drawing options with public fields.
 */
package com.brabevia.label;

public class other {
	public String[] printinfo={"","",""};
	public int barckgroundTransparency=0;
	public float lineWidth=0.4f;
	public int textmode=0;
	public int recttype=0;
	public float roundradius=2;
	public String defaultimageurl="";
	public int fill=0;
	public other()
	{
		
	}
}
