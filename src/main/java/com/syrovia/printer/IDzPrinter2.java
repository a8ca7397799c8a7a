/*
 * Holds one printer's reported parameters as a plain mutable value. DzPrinter fills it at connect
 * time from its DPI and width queries plus Command defaults, and passes it to each print job's
 * BitmapPackage.
 */
package com.syrovia.printer;

/**
 * What a printer reports of itself.
 */
public interface IDzPrinter2 {
	class PrinterParam {
		public int deviceType;
		public String deviceName;
		public String deviceVersion;
		public String softwareVersion;
		public String deviceAddress;
		public int deviceAddrType;
		/**
		 * From the printer's DPI reply, or a default when the query gets no answer.
		 */
		public int printerDPI;
		/** in dots */
		public int printerWidth;
		public int printDensity;
		public int printSpeed;
		public int printQuality;
		public int gapType;
		public int gapLen;
		public int motorMode;
		public int autoPowerOff;
		public int language;
		/**
		 * The arrays are stored as given, not copied, so changing a passed array changes this
		 * object too.
		 */
		public int[] capGapType;
		public int[] capMotorMode;
		public int[] capLanguage;

		/**
		 * Nineteen positional arguments in field order; swapping two ints of the same type still
		 * compiles, so match each argument to its field.
		 */
		public PrinterParam(int deviceType, String deviceName, String deviceVersion, String softwareVersion, String deviceAddress,
				int deviceAddrType, int printerDPI, int printerWidth, int printDensity, int printSpeed, int printQuality, int gapType,
				int gapLen, int motorMode, int autoPowerOff, int language, int[] capGapType, int[] capMotorMode, int[] capLanguage) {
			this.deviceType = deviceType;
			this.deviceName = deviceName;
			this.deviceVersion = deviceVersion;
			this.softwareVersion = softwareVersion;
			this.deviceAddress = deviceAddress;
			this.deviceAddrType = deviceAddrType;
			this.printerDPI = printerDPI;
			this.printerWidth = printerWidth;
			this.printDensity = printDensity;
			this.printSpeed = printSpeed;
			this.printQuality = printQuality;
			this.gapType = gapType;
			this.gapLen = gapLen;
			this.motorMode = motorMode;
			this.autoPowerOff = autoPowerOff;
			this.language = language;
			this.capGapType = capGapType;
			this.capMotorMode = capMotorMode;
			this.capLanguage = capLanguage;
		}
	}
}
