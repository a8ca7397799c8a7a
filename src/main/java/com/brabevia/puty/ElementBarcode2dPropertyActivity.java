/*
 * Edits one 2D barcode element held in the static currentSelectElement: its content, data source
 * column, barcode type, quiet zone, error correction level, encoding, background transparency,
 * position, side length, rotation, lock flag and print flag. onCreate inflates the property panels
 * and wires their click handlers, and onResume refreshes the data source and barcode labels from
 * the element. Properties with a list of choices open PropertySelectActivity with a request code,
 * and onActivityResult writes the picked value into the element. Toggles write to the element at
 * once. The back key and the back image both go through reback, which validates content and
 * position and finishes only when every field passes.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.label.barcode2delement;
import com.brabevia.label.element;
import com.brabevia.tool.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One onClick serves two kinds of view: the rows of the general property panel, which it tells
 * apart by tag, and the data source clear icon, which it tells apart by id.
 */
public class ElementBarcode2dPropertyActivity extends Activity implements OnClickListener{
	String title = "";
	/**
	 * Read and written directly by every method here, so choices change the element object itself;
	 * it must be non-null before onCreate, which dereferences it in loadList.
	 */
	public static element currentSelectElement = null;
	LinearLayout elproperty = null;
	//输入的内容
	EditText tvContent = null;
	//数据源列切换图标
	ImageView datasourcecolImageView;
	//数据源列名文本
	TextView datasourcecolNameTextView;
	
	//图形列表
	LinearLayout graphicalLayout;//图形布局
	TextView tvBarcode2dType;//QR
	
	/**
	 * Pixel padding for a selected (teal) circle icon, from 9dp; on a density of 2.0 this is
	 * (int)(18 + 0.5) = 18.
	 */
	int padding;
	/**
	 * Pixel padding for an unselected (white) circle icon, from 10dp; on a density of 2.0 this is
	 * 20.
	 */
	int padding2;
	
