/*
 * Demo screen for the printing SDK: five buttons each build one print job and send it to one fixed
 * printer address. print() sends the bitmap shown in imageView1, while the other four ask Print
 * for an 80 × 50 label, add a barcode, a 2D code, text or all three at given positions, set the
 * label's print direction and pass it to PrintLabel2.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brabevia.label.label;
import com.brabevia.sdk.Print;

public class SDKtest extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdk_test);	
		
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		findViewById(R.id.button5).setOnClickListener(this);
				
	}

	@Override
	public void onClick(View arg0) {
		// Button ids map one to one to the demo jobs; any other id does nothing.
		switch (arg0.getId()) {
		case R.id.button1:
			print();
			break;
		case R.id.button2:
			printBarcode1d();
			break;
		case R.id.button3:
			printBarcode2d();
			break;
		case R.id.button4:
			printText();
			break;
		case R.id.button5:
			printALL();
			break;
		
		default:
			break;
		}
	}
	
	//打印一张图片
	void print() {
		ImageView bvImageView = (ImageView) findViewById(R.id.imageView1);
		// The cast needs the ImageView's drawable to be a BitmapDrawable.
		BitmapDrawable drawable = (BitmapDrawable) bvImageView.getDrawable();
		Bitmap bmp = drawable.getBitmap();

		String MacAddress = "00:0E:0E:14:00:15";

		// Each demo asks GetInstance for the Print object rather than keeping one in a field.
		Print print = Print.GetInstance(this);
		print.PrintBitmap(80, 50, 2, bmp, MacAddress);

	}
	
	//打印条形码
	void printBarcode1d() {
		String MacAddress = "00:0E:0E:14:00:15"; //打印机的蓝牙MAC地址
		Print print = Print.GetInstance(this);		
		label lb = print.createLabel(80, 50);
		print.createBarcode1d(lb, "1234567890", 10, 10, 30, 20);
		lb.Printinfo.PrintDirect=1; //1=向上打印 0=向下打印
		print.PrintLabel2(MacAddress, lb);
				
			
	}
		
	//打印二维条码
	void printBarcode2d() {
		String MacAddress = "00:0E:0E:14:00:15"; //打印机的蓝牙MAC地址
		Print print = Print.GetInstance(this);		
		label lb = print.createLabel(80, 50);
		print.createBarcode2d(lb, "二维码打印测试", 10, 10, 30);
		lb.Printinfo.PrintDirect=1; //1=向上打印 0=向下打印
		print.PrintLabel2(MacAddress, lb);
		
		
			
	}
		
	//打印文本
	void printText() {
		String MacAddress = "00:0E:0E:14:00:15"; //打印机的蓝牙MAC地址
		Print print = Print.GetInstance(this);		
		label lb = print.createLabel(80, 50);
		print.createTXT(lb, "文本测试打印，文本测试打印，文本测试打印", 10, 10, 30, 20);
		lb.Printinfo.PrintDirect=1; //1=向上打印 0=向下打印
		print.PrintLabel2(MacAddress, lb);
		
		
			
	}

	//在一张标签上打印文本、条形码、二维码
	void printALL() {
		String MacAddress = "00:0E:0E:14:00:15"; //打印机的蓝牙MAC地址
		Print print = Print.GetInstance(this);		
		label lb = print.createLabel(80, 50);
		// All three elements go onto one label, each at its own position: the barcode and the 2D
		// code at x 5, the text from x 40.
		print.createBarcode1d(lb, "1234567890", 5, 5, 30, 20);
		print.createBarcode2d(lb, "二维码打印测试", 5, 30, 20);
		print.createTXT(lb, "文本测试打印，文本测试打印，文本测试打印", 40, 10, 40, 40);
		lb.Printinfo.PrintDirect=1; //1=向上打印 0=向下打印
		print.PrintLabel2(MacAddress, lb);
		
		
			
	}
	
}
