/*
 * Builds printable labels from millimetre-sized elements and sends them to a Bluetooth printer
 * through KMPrinter. GetInstance must run first with an Activity: it stores the screen's
 * DisplayMetrics into utility.displaysMetrics, which every MM2Px call here reads, and registers
 * the printer callback with the IDzPrinter factory. The element helpers convert millimetres to
 * pixels scaled by the label's scale, give each element a random UUID as its key, and register it
 * on the label. Each print path writes the target MAC address into slot 1 of the shared Global
 * printinfo array just before calling KMPrinter.print. The name-based variants first find that
 * address among the paired devices.
 */
package com.brabevia.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.syrovia.printer.IDzPrinter;
import com.google.zxing.BarcodeFormat;
import com.brabevia.core.KMPrinter;
import com.brabevia.label.Property;
import com.brabevia.label.barcode1delement;
import com.brabevia.label.barcode2delement;
import com.brabevia.label.imageelement;
import com.brabevia.label.label;
import com.brabevia.label.txtelement;
import com.brabevia.puty.Global;
import com.brabevia.tool.utility;

import java.util.Set;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class Print {

	/**
	 * Single shared instance; once set, later GetInstance calls return it and ignore their context
	 * argument.
	 */
	static Print _print;
	static Context _context;
	static DisplayMetrics _displaysMetrics;
	
	static IDzPrinter.PrinterInfo _lastPrinterInfo;
	
	/**
	 * Static, so the one registration made in GetInstance stays valid for the whole process,
	 * whatever Print calls follow.
	 */
	static final IDzPrinter.IDzPrinterCallback mCallback = new IDzPrinter.IDzPrinterCallback() {

		@Override
		public void onStateChange(IDzPrinter.PrinterAddress printer, IDzPrinter.PrinterState state) {
			
			
			String macAddress = printer.macAddress;
			
			switch (state) {
			case Connected:
			{
				
			}
			break;
			case Connecting:
				break;
			case Disconnected:
			{
				
			}
				break;
			}
		}

		@Override
		public void onPrinterDiscovery(IDzPrinter.PrinterAddress printer, IDzPrinter.PrinterInfo retInfo) {
			
			String macAddress = printer.macAddress;
			String deviceName = retInfo.deviceName;
			
			IDzPrinter.PrinterState state = IDzPrinter.Factory.getInstance().getPrinterState();
			if (state.equals(IDzPrinter.PrinterState.Printing)) {

			}
		}

		@Override
		public void onProgressInfo(IDzPrinter.ProgressInfo info, Object data) {
		}

		@Override
		public void onPrintProgress(IDzPrinter.PrinterAddress printer, Bitmap bitmap, IDzPrinter.PrintProgress progress, Object addInfo) {
		
			switch (progress) {
			
			}
			
		}
	};
	
	/**
	 * 创建一个label对象作为后继元素的画布，以供其它需要初始化请求使用
	 * @param labelWidth 画布宽度
	 * @param labelHeight 画布高度
	 * @return
	 */
	public label createLabel(int labelWidth, int labelHeight){
		// Width and height are stored unconverted; utility.createBitmap later turns them into
		// pixels with MM2Px(Width * scale).
		return new label("", labelWidth, labelHeight);
	}

	/**
	 * 添加一个文本标签到画布
	 * @param lb
	 * @param text
	 * @param px 文本在画布上的横坐标
	 * @param py 文本在画布上的纵坐标
	 * @param tw 文本的宽度（毫米）
	 * @param th 文本的高度（毫米）
	 */
	public void createTXT(label lb, String text, float px, float py, float tw, float th){
		// For example, tw = 10 mm at densityDpi 320 and scale 1 gives 10 / 25.4 * 320 ≈ 126 px.
		// The DPI comes from the metrics GetInstance stored, or from MainActivity if it never ran.
		float w = utility.MM2Px(tw) * lb.scale;
		float h = utility.MM2Px(th) * lb.scale;
		float x = utility.MM2Px(px) * lb.scale;
		float y = utility.MM2Px(py) * lb.scale;
		txtelement el = new txtelement(text, x, y, w, h,0f,1f,lb.scale);
		// A fresh UUID per element keeps the keys passed to AddElement distinct, even for elements
		// with identical text and position.
		el.id = UUID.randomUUID().toString(); 
		lb.AddElement(el.id, el);
		// The helpers keep ElementCount in step by hand after AddElement, so any new element
		// helper has to do the same.
		lb.ElementCount ++;
	}
	/**
	 * 添加一个二维码到画布
	 * @param lb
	 * @param text
	 * @param px 图在画布上的横坐标
	 * @param py 图在画布上的纵坐标
	 * @param tw 图的边长（毫米）
	 */
	public void createBarcode2d(label lb, String text, float px, float py, float tw){
		Property property = new Property(); 
		
		float w = utility.MM2Px(tw) * lb.scale;
		// Only one side length is taken, so the 2D code is always square.
		float h = w;
		float x = utility.MM2Px(px) * lb.scale;
		float y = utility.MM2Px(py) * lb.scale;

		barcode2delement el = new barcode2delement(text, property, x, y, w, h, lb.scale);
		el.id = UUID.randomUUID().toString(); 
		lb.AddElement(el.id, el);
		lb.ElementCount ++;
	}
	/**
	 * 添加一个条码到画布
	 * @param lb
	 * @param text
	 * @param px 图在画布上的横坐标
	 * @param py 图在画布上的纵坐标
	 * @param tw 图的宽度（毫米）
	 * @param th 图的高度（毫米）
	 */
	public void createBarcode1d(label lb, String text, float px, float py, float tw, float th){
		float w = utility.MM2Px(tw) * lb.scale;
		float h = utility.MM2Px(th) * lb.scale;
		float x = utility.MM2Px(px) * lb.scale;
		float y = utility.MM2Px(py) * lb.scale;
		// The symbology is fixed to CODE_128; other 1D formats need a different call.
		barcode1delement el = new barcode1delement(text, BarcodeFormat.CODE_128, x, y, w, h, lb.scale);
		el.id = UUID.randomUUID().toString(); 
		lb.AddElement(el.id, el);
		lb.ElementCount ++;
	}
	/**
	 * 添加一个图片到画布
	 * @param lb
	 * @param bmp
	 * @param px 图片在画布上的横坐标
	 * @param py 图片在画布上的纵坐标
	 */
	public void createImage(label lb, Bitmap bmp, float px, float py){
		float x = utility.MM2Px(px) * lb.scale;
		float y = utility.MM2Px(py) * lb.scale;
		// Only a position is passed; unlike PrintBitmap, no Rect bounds are filled in here.
		imageelement el = new imageelement(bmp, x, y);
		el.id = UUID.randomUUID().toString(); 
		lb.AddElement(el.id, el);
		lb.ElementCount ++;
	}

    public void PrintLabel(String printName, label lb){
    	BluetoothAdapter bluetoothAdapter =   BluetoothAdapter.getDefaultAdapter();
		// Only bonded devices are searched, so an unpaired printer is never matched and the method
		// returns without printing.
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		for (BluetoothDevice device : pairedDevices) {
			// Devices whose name is unavailable are skipped so that toLowerCase is not called on
			// null.
			if(device.getName() == null) continue;
			String name = device.getName().toLowerCase();
			// The match is case-insensitive, and the break means that if several paired devices
			// share the name, only the first one in the set's iteration order is printed to.
			if(name.equals(printName.toLowerCase())){
				// The target is handed over through the shared Global array, not as an argument,
				// so both slots are written immediately before KMPrinter.print(lb).
				Global.globalOther().printinfo[0] = "";
				Global.globalOther().printinfo[1] = device.getAddress();
				KMPrinter.print(lb);
				break;
			}
		}
    }
    
    /**
     * No pairing or name check here; the address is used exactly as given.
     */
    public void PrintLabel2(String MacAddress, label lb){
    	Global.globalOther().printinfo[0] = "";
		Global.globalOther().printinfo[1] = MacAddress;
		KMPrinter.print(lb);
    }

    @SuppressLint("DefaultLocale")
	public void PrintBitmap(String printName, int labelWidth, int labelHeight, int printDirect, Bitmap bmp){
    	BluetoothAdapter bluetoothAdapter =   BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		for (BluetoothDevice device : pairedDevices) {
			if(device.getName() == null) continue;
			String name = device.getName().toLowerCase();
			if(name.equals(printName.toLowerCase())){
				// Forwards the matched device's address to the MAC-based overload, which builds
				// the label itself.
				PrintBitmap(labelWidth, labelHeight, printDirect, bmp, device.getAddress());
				break;
			}
		}
		
    }
    
    /**
     * 图片打印
     * @param labelWidth
     * @param labelHeight
     * @param printDirect
     * @param bmp
     * @param MacAddress
     */
    public void PrintBitmap(int labelWidth, int labelHeight, int printDirect, Bitmap bmp, String MacAddress){
    	Global.globalOther().printinfo[0] = "";
		Global.globalOther().printinfo[1] = MacAddress;
		
		label lb = new label("", labelWidth, labelHeight);
		imageelement imgImageelement = new imageelement(bmp, 0f, 0f);
		imgImageelement.RectLeft = 0;
		imgImageelement.RectTop = 0;
		// The bounds span the whole label from the top-left corner. For example, a 40 mm width at
		// scale 1 and 203 dpi gives 40 / 25.4 * 203 ≈ 320 px.
		imgImageelement.RectRight = utility.MM2Px(labelWidth * lb.scale);
		imgImageelement.RectBottom = utility.MM2Px(labelHeight * lb.scale);
		imgImageelement.tempWidth = imgImageelement.RWidth();
		imgImageelement.tempHeight = imgImageelement.RHeight();
		imgImageelement.init();
		
		// Added straight to Elements, bypassing AddElement, so this element gets no id and
		// ElementCount is left unchanged.
		lb.Elements.add(imgImageelement);
		// The print direction travels with the label's own Printinfo rather than through Global.
		lb.Printinfo.PrintDirect=printDirect;

	    KMPrinter.print(lb);
		
    }

	/**
	 * The first caller's context is kept for the life of the process.
	 */
	public static Print GetInstance(Context context){
		
		if(_print!=null){
			return _print;
		}
		
		_print = new Print();
		_context = context;
		_displaysMetrics = new DisplayMetrics();
		((Activity)_context).getWindowManager().getDefaultDisplay().getMetrics(_displaysMetrics);
		// Sharing these metrics makes utility's MM2Px and Px2MM use this activity's densityDpi for
		// every conversion.
		utility.displaysMetrics = _displaysMetrics;
		
		// Runs only on the first call, because later calls return early above, so the factory is
		// initialised once.
		IDzPrinter.Factory.getInstance().init(context, mCallback);
		
		return _print;
	}
}
