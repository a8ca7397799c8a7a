/*
 * Holds the constants of the printer protocol. These are the command bytes placed in a
 * DataPackage's command field, the allowed ranges and defaults of each printer setting,
 * device-type and connection-type codes, and the printable-status codes. The Default_* values are
 * gathered into Default_PrinterParam, which describes a printer when nothing has been read from a
 * device. Several setting families are not contiguous, so their MIN and DEFAULT constants do not
 * describe every valid value.
 */
package com.syrovia.printer;

public final class Command {
	// command
	public static final byte CMD_GAPTYPE        = (byte)0x42;
	public static final byte CMD_DENSITY        = (byte)0x43;
	public static final byte CMD_SPEED          = (byte)0x44;
	public static final byte CMD_GAPLEN         = (byte)0x45;
	public static final byte CMD_QUALITY        = (byte)0x46;
	public static final byte CMD_MOTORMODE      = (byte)0x47;
	public static final byte CMD_AUTOPOWEROFF   = (byte)0x48;
	public static final byte CMD_LANGUAGE       = (byte)0x49;

	public static final byte CMD_COMMIT_PARAM   = (byte)0x4F;

	/**
	 * Each capability query code is its setting code plus 0x10: 0x42 becomes 0x52, 0x47 becomes
	 * 0x57, and 0x49 becomes 0x59.
	 */
	public static final byte CMD_CAP_GAPTYPE    = (byte)0x52;
	public static final byte CMD_CAP_MOTORMODE  = (byte)0x57;
	public static final byte CMD_CAP_LANGUAGE   = (byte)0x59;

	/**
	 * The page commands run from 0x20 to 0x28, and 0x24 is not defined here.
	 */
	public static final byte CMD_PAGE_START     = (byte)0x20;
	public static final byte CMD_PAGE_PRINT     = (byte)0x21;
	public static final byte CMD_PAGE_LINE      = (byte)0x22;
	public static final byte CMD_PAGE_CONTROL   = (byte)0x23;
	public static final byte CMD_PAGE_PARAM     = (byte)0x25;
	public static final byte CMD_PAGE_HEIGHT    = (byte)0x26;
	public static final byte CMD_PAGE_WIDTH     = (byte)0x27;
	public static final byte CMD_PAGE_END       = (byte)0x28;

	public static final byte CMD_BUFFER_STATE   = (byte)0x76;
	public static final byte CMD_BUFFER_SIZE    = (byte)0x77;

	public static final byte CMD_DEVICE_TYPE        = (byte)0x78;
	public static final byte CMD_DEVICE_NAME        = (byte)0x79;
	public static final byte CMD_DEVICE_VERSION     = (byte)0x7A;
	public static final byte CMD_SOFTWARE_VERSION   = (byte)0x7C;
	public static final byte CMD_DEVICE_BTINFO      = (byte)0x7D;

	public static final byte CMD_IS_PRINTABLE   = (byte)0x70;
	public static final byte CMD_PRINTER_DPI    = (byte)0x71;
	public static final byte CMD_PRINTER_WIDTH  = (byte)0x72;

	public static final byte PAGE_CONTROL_GO_TO_NEXT_GAP       = (byte)0x01;
	public static final byte PAGE_CONTROL_STOP_PRINT_AND_MOTOR = (byte)0x02;

	public static final int GAP_NONE   = 0;
	public static final int GAP_HOLE   = 1;
	public static final int GAP_GAP    = 2;
	public static final int GAP_BLACK  = 3;
	public static final int GAP_UNSET  = 4;

	/**
	 * 支持的间隙类型。
	 */
	public static final int MIN_GAP_TYPE = GAP_NONE;
	/**
	 * Gap types 0 to 4 are contiguous, so MIN_GAP_TYPE to MAX_GAP_TYPE covers all five values.
	 */
	public static final int MAX_GAP_TYPE = GAP_UNSET;
	public static final int DEFAULT_GAP_TYPE = GAP_GAP;

	/**
	 * Motor modes are sparse (0, 12, 22, 116), so a number between the smallest and largest need
	 * not be a mode. No maximum constant is defined.
	 */
	public static final int MOTOR_MODE_AUTO = 0;
	public static final int MOTOR_MODE_ECONOMICAL = 12;
	public static final int MOTOR_MODE_MAX_POWER = 22;
	public static final int MOTOR_MODE_MIN_SOUND = 116;

	/**
	 * 马达模式相关值。
	 */
	public static final int MIN_MOTOR_MODE = MOTOR_MODE_AUTO;
	/**
	 * Auto, value 0, is both the minimum and the default.
	 */
	public static final int DEFAULT_MOTOR_MODE = MOTOR_MODE_AUTO;

