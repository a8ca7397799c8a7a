/*
 * Holds a printer's name and MAC address, both starting as empty strings.
 */
package com.brabevia.sdk;

public class PrinterInfo{
	public String Name;
	public String MacAddress;

	public PrinterInfo() {
		Name="";MacAddress="";
	}
}