	TextView tvBarcode2dErrorCorretionLevel;
	TextView tvBarcode2dEncoding;
	ImageView tvBackgroundtrans;
	//位置信息
	LinearLayout positionLayout;
	EditText marginLeftText;
	EditText marginTopText;
	EditText widthText;
	//高度 
	EditText heightText;
	/**
	 * Screen density from the display metrics, used only for the two paddings; it is not the
	 * element's own scale.
	 */
	float scale;
    //打印
	LinearLayout rateLayout;
	/**
	 * Rotation icon that is currently marked teal; the rotation click handler resets this icon to
	 * white before marking a new one, so it must always point at the marked icon.
	 */
	ImageView rateSelectImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propertyselect);
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.content34);
		TextView tv = (TextView) findViewById(R.id.yuntextView1);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		tv.setText(title);
		//显示特定属性
		elproperty = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.view_element_property, null);
		ll.addView(elproperty);
		// Every direct child of the inflated panel is cast to LinearLayout, so a child of another
		// type would throw ClassCastException; onClick later picks the action from the child's
		// tag.
		int len=elproperty.getChildCount();
		for(int i = 0;i< len;i++){
			LinearLayout childLayout = (LinearLayout) elproperty.getChildAt(i);
			childLayout.setOnClickListener(this);
		}
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
		elproperty.setLayoutParams(params);
		
		
		//返回
		ImageView rebackView = (ImageView)findViewById(R.id.reback);
		rebackView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				reback();
			}
		});
		
		scale = this.getResources().getDisplayMetrics().density;
		
		// dp to px with +0.5 so the int cast rounds to nearest rather than truncating.
		padding = (int) (9 * scale + 0.5f);
		padding2 = (int) (10 * scale + 0.5f);
		
		LinearLayout fontcontentheader = (LinearLayout)findViewById(R.id.fontcontentheader);
		// This screen shows no font settings, so the font header and panel are hidden.
		fontcontentheader.setVisibility(View.GONE);
		LinearLayout fontcontentLayout = (LinearLayout)findViewById(R.id.fontcontent);
		fontcontentLayout.setVisibility(View.GONE);
		
		// init assigns tvContent before loadList writes the element's content into it, so this
		// call must come before any use of tvContent.
		init(title,elproperty);
		
		// Looked up after init but before onResume, which always runs after onCreate and
		// dereferences both views.
		datasourcecolImageView = (ImageView)elproperty.findViewById(R.id.ImageView05);
		
		datasourcecolNameTextView = (TextView)elproperty.findViewById(R.id.TextView10);
		
		datasourcecolImageView.setOnClickListener(this);
	}
	
	/**
	 * Hides the column icon and clears its label first, then shows them again only if a column is
	 * bound; a column cleared elsewhere therefore leaves no stale label.
	 */
	protected void onResume(){
		super.onResume();
		
		
		datasourcecolImageView.setVisibility(View.GONE);
		datasourcecolNameTextView.setText("");
		
		if(currentSelectElement.dataSourceColIndex>-1){
			if(Global.dataSourceList.size()>0){
				// Only the first data source row is used for the preview; map.get uses the column
				// name as key.
				Map<String, String> map = (Map<String, String>) Global.dataSourceList.get(0);
				
				tvContent.setText(map.get(currentSelectElement.dataSourceColName));
				// TYPE_NULL stops keyboard input while a column supplies the content; onClick
				// restores TYPE_CLASS_TEXT when the column is cleared.
				tvContent.setInputType(InputType.TYPE_NULL);
			}
			
			datasourcecolNameTextView.setText("列"+String.valueOf(currentSelectElement.dataSourceColIndex)+" ("+currentSelectElement.dataSourceColName+")");
			datasourcecolImageView.setVisibility(View.VISIBLE);
		}
		
		// On return from a picker Android calls onActivityResult before onResume, so the labels
		// rebuilt here already show the value just picked.
		switch(currentSelectElement.type){
			case 2://2D条码
				initBarcode2dProperty();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 初始化
	 */
	void init(String title,View property){
		tvContent = (EditText)findViewById(R.id.editText21);
		
		loadList(title,(LinearLayout)property);
	}
	
	/**
	 * 加载列表项
	 */
	void loadList(String type,LinearLayout property){
		// Content is copied into the text field only for types 1, 2 and 6; for other types the
		// field keeps the layout's text.
		if(currentSelectElement.type == 1
				|| currentSelectElement.type == 2
				|| currentSelectElement.type == 6){
			tvContent.setText(currentSelectElement._content);
		}
		loadgraphicallist(type);
		loadpositionlist();
		loadPrintDirectConfig();
		loadOtherProperty();
	}
	
	/**
	 * Types 1 and 2 share the 2D barcode layout; any other type adds an empty placeholder View,
	 * and setGraphicalList then wires nothing.
	 */
	void loadgraphicallist(String type){
		graphicalLayout = (LinearLayout)findViewById(R.id.graphicalcontent);
		View pv = new View(this);
		switch(currentSelectElement.type){
		case 1:
			pv = LayoutInflater.from(this).inflate(R.layout.view_element2dbarcode_graphical, null);
			break;
		case 2:
			pv = LayoutInflater.from(this).inflate(R.layout.view_element2dbarcode_graphical, null);
			break;
		default:
			break;
		}
		graphicalLayout.addView(pv);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);  
		pv.setLayoutParams(params);
		
		setGraphicalList();
	}
	
	void setGraphicalList(){
		switch(currentSelectElement.type){
		case 2:
			setBarcode2dProperty();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Wires each row of the graphical list by its numeric tag; rows with a null, empty or -1 tag
	 * are skipped, and a tag that is not a number would throw NumberFormatException.
	 */
	private void setBarcode2dProperty(){
		final barcode2delement barcode2delement1 = (barcode2delement)currentSelectElement;
		
		LinearLayout contentLayout =  (LinearLayout)graphicalLayout.findViewById(R.id.viewlist);
		
	  int len =contentLayout.getChildCount();
		 for(int i=0;i<len;i++){
			 final LinearLayout cLayout  = (LinearLayout)contentLayout.getChildAt(i);
			 if(cLayout.getTag() == null)continue;
			 String tagString = cLayout.getTag().toString();
			 if(tagString.length() == 0)continue;
			 int tag = Integer.parseInt(tagString);
			 if(tag == -1)continue;
			 // Tag to action: 0 type, 2 quiet zone, 3 error correction and 4 encoding each open
			 // the picker with request codes 0 to 3; tag 1 toggles transparency in place.
			 cLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					int tag = Integer.parseInt((arg0.getTag().toString()));
					Intent intent = new Intent();
					int requestCode = 0;
					switch(tag){
					case 0://条码类型
						// The "title" extra carries a string resource id as an int, and "value"
						// carries the current setting as a string.
						intent.putExtra("action", "elementbarcode2dtype");
						intent.putExtra("title", R.string.barcode2d_type);
						intent.putExtra("value",  String.valueOf(barcode2delement1.barcodeType));
						requestCode = 0;
						break;
					case 1://背景透明
						// The toggle state lives in the icon's tag ("0" or "1"); flipping it
						// writes the element field and swaps the icon and padding, and the return
						// skips the picker launch.
						ImageView imageView = (ImageView) arg0.findViewById(R.id.imageView08);
						if(imageView.getTag().toString().equals("0")){
							barcode2delement1.barckgroundTransparency = 1;
							imageView.setImageResource(R.drawable.circle_teal); 
							imageView.setTag("1");
							imageView.setPadding(padding, padding, padding, padding);
						}else{
							barcode2delement1.barckgroundTransparency = 0;
							imageView.setImageResource(R.drawable.circle_white); 
							imageView.setTag("0");
							imageView.setPadding(padding2, padding2, padding2, padding2);
						}
						return;
						
					case 2://留白宽度
						intent.putExtra("action", "blankspacewidth");
						intent.putExtra("title", R.string.white_space);
						intent.putExtra("value",  String.valueOf(barcode2delement1.blankSpaceWidth));
						requestCode = 1;
						break;
					case 3://错误校正等级
						intent.putExtra("action", "errorcorrectionlevel");
						intent.putExtra("title", R.string.error_correct_level);
						intent.putExtra("value",  String.valueOf(barcode2delement1.errorCorrectionLevel));
						requestCode = 2;
						break;
					case 4://编码
						intent.putExtra("action", "elementbarcode2dencoding");
						intent.putExtra("title", R.string.encoding);
						intent.putExtra("value",  String.valueOf(barcode2delement1.encoding));
						requestCode = 3;
						break;
					default:
						return;
					}
					
					intent.setClass(ElementBarcode2dPropertyActivity.this, PropertySelectActivity.class);
					// The answer arrives in onActivityResult under the same request code.
					startActivityForResult(intent,requestCode);
				}
			});
		 }
	}
	
	/**
	 * 初始化条码属性
	 */
	void initBarcode2dProperty(){
		// Maps stored codes to labels; values with no case leave the label text as it was, except
		// error correction, which falls to the default.
		tvBarcode2dType   = (TextView)graphicalLayout.findViewById(R.id.textView07);
		barcode2delement barcode2delement1 = (barcode2delement)currentSelectElement; 
		switch(barcode2delement1.barcodeType){
			case 0:
				tvBarcode2dType.setText("QR Code");
				break;
			case 1:
				tvBarcode2dType.setText("Data Matrix");
				break;
			case 2:
				tvBarcode2dType.setText("PDF417");
				break;
		}
		
		TextView blankspaceTextView   = (TextView)graphicalLayout.findViewById(R.id.textView071);
		// Only 0, 2 and 4 change the label; a stored width of 3, for example, leaves the layout's
		// text showing.
		switch(barcode2delement1.blankSpaceWidth){
			case 0:
				blankspaceTextView.setText( R.string.None);
				break;
			case 2:
				blankspaceTextView.setText("2");
				break;
			case 4:
				blankspaceTextView.setText("4");
				break;
		}
		
		
		TextView encodingTextView =   (TextView)graphicalLayout.findViewById(R.id.textView073);
		switch(barcode2delement1.encoding){
			case 0:
				encodingTextView.setText(R.string.auto);
				break;
			case 1:
				encodingTextView.setText("UTF-8");
				break;
			case 2:
				encodingTextView.setText("GBK");
				break;
			case 3:
				encodingTextView.setText("ISO-8859-1");
				break;
		}
		
		// Same teal/white and tag convention as the transparency click handler, so that handler
		// reads the right state on its first click.
		tvBackgroundtrans   = (ImageView)findViewById(R.id.imageView08);
		
		if(barcode2delement1.barckgroundTransparency == 1){
			tvBackgroundtrans.setImageResource(R.drawable.circle_teal); 
			tvBackgroundtrans.setTag("1");
			tvBackgroundtrans.setPadding(padding, padding, padding, padding);
		}else{
			tvBackgroundtrans.setImageResource(R.drawable.circle_white); 
			tvBackgroundtrans.setTag("0");
			tvBackgroundtrans.setPadding(padding2, padding2, padding2, padding2);
		}
		
		tvBarcode2dErrorCorretionLevel   = (TextView)findViewById(R.id.textView072);
		
		// Any value other than 0, 1 or 2, including 3 or -1, shows the strong level.
		switch(barcode2delement1.errorCorrectionLevel){
			case 0:
				tvBarcode2dErrorCorretionLevel.setText( R.string.d2_low);
				break;
			case 1:
				tvBarcode2dErrorCorretionLevel.setText(  R.string.d2_middle);
				break;
			case 2:
				tvBarcode2dErrorCorretionLevel.setText( R.string.d2_high);
				break;
			default:
				tvBarcode2dErrorCorretionLevel.setText( R.string.d2_strong);
				break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 0 to 3 match the ones set in setBarcode2dProperty. Code 4 comes from the
		// data source picker.
		switch(requestCode){
		// Any result other than RESULT_OK leaves the element unchanged in every case below.
		case 4:
			if(resultCode == RESULT_OK){
				int index = -1;
				// A missing "index" extra keeps -1, which counts as no column.
				index = data.getIntExtra("index", index);
				String name = data.getStringExtra("name");
				
				currentSelectElement.dataSourceColIndex = index;
				currentSelectElement.dataSourceColName = name;
				
				// For index -1 the labels are not cleared here; onResume, which runs next, hides
				// them.
				if(index >-1){
					if(Global.dataSourceList.size()>0){
						Map<String, String> map = (Map<String, String>) Global.dataSourceList.get(0);
						
						tvContent.setText(map.get(name));
						tvContent.setInputType(InputType.TYPE_NULL);
					}
					
					datasourcecolNameTextView.setText(getString(R.string.col)+String.valueOf(index)+" ("+name+")");
					datasourcecolImageView.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 0:
			if(resultCode == RESULT_OK){
				int tag = -1;
				// A missing "type" extra stores -1, which initBarcode2dProperty's type switch
				// leaves unlabelled.
				tag = data.getIntExtra("type", tag);
				((barcode2delement)currentSelectElement).barcodeType = tag;
			}
			break;
		case 1:
			if(resultCode == RESULT_OK){
				((barcode2delement)currentSelectElement).blankSpaceWidth = data.getIntExtra("type", -1);
			}
			break;
		case 2:
			if(resultCode == RESULT_OK){
				int tag = -1;
				// A missing extra stores -1, which the error correction switch shows as the strong
				// level.
				tag = data.getIntExtra("type", tag);
				((barcode2delement)currentSelectElement).errorCorrectionLevel = tag;
			}
			break;
		case 3:
			if(resultCode == RESULT_OK){
				int code = -1;
				// A missing extra stores -1, which the encoding switch leaves unlabelled.
				code = data.getIntExtra("type", code);
				((barcode2delement)currentSelectElement).encoding = code;
			}
			break;
		}
		
	}
	
	/**
	 * 设置位置信息
	 */
	void loadpositionlist(){
		positionLayout = (LinearLayout)findViewById(R.id.positioncontent);
		View pv = LayoutInflater.from(this).inflate(R.layout.view_element_postion, null);
		positionLayout.addView(pv);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);  
		pv.setLayoutParams(params);
		
		LinearLayout poscontentLayout = (LinearLayout)positionLayout.findViewById(R.id.positioncontent);
		
		marginLeftText = (EditText)poscontentLayout.findViewById(R.id.EditText01);
		marginTopText = (EditText)poscontentLayout.findViewById(R.id.EditText011);
		widthText = (EditText)poscontentLayout.findViewById(R.id.EditText012);
		heightText = (EditText)poscontentLayout.findViewById(R.id.EditText013);
		poscontentLayout.findViewById(R.id.barcode2dheight_0).setVisibility(View.GONE);
		poscontentLayout.findViewById(R.id.barcode2dheight_1).setVisibility(View.GONE);
		
		TextView tv =(TextView)poscontentLayout.findViewById(R.id.textView442);
		tv.setText(R.string.side_length);
		this.initPositionConfig();
	}
	/**
	 * 初始化位置设置参数
	 */
	void initPositionConfig(){
		// Converts the pixel rectangle to millimetres and divides by the element scale; reback
		// does the inverse.
		RectF rt = new RectF(currentSelectElement.RectLeft,currentSelectElement.RectTop,currentSelectElement.RectRight,currentSelectElement.RectBottom);
		
		double left = utility.Px2MM(rt.left)/currentSelectElement.scale;
		double top = utility.Px2MM(rt.top)/currentSelectElement.scale;
		double width = utility.Px2MM(rt.width())/currentSelectElement.scale;
		double height = utility.Px2MM(rt.height())/currentSelectElement.scale;
		// Locale.US forces a dot as the decimal separator, which Float.parseFloat in reback needs;
		// "#.00" turns 25 into "25.00" and 0.5 into ".50", and Float.parseFloat reads ".50" as
		// 0.5.
		DecimalFormat dFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		marginLeftText.setText(dFormat.format(left));
		marginTopText.setText(dFormat.format(top));
		widthText.setText(dFormat.format(width));
		heightText.setText(dFormat.format(height));
	}
	
	/**
	 * 打印方向和条码比率
	 */
	void loadPrintDirectConfig(){
		// Adds the rotation selector and marks the icon for the element's rotation in degrees.
		rateLayout = (LinearLayout)findViewById(R.id.ratecontent);
		View rView = LayoutInflater.from(this).inflate(R.layout.select_printdirect, null);
		rateLayout.addView(rView);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);  
		rView.setLayoutParams(params);
		
		//总布局
		LinearLayout ratecontentLayout = (LinearLayout)rateLayout.findViewById(R.id.ratecontent);
		//打印条码比率
		switch(currentSelectElement.rate/90){
		case 0:
			rateSelectImageView = (ImageView)ratecontentLayout.findViewById(R.id.imageView06);
			break;
		case 1:
			rateSelectImageView = (ImageView)ratecontentLayout.findViewById(R.id.imageView07);
			break;
		case 2:
			rateSelectImageView = (ImageView)ratecontentLayout.findViewById(R.id.imageView08);
			break;
		default:
			rateSelectImageView = (ImageView)ratecontentLayout.findViewById(R.id.imageView09);
			break;
		}

		rateSelectImageView.setImageResource(R.drawable.circle_teal); 
		rateSelectImageView.setTag("1");
		rateSelectImageView.setPadding(padding, padding, padding, padding);
		
		// The selectable rows are the children of the first child; each row's tag is its position
		// 0 to 3.
		LinearLayout ratelistLayout = (LinearLayout)ratecontentLayout.getChildAt(0);

		 int ratelen =ratelistLayout.getChildCount();
		 for(int i=0;i<ratelen;i++){
			 LinearLayout cLayout  = (LinearLayout)ratelistLayout.getChildAt(i);
			 if(cLayout.getTag() == null)continue;
			 String tagString = cLayout.getTag().toString();
			 if(tagString.length() == 0)continue;
			 int tag = Integer.parseInt(tagString);
			 if(tag == -1)continue;
			 cLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					int tag = Integer.parseInt((arg0.getTag().toString()));
					// The tag becomes degrees: row 3 stores 3*90 = 270.
					currentSelectElement.rate = tag*90;
					
					// The old icon is cleared before the field is repointed; the new icon is
					// searched only inside the clicked row.
					rateSelectImageView.setImageResource(R.drawable.circle_white); 
					rateSelectImageView.setTag("0");
					rateSelectImageView.setPadding(padding2, padding2, padding2, padding2);
					
					switch(tag){
					case 0:
						rateSelectImageView = (ImageView) arg0.findViewById(R.id.imageView06);
						break;
					case 1:
						rateSelectImageView = (ImageView) arg0.findViewById(R.id.imageView07);
						break;
					case 2:
						rateSelectImageView = (ImageView) arg0.findViewById(R.id.imageView08);
						break;
					default:
						rateSelectImageView = (ImageView) arg0.findViewById(R.id.imageView09);
						break;
					}
					
					rateSelectImageView.setImageResource(R.drawable.circle_teal); 
					rateSelectImageView.setTag("1");
					rateSelectImageView.setPadding(padding, padding, padding, padding);
				}
			});
		 }	
	}
	
	/**
	 * Sets up the lock and print toggles. Each one keeps its state in the parent row's tag, which
	 * its click handler reads, and writes 0 or 1 to the element.
	 */
	void loadOtherProperty(){
		
		LinearLayout otherLayout = (LinearLayout)findViewById(R.id.othercontent);
		// Searched only inside the other-properties panel, so it is not the rotation row's
		// imageView06.
		final ImageView lockImageView = (ImageView) otherLayout.findViewById(R.id.imageView06);
		final LinearLayout lockLayout = (LinearLayout)lockImageView.getParent();
		if(currentSelectElement.isLock == 1){
			lockLayout.setTag("1");
			lockImageView.setImageResource(R.drawable.circle_teal); 
			lockImageView.setPadding(padding, padding, padding, padding);
		}else{
			lockLayout.setTag("0");
			lockImageView.setImageResource(R.drawable.circle_white); 
			lockImageView.setPadding(padding2, padding2, padding2, padding2);
		}
		//锁定
		lockLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// arg0 is the row whose tag was set just above, so the first click sees the
				// element's stored state.
				int tag = Integer.parseInt((arg0.getTag().toString()));
				if(tag == 1){
					currentSelectElement.isLock = 0;
					lockLayout.setTag("0");
					lockImageView.setImageResource(R.drawable.circle_white); 
					lockImageView.setPadding(padding2, padding2, padding2, padding2);
				}else{
					currentSelectElement.isLock = 1;
					lockLayout.setTag("1");
					lockImageView.setImageResource(R.drawable.circle_teal); 
					lockImageView.setPadding(padding, padding, padding, padding);
				}
			}
		});
		
		final ImageView printImageView = (ImageView) otherLayout.findViewById(R.id.imageView07);
		final LinearLayout printLayout = (LinearLayout)printImageView.getParent();
		if(currentSelectElement.isPrinter == 1){
			printLayout.setTag("1");
			printImageView.setImageResource(R.drawable.circle_teal); 
			printImageView.setPadding(padding, padding, padding, padding);
		}else{
			printLayout.setTag("0");
			printImageView.setImageResource(R.drawable.circle_white); 
			printImageView.setPadding(padding2, padding2, padding2, padding2);
		}
		//打印
		printLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Same toggle pattern as lock, applied to isPrinter.
				int tag = Integer.parseInt((arg0.getTag().toString()));
				if(tag == 1){
					currentSelectElement.isPrinter = 0;
					printLayout.setTag("0");
					printImageView.setImageResource(R.drawable.circle_white); 
					printImageView.setPadding(padding2, padding2, padding2, padding2);
				}else{
					currentSelectElement.isPrinter = 1;
					printLayout.setTag("1");
					printImageView.setImageResource(R.drawable.circle_teal); 
					printImageView.setPadding(padding, padding, padding, padding);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sends the back key through reback so content and position are checked and saved;
		// returning true means the key alone never closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.reback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 返回操作
	 */
	void reback(){
		String contentString = tvContent.getText().toString();
		
		// Data Matrix (type 1) refuses content with any character utility.isChinese flags; the
		// toast shows and the screen stays open with nothing saved.
		if(((barcode2delement)currentSelectElement).barcodeType == 1){
			char[] arr = contentString.toCharArray();
			for(int i=0;i<arr.length;i++){
				if(utility.isChinese(arr[i])){
					Toast.makeText(this, R.string.Data_Matrix_not_support_chinese, Toast.LENGTH_SHORT).show();
					return ;
				}
			}
		}
		// Content is stored before the position checks, so it stays on the element even when a
		// position field fails and the screen stays open.
		currentSelectElement._content = contentString;
		
		//位置信息
		String leftsString = marginLeftText.getText().toString();
		String topString = marginTopText.getText().toString();
		String widthString = widthText.getText().toString();
		// Height always copies the width text, keeping the barcode square.
		String heightString = widthString;
		// Only the first invalid field gets a toast; the screen stays open until all four parse.
		if(!utility.isFloat(leftsString)){
			Toast.makeText(this, R.string.left_padding_type, Toast.LENGTH_SHORT).show();
		}else if(!utility.isFloat(topString)){
			Toast.makeText(this, R.string.top_padding_type, Toast.LENGTH_SHORT).show();
		}else if(!utility.isFloat(widthString)){
			Toast.makeText(this, R.string.width_padding_type, Toast.LENGTH_SHORT).show();
		}else if(!utility.isFloat(heightString)){
			Toast.makeText(this, R.string.height_padding_type, Toast.LENGTH_SHORT).show();
		}else{
			// Inverse of initPositionConfig: millimetres to pixels, multiplied by the element
			// scale, so a round trip keeps the stored rectangle apart from the two-decimal
			// rounding.
			float left = (utility.MM2Px(Float.parseFloat(leftsString)))*currentSelectElement.scale;
			float top = (utility.MM2Px(Float.parseFloat(topString)))*currentSelectElement.scale;
			float width = (utility.MM2Px(Float.parseFloat(widthString)))*currentSelectElement.scale;
			float height = (utility.MM2Px(Float.parseFloat(heightString)))*currentSelectElement.scale;
			// Left and top go to both the plain and Rect fields, while width and height go only to
			// the plain fields before init() is called on the element.
			currentSelectElement.left = currentSelectElement.RectLeft = left;
			currentSelectElement.top = currentSelectElement.RectTop = top;
			
			currentSelectElement.width = width;
			currentSelectElement.height = height;
			currentSelectElement.init();
			
			// Finishes only on success; every failure path above returns without closing.
			this.finish();
		}
	}
	@Override
	public void onClick(View arg0) {
		// Clearing the column makes the content editable again and resets the element to no column
		// (-1, empty name).
		if(arg0.getId() == R.id.ImageView05){//清空数据源列配置
			tvContent.setInputType(InputType.TYPE_CLASS_TEXT);
			datasourcecolNameTextView.setText("");
			currentSelectElement.dataSourceColIndex = -1;
			currentSelectElement.dataSourceColName = "";
			datasourcecolImageView.setVisibility(View.GONE);
			return ;
		}
		Object object = arg0.getTag();
		if(object == null)return;
		String tagString = object.toString();
		if(tagString == null || tagString.length() == 0)
			return;
		
		// A non-numeric tag would throw NumberFormatException here; negative tags are ignored.
		int tag = Integer.parseInt(tagString);
		if (tag < 0)
			return;
		Intent intent = null;
		switch (tag) {
		case 1:
			// Row 1 opens the column picker only when the current label has a data source path; an
			// empty path does nothing.
			if(MainActivity.currentLabel.lb.DataSourcePath.length() == 0)
				return;
			intent = new Intent();
			intent.putExtra("value", currentSelectElement.dataSourceColIndex);
			intent.setClass(this, DataSourceActivity.class);
			
			// Request code 4 is handled in onActivityResult, which stores the picked index and
			// name.
			startActivityForResult(intent, 4);
			break;
			
		}

	}

}