	public static final int PRINT_QUALITY_LOW = 0;
	public static final int PRINT_QUALITY_MID = 1;
	public static final int PRINT_QUALITY_HIGH = 2;

	/**
	 * 打印质量相关值。
	 */
	public static final int MIN_PRINT_QUALITY = PRINT_QUALITY_LOW;
	public static final int MAX_PRINT_QUALITY = PRINT_QUALITY_HIGH;
	public static final int DEFAULT_PRINT_QUALITY = PRINT_QUALITY_MID;
	/**
	 * Same value as DEFAULT_PRINT_QUALITY (1, mid). The Default_* group below uses this spelling
	 * when building Default_PrinterParam.
	 */
	public static final int Default_PrintQuality = PRINT_QUALITY_MID;

	/**
	 * 打印方向相关值。
	 */
	public static final int DIR_HORIZONTAL = 0;   //!< 水平不旋转
	/**
	 * Each direction index times 90 gives its clockwise angle below. For example, DIR_ROTATELEFT90
	 * is 3, and 3 × 90 = 270, which is DIR_ROTATELEFT90_ANGLE.
	 */
	public static final int DIR_ROTATERIGHT90 = 1; //!< 顺时针旋转90度
	public static final int DIR_ROTATE180  = 2; //!< 旋转180度
	public static final int DIR_ROTATELEFT90   = 3; //!< 逆时针旋转90度（或顺时针旋转270度）

	/**
	 * 打印方向相关值。单位：角度
	 */
	public static final int DIR_ROTATE180_ANGLE      = 180; //!< 旋转180度
	public static final int DIR_ROTATERIGHT90_ANGLE  =  90; //!< 顺时针旋转90度
	public static final int DIR_ROTATELEFT90_ANGLE  = 270; //!< 逆时针旋转90度（或顺时针旋转270度）

	/**
	 * 打印方向相关值。
	 */
	public static final int MIN_PRINT_DIRECTION = DIR_HORIZONTAL;
	public static final int MAX_PRINT_DIRECTION = DIR_ROTATELEFT90_ANGLE;
	public static final int DEFAULT_PRINT_DIRECTION  = DIR_HORIZONTAL;

	public static final int MIN_LANGUAGE = 0;
	/**
	 * Language codes are not contiguous: English is 1 and Chinese is 17. The default is Chinese,
	 * so a range check from MIN_LANGUAGE alone accepts values that name no language.
	 */
	public static final int LANGUAGE_CHINESE = 17;
	public static final int LANGUAGE_ENGLISH = 1;
	public static final int DEFAULT_LANGUAGE = LANGUAGE_CHINESE;

	/**
	 * Density ranges from 0 to 19 inclusive, with default 5.
	 */
	public static final int MIN_PRINT_DENSITY = 0;
	public static final int DEFAULT_PRINT_DENSITY = 5;
	public static final int MAX_PRINT_DENSITY = 19;

	/**
	 * Speed ranges from 0 to 4 inclusive, with default 2, the middle of the range.
	 */
	public static final int MIN_PRINT_SPEED = 0;
	public static final int MAX_PRINT_SPEED = 4;
	public static final int DEFAULT_PRINT_SPEED     = 2;

	/**
	 * Gap length and auto power-off have only a minimum and a default, 300 and 15. No upper bound
	 * is defined here.
	 */
	public static final int MIN_GAP_LEN = 0;
	public static final int DEFAULT_GAP_LEN = 300;

	public static final int MIN_AUTO_POWEROFF = 0;
	public static final int DEFAULT_AUTO_POWEROFF = 15;

	// 设备类型
	public static final int DEVICE_TYPE_INVALID_VALUE = 0; //!< 无效的错误数据
	/**
	 * Printer types sit in 1 to 63. The codes 240 and 255 lie above DEVICE_TYPE_PRINTER_MAX, so a
	 * bound check on the type separates them from printers.
	 */
	public static final int DEVICE_TYPE_HEAT_TRANSFER = 1; //!< 热转式打印机
	public static final int DEVICE_TYPE_HEAT_SENSITIVE = 2; //!< 热敏式打印机
	public static final int DEVICE_TYPE_PRINTER_MAX = 63; //!< 打印机（含扫描笔）类型的最大值，超过该值的设备均不是打印机设备
	public static final int DEVICE_TYPE_CONSUMABLE_WRITER = 240; //!< 耗材回写器
	public static final int DEVICE_TYPE_OTHER_DEVICE = 255; //!< 其它设备

