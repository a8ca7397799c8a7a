/*
 * Lazily creates and keeps one shared instance each of the label settings objects, so every caller
 * gets the same object until the process ends. It also holds two font tables and a data source
 * list that the label screen resets when a new label size is chosen.
 */
package com.brabevia.puty;

import com.brabevia.label.Property;
import com.brabevia.label.barcode1d;
import com.brabevia.label.font;
import com.brabevia.label.label;
import com.brabevia.label.other;
import com.brabevia.label.printinfo;

import java.util.List;

public class Global {


	static printinfo _pinfo =null;
	static label _label = null;
	static barcode1d _barcode1d = null;
	static Property _barcode2d = null;
	static other  _other= null;
	static font  _font= null;

	/**
	 * Each getter creates its object on the first call and returns that same object on every later
	 * call.
	 */
	public static printinfo globalPrintInfo(){
		if(_pinfo==null){
			_pinfo = new printinfo();
		}
		return _pinfo;
	}

	public static label globalLabel(){
		if(_label==null){
			// The shared label starts with an empty first argument and the values 48 and 36.
			_label = new label("", 48, 36);
		}
		return _label;
	}
	
	
	public static barcode1d globalBarcode1D(){
		if(_barcode1d==null){
			_barcode1d = new barcode1d();
		}
		return _barcode1d;	
	} 
	
	public static Property globalBarcode2D(){
		if(_barcode2d==null){
			_barcode2d = new Property();
		}
		return _barcode2d;
	}

	public static com.brabevia.label.other globalOther(){
		if(_other==null){
			_other = new other();
		}
		return _other;
	}

	public static font globalFont(){
		if(_font==null){
			_font = new font();
		}
		return _font;
	}
	
	
	
	
	/**
	 * The font names and fontSize are parallel arrays of 17 entries; the same index pairs a name
	 * with its size.
	 */
	public static String[] fontTip = new String[]{
	"大特号","特号",
	"初号","小初号",
	"大一号","一号","二号","小二号",
	"三号","四号","小四号","五号",
	"小五号","六号","小六号","七号","八号"
	};

	public static float[] fontSize = new float[]{
			22.142f,18.979f,
			14.761f,12.653f,
			11.071f,9.841f,7.381f,6.326f,
			5.623f,4.92f,4.218f,3.69f,
			3.163f,2.812f,2.416f,1.845f,1.581f
			};


    /**
     * LabelActvity sets this to null whenever a label is started from a typed size or a picked
     * image.
     */
    public static List<Object> dataSourceList = null;

}