	// 设备连接类型
	public static final int DEVICE_ADDRTYPE_UNKNOWN = 0x0; //!< 无效的错误数据
	public static final int DEVICE_ADDRTYPE_BOLU_2_0 = 0x10; //!< 蓝牙表示为蓝牙2.0 BR模式，此模式需要配对
	public static final int DEVICE_ADDRTYPE_BOLU_BLE = 0x14; //!< 4.0低功耗蓝牙(Bluetooth Low Energy)，模式：BLE模式，此模式无需配对
	/**
	 * Mask and type are both 0xF0. For example, 0xF3 & 0xF0 = 0xF0 counts as WiFi, while 0x14 &
	 * 0xF0 = 0x10 does not, because the Bluetooth codes 0x10 and 0x14 have a high nibble of 1.
	 */
	public static final int DEVICE_ADDRTYPE_WIFI_MASK = 0xF0; //!< WiFi连接方式掩码， 与此掩码求与之后等于DEVICE_ADDRTYPE_WIFI_TYPE才算WiFi连接
	public static final int DEVICE_ADDRTYPE_WIFI_TYPE = 0xF0; //!< WiFi连接方式，但具体连接方式不需要关心

	/**
	 * The Default_* group collects one value per PrinterParam field. Most alias the DEFAULT_*
	 * constants above.
	 */
	public static final int Default_DeviceType = Command.DEVICE_TYPE_HEAT_SENSITIVE;
	public static final String Default_DeviceName = "IDXXX-XXXXXXXX";
	public static final String Default_DeviceVersion = "1.0";
	public static final String Default_SoftwareVersion = "1.0.2015.108";
	public static final String Default_DeviceAddress = "";
	public static final int    Default_DeviceAddrType = Command.DEVICE_ADDRTYPE_UNKNOWN;
	public static final int    Default_PrinterDPI = 203;
	public static final int    Default_PrinterWidth = 384;
	public static final int    Default_PrintDensity = DEFAULT_PRINT_DENSITY;
	public static final int    Default_PrintSpeed = DEFAULT_PRINT_SPEED;
	public static final int    Default_GapType = DEFAULT_GAP_TYPE;
	public static final int    Default_GapLen = DEFAULT_GAP_LEN;
	public static final int    Default_MotorMode = DEFAULT_MOTOR_MODE;
	public static final int    Default_AutoPowerOff = DEFAULT_AUTO_POWEROFF;
	public static final int    Default_Language = DEFAULT_LANGUAGE;

	/**
	 * The capability lists give the values a default printer accepts: gap types {0, 2}, motor
	 * modes {0, 22, 12} and languages {17, 1}.
	 */
	public static final int[] Default_CapGapType = { Command.MIN_GAP_TYPE , Command.DEFAULT_GAP_TYPE };
	public static final int[] Default_CapMotorMode = { Command.MIN_MOTOR_MODE , Command.MOTOR_MODE_MAX_POWER , Command.MOTOR_MODE_ECONOMICAL };
	public static final int[] Default_CapLanguage = { Command.DEFAULT_LANGUAGE , Command.LANGUAGE_ENGLISH };

	/**
	 * Arguments are positional and many are ints. Their order must follow the PrinterParam
	 * constructor exactly, since swapping two int fields still compiles.
	 */
	public static final IDzPrinter2.PrinterParam Default_PrinterParam = new IDzPrinter2.PrinterParam(
			Default_DeviceType,
			Default_DeviceName,
			Default_DeviceVersion,
			Default_SoftwareVersion,
			Default_DeviceAddress,
			Default_DeviceAddrType,
			Default_PrinterDPI,
			Default_PrinterWidth,
			Default_PrintDensity,
			Default_PrintSpeed,
			Default_PrintQuality,
			Default_GapType,
			Default_GapLen,
			Default_MotorMode,
			Default_AutoPowerOff,
			Default_Language,
			Default_CapGapType,
			Default_CapMotorMode,
			Default_CapLanguage
	);



	/**
	 * Status codes are grouped by tens from their names: 0 to 2 for ready or busy, 10 and 11 for
	 * job and page, 20 for environment, and 30 to 36 for power, print-head, cover and paper. Only
	 * DZIP_PRINTABLE is 0.
	 */
	public static final byte DZIP_PRINTABLE    = 0;
	public static final byte DZIP_ISPRINTING   = 1;
	public static final byte DZIP_ISROTATING   = 2;
	public static final byte DZIP_NOJOB        = 10;
	public static final byte DZIP_PAGENOTREADY = 11;
	public static final byte DZIP_ENVNOTREADY  = 20;
	public static final byte DZIP_VOLTOOLOW    = 30;
	public static final byte DZIP_VOLTOOHIGH   = 31;
	public static final byte DZIP_TPHNOTFOUND  = 32;
	public static final byte DZIP_TPHTOOHOT    = 33;
	public static final byte DZIP_COVEROPENED  = 34;
	public static final byte DZIP_NOPAPER      = 35;
	public static final byte DZIP_TPHOPENED    = 36;

}
