/*
 * Edits a text label element held in the static currentSelectElement, which the caller must set to
 * a txtelement before this screen starts. onCreate inflates the property panels, and loadList
 * fills each one from the element: content, text mode and row spacing, position in millimetres,
 * print rotation, lock and print flags, and font toggles. Rotation, lock, print and font-style
 * clicks change the element at once, while text mode, row spacing, font size and the data-source
 * column are chosen in PropertySelectActivity or DataSourceActivity and written back in
 * onActivityResult by request code. Leaving by the back key or button runs reback, which saves
 * content and geometry, re-runs the element's init and finishes only when all four position fields
 * parse.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.label.element;
import com.brabevia.label.txtelement;
import com.brabevia.tool.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ElementTextPropertyActivity extends Activity implements OnClickListener {

	/**
	 * Filled from the "title" intent extra in onCreate and shown in the header.
	 */
	String title = "";
	LinearLayout elproperty = null;
	EditText tvContent = null;
	/**
	 * Shared across screens: every method here reads and writes this element directly, and casts
	 * it to txtelement wherever text-only fields are needed, so a non-text element would fail
	 * those casts.
	 */
	public static element currentSelectElement = null;
	TextView titleTextView;
	float scale;// 比例
	int padding;// 选中时图片的填充像素
	int padding2;// 未选中时图片的填充像素
	ImageView datasourcecolImageView;
	TextView datasourcecolNameTextView;

	TextView tvTextMode;// 文本模式
	TextView tvBarcode2dErrorCorretionLevel;// 纠错水平
	TextView tvBarcode2dEncoding;// 编码
	ImageView tvBackgroundtrans;// 透明度
	LinearLayout rateLayout;// 打印方向父布局
	LinearLayout positionLayout;// 位置布局
	LinearLayout graphicalLayout;// 字体设置布局
	ImageView rateSelectImageView;// 打印方向选择图片
	EditText marginLeftText;// 左配置
	EditText marginTopText;// 上配置
	EditText widthText;// 宽度配置
	EditText heightText;// 高度配置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propertyselect);
		LinearLayout ll = (LinearLayout) findViewById(R.id.content34);
		titleTextView = (TextView) findViewById(R.id.yuntextView1);

		title = getIntent().getStringExtra("title");
		titleTextView.setText(title);

		// Inflated without a parent, so layout params are set explicitly below.
		elproperty = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_element_property, null);
		ll.addView(elproperty);
		int len = elproperty.getChildCount();
		// Every direct child of the property panel must be a LinearLayout or the cast throws; each
		// routes its clicks to onClick, which dispatches on the child's tag.
		for (int i = 0; i < len; i++) {
			LinearLayout childLayout = (LinearLayout) elproperty.getChildAt(i);
			childLayout.setOnClickListener(this);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		elproperty.setLayoutParams(params);
		ImageView v = (ImageView) findViewById(R.id.reback);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reback();
			}
		});
		scale = getResources().getDisplayMetrics().density;
		// Selected markers get 9 dp of padding and unselected ones 10 dp, rounded to pixels by
		// adding 0.5 and truncating: at density 2.0 that is 18 and 20 px.
		padding = (int) (9 * scale + 0.5f);
		padding2 = (int) (10 * scale + 0.5f);
		LinearLayout fontParentLayout = (LinearLayout) findViewById(R.id.fontcontentheader);
		fontParentLayout.setVisibility(View.VISIBLE);
		fontParentLayout = (LinearLayout) findViewById(R.id.fontcontent);
		fontParentLayout.setVisibility(View.VISIBLE);

		// init fills the panels before the data-source views are looked up; onResume depends on
		// both being ready.
		init(title, elproperty);
		datasourcecolImageView = (ImageView) elproperty.findViewById(R.id.ImageView05);
		datasourcecolNameTextView = (TextView) elproperty.findViewById(R.id.TextView10);
		datasourcecolImageView.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after each return from a picker, once onActivityResult has stored the
		// new value, so the text mode and row spacing labels are refreshed from the element here
		// rather than in onActivityResult.
		initTextProperty();
		datasourcecolImageView.setVisibility(View.GONE);
		datasourcecolNameTextView.setText("");
		// A column index above -1 means the element is bound to a data source. The content field
		// then shows the value in row 0 under the column name, and TYPE_NULL keeps the user from
		// typing over it. With no rows, the field keeps the element's own text but the column
		// label still appears.
		if (currentSelectElement.dataSourceColIndex > -1) {
			if (Global.dataSourceList.size() > 0) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) Global.dataSourceList.get(0);
				tvContent.setText(map.get(currentSelectElement.dataSourceColName));
				tvContent.setInputType(InputType.TYPE_NULL);
			}
			// For index 2 and column name "price" the label reads "列2 (price)".
			datasourcecolNameTextView.setText("列" + String.valueOf(currentSelectElement.dataSourceColIndex) + " ("
					+ currentSelectElement.dataSourceColName + ")");
			datasourcecolImageView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * tvContent must be bound before loadList, which writes the element's content into it.
	 */
	void init(String title, View property) {

		tvContent = (EditText) findViewById(R.id.editText21);
		loadList();
	}

	/**
	 * Each loader inflates its panel into a container and fills it from the element;
	 * loadgraphicallist also sets graphicalLayout, which initTextProperty needs later in onResume.
	 */
	void loadList() {
		tvContent.setText(currentSelectElement._content);
		loadgraphicallist();
		loadpositionlist();
		loadPrintDirectConfig();
		loadOtherProperty();
		loadFontProperty();
	}

	// 加载字体设置列表
	void loadgraphicallist() {
		graphicalLayout = (LinearLayout) findViewById(R.id.graphicalcontent);
		View rView = LayoutInflater.from(this).inflate(R.layout.view_elementtext_fontgraphical, null);
		graphicalLayout.addView(rView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rView.setLayoutParams(params);
		setGraphicalProperty();

	}

	/**
	 * Rows whose tag is null, empty or -1 get no listener, and a non-numeric tag makes parseInt
	 * throw. Tag 0 opens the text mode picker with request code 0, tag 1 opens the row spacing
	 * picker with request code 1, and any other tag returns without starting anything. The title
	 * extra is passed as a string resource id and the current value as a string.
	 */
	private void setGraphicalProperty() {
		final txtelement textTxtelement = (txtelement) ElementTextPropertyActivity.currentSelectElement;
		LinearLayout contentLayout = (LinearLayout) graphicalLayout.getChildAt(0);
		int len = contentLayout.getChildCount();
		for (int i = 0; i < len; i++) {
			LinearLayout cLayout = (LinearLayout) contentLayout.getChildAt(i);
			if (cLayout.getTag() == null) {
				continue;
			}
			String tagString = cLayout.getTag().toString();
			if (tagString.length() == 0) {
				continue;
			}
			if (Integer.parseInt(tagString) == -1) {
				continue;
			}
			cLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int tag = Integer.parseInt(arg0.getTag().toString());
					Intent intent = new Intent();
					int requestCode = 0;
					switch (tag) {
					case 0:// 文本模式
						intent.putExtra("action", "elementtextmode");
						intent.putExtra("title", R.string.text_mode);
						intent.putExtra("value", String.valueOf(textTxtelement.textMode));
						requestCode = 0;
						break;
					case 1:// 行间距
						intent.putExtra("action", "elementtextrowspace");
						intent.putExtra("title", R.string.vertical_spacing);
						intent.putExtra("value", String.valueOf(textTxtelement.textRowSpace));
						requestCode = 1;
						break;
					default:
						return;
					}
					intent.setClass(ElementTextPropertyActivity.this, PropertySelectActivity.class);
					ElementTextPropertyActivity.this.startActivityForResult(intent, requestCode);
				}
			});
		}
	}

	/**
	 * textMode 0, 1 and 2 map to single, vertical and multiple; any other value leaves the label
	 * as the layout set it.
	 */
	void initTextProperty() {
		tvTextMode = (TextView) graphicalLayout.findViewById(R.id.textView07);
		final txtelement textTxtelement = (txtelement) ElementTextPropertyActivity.currentSelectElement;
		switch (textTxtelement.textMode) {
		case 0:
			tvTextMode.setText(R.string.Single);
			break;
		case 1:
			tvTextMode.setText(R.string.Vertical);
			break;
		case 2:
			tvTextMode.setText(R.string.multiple);
			break;
		}

		TextView rowSpaceTextView = (TextView) graphicalLayout.findViewById(R.id.textView072);
		rowSpaceTextView.setText(String.valueOf(textTxtelement.textRowSpace));
		EditText  editText= (EditText) graphicalLayout.findViewById(R.id.EditText013);
		editText.setText(String.valueOf(textTxtelement.textCellSpace));
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers change nothing. The chosen value comes back in the int extra "type",
		// read with -1 as the fallback.
		if (resultCode == Activity.RESULT_OK) {
			int tag = -1;
			tag = data.getIntExtra("type", tag);
			switch (requestCode) {
			case 0:// 文本模式
				((txtelement) ElementTextPropertyActivity.currentSelectElement).textMode = tag;
				break;
			case 2:
				((txtelement) ElementTextPropertyActivity.currentSelectElement).fontIndex = tag;
				break;
			case 1:// 行间距
				((txtelement) ElementTextPropertyActivity.currentSelectElement).textRowSpace = data.getFloatExtra(
						"type", tag);
				break;
			case 4:
				// 绑定资料源
				int index = -1;
				// The index and name are stored even when the index is -1, but the screen is only
				// updated for a real column.
				index = data.getIntExtra("index", index);
				String name = data.getStringExtra("name");
				currentSelectElement.dataSourceColIndex = index;
				currentSelectElement.dataSourceColName = name;

				// The same lookup as in onResume: row 0 of the data source and the value under
				// the column name.
				if (index > -1) {
					if (Global.dataSourceList.size() > 0) {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) Global.dataSourceList.get(0);
						tvContent.setText(map.get(name));
						tvContent.setInputType(InputType.TYPE_NULL);
					}
					datasourcecolNameTextView.setText("列" + String.valueOf(index) + " (" + name + ")");
					datasourcecolImageView.setVisibility(View.VISIBLE);
				}
				break;
			}

		}
	}

	// 加载位置列表
	void loadpositionlist() {
		positionLayout = (LinearLayout) findViewById(R.id.positioncontent);
		View pv = LayoutInflater.from(this).inflate(R.layout.view_element_postion, null);
		positionLayout.addView(pv);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		pv.setLayoutParams(params);
		LinearLayout poscontentLayout = (LinearLayout) positionLayout.findViewById(R.id.positioncontent);

		marginLeftText = (EditText) poscontentLayout.findViewById(R.id.EditText01);
		marginTopText = (EditText) poscontentLayout.findViewById(R.id.EditText011);
		widthText = (EditText) poscontentLayout.findViewById(R.id.EditText012);
		heightText = (EditText) poscontentLayout.findViewById(R.id.EditText013);
		initPositionConfig();
	}

	/**
	 * Converts the element's pixel rectangle to millimetres with utility.Px2MM, then divides by
	 * the element's own scale; reback applies the inverse, so a value that is not edited goes back
	 * unchanged apart from rounding.
	 */
	void initPositionConfig() {
		// 边距
		RectF rt = new RectF(currentSelectElement.RectLeft, currentSelectElement.RectTop, currentSelectElement.RectRight,
				currentSelectElement.RectBottom);
		double left = utility.Px2MM(rt.left) / currentSelectElement.scale;
		double top = utility.Px2MM(rt.top) / currentSelectElement.scale;
		double width = utility.Px2MM(rt.width()) / currentSelectElement.scale;
		double height = utility.Px2MM(rt.height()) / currentSelectElement.scale;

		DecimalFormat dFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		// "#.00" keeps two decimals and drops a leading zero, so 12.3456 shows as "12.35" and 0.5
		// as ".50". Locale.US keeps the dot separator, which Float.parseFloat in reback can read
		// back.
		marginLeftText.setText(dFormat.format(left));
		marginTopText.setText(dFormat.format(top));

		// 宽度和高度
		widthText.setText(dFormat.format(width));
		heightText.setText(dFormat.format(height));

	}

	// 加载打印方向
	void loadPrintDirectConfig() {
		rateLayout = (LinearLayout) findViewById(R.id.ratecontent);
		View rView = LayoutInflater.from(this).inflate(R.layout.select_printdirect, null);
		rateLayout.addView(rView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rView.setLayoutParams(params);
		LinearLayout ratecontentLayout = (LinearLayout) rateLayout.findViewById(R.id.ratecontent);

		// Rates 0, 90 and 180 degrees map to imageView06, 07 and 08. Any other rate shows
		// imageView09 as selected.
		switch (currentSelectElement.rate / 90) {
		case 0:
			rateSelectImageView = (ImageView) ratecontentLayout.findViewById(R.id.imageView06);
			break;
		case 1:
			rateSelectImageView = (ImageView) ratecontentLayout.findViewById(R.id.imageView07);
			break;
		case 2:
			rateSelectImageView = (ImageView) ratecontentLayout.findViewById(R.id.imageView08);
			break;
		default:
			rateSelectImageView = (ImageView) ratecontentLayout.findViewById(R.id.imageView09);
			break;
		}
		// The selected marker is teal, tagged "1" and has the smaller padding; the rows' click
		// handlers reset this same view when another rotation is picked.
		rateSelectImageView.setImageResource(R.drawable.circle_teal);
		rateSelectImageView.setTag("1");
		rateSelectImageView.setPadding(padding, padding, padding, padding);

		// 选择状态
		LinearLayout ratelistLayout = (LinearLayout) ratecontentLayout.getChildAt(0);
		int len = ratelistLayout.getChildCount();
		// Rows tagged null, empty or -1 are skipped. Row tag t sets the rate to t*90, so tag 3
		// gives 270 and lights imageView09.
		for (int i = 0; i < len; i++) {
			LinearLayout cLayout = (LinearLayout) ratelistLayout.getChildAt(i);
			if (cLayout.getTag() == null) {
				continue;
			}
			String tagString = cLayout.getTag().toString();
			if (tagString.length() == 0) {
				continue;
			}
			int tag = Integer.parseInt(tagString);
			if (tag == -1) {
				continue;
			}
			cLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int tag = Integer.parseInt(arg0.getTag().toString());
					// The old marker is turned back to white before rateSelectImageView is pointed
					// at the marker inside the clicked row, so only one marker is lit at a time.
					ElementTextPropertyActivity.currentSelectElement.rate = tag * 90;
					rateSelectImageView.setImageResource(R.drawable.circle_white);
					rateSelectImageView.setTag("0");
					rateSelectImageView.setPadding(padding2, padding2, padding2, padding2);
					switch (tag) {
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
	 * Lock and print each keep their current state in the parent row's tag, "1" or "0", which the
	 * click handler reads to decide which way to flip the element's flag and the marker.
	 */
	void loadOtherProperty() {
		LinearLayout otherLayout = (LinearLayout) findViewById(R.id.othercontent);

		// 锁定
		final ImageView lockImageView = (ImageView) otherLayout.findViewById(R.id.imageView06);
		final LinearLayout lockLayout = (LinearLayout) lockImageView.getParent();
		// Any isLock other than 1 shows as unlocked, and a click on it then sets the flag to 1.
		if (currentSelectElement.isLock == 1) {

			lockLayout.setTag("1");
			lockImageView.setImageResource(R.drawable.circle_teal);
			lockImageView.setPadding(padding, padding, padding, padding);
		} else {

			lockLayout.setTag("0");
			lockImageView.setImageResource(R.drawable.circle_white);
			lockImageView.setPadding(padding2, padding2, padding2, padding2);

		}
		lockLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int tag = Integer.parseInt(arg0.getTag().toString());
				if (tag == 1) {
					ElementTextPropertyActivity.currentSelectElement.isLock = 0;
					lockLayout.setTag("0");
					lockImageView.setImageResource(R.drawable.circle_white);
					lockImageView.setPadding(padding2, padding2, padding2, padding2);
				} else {
					ElementTextPropertyActivity.currentSelectElement.isLock = 1;
					lockLayout.setTag("1");
					lockImageView.setImageResource(R.drawable.circle_teal);
					lockImageView.setPadding(padding, padding, padding, padding);
				}
			}
		});

		// 打印
		final ImageView printImageView = (ImageView) otherLayout.findViewById(R.id.imageView07);
		final LinearLayout printLayout = (LinearLayout) printImageView.getParent();
		// Same rule as the lock: only 1 counts as printed, and a click from any other value sets
		// 1.
		if (currentSelectElement.isPrinter == 1) {

			printLayout.setTag("1");
			printImageView.setImageResource(R.drawable.circle_teal);
			printImageView.setPadding(padding, padding, padding, padding);
		} else {

			printLayout.setTag("0");
			printImageView.setImageResource(R.drawable.circle_white);
			printImageView.setPadding(padding2, padding2, padding2, padding2);

		}
		printLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int tag = Integer.parseInt(arg0.getTag().toString());
				if (tag == 1) {
					ElementTextPropertyActivity.currentSelectElement.isPrinter = 0;
					printLayout.setTag("0");
					printImageView.setImageResource(R.drawable.circle_white);
					printImageView.setPadding(padding2, padding2, padding2, padding2);
				} else {
					ElementTextPropertyActivity.currentSelectElement.isPrinter = 1;
					printLayout.setTag("1");
					printImageView.setImageResource(R.drawable.circle_teal);
					printImageView.setPadding(padding, padding, padding, padding);
				}
			}
		});

	}

	// 加载字体设置
	void loadFontProperty() {
		// Rows tagged null, empty or -1 are skipped. Tag 1 toggles bold, tag 2 italic and any
		// other positive tag underline; tag 0, or a negative tag other than -1, opens the font
		// size picker.
		LinearLayout fontLayout = (LinearLayout) findViewById(R.id.fontcontent);
		View rvView = LayoutInflater.from(this).inflate(R.layout.view_txtelement_fontproperty, null);
		fontLayout.addView(rvView);
		LinearLayout fontpropertyLayout = (LinearLayout) rvView;
		int len = fontpropertyLayout.getChildCount();
		for (int i = 0; i < len; i++) {
			final LinearLayout cLayout = (LinearLayout) fontpropertyLayout.getChildAt(i);
			if (cLayout.getTag() == null) {
				continue;
			}
			String tagString = cLayout.getTag().toString();
			if (tagString.length() == 0) {
				continue;
			}
			if (Integer.parseInt(tagString) == -1) {
				continue;
			}

			cLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int tag = Integer.parseInt(arg0.getTag().toString());
					txtelement tlTxtelement = (txtelement) currentSelectElement;

					if (tag > 0) {
						if (tag == 1) {
							int b = tlTxtelement.fontBlod;
							ImageView imgView = (ImageView) arg0.findViewById(R.id.imageView09);
							// A flag of 0 turns the style on and lights the marker; any other
							// value turns it off and sets it back to 0.
							if (b == 0) {

								imgView.setImageResource(R.drawable.circle_teal);
								imgView.setPadding(padding, padding, padding, padding);
								tlTxtelement.fontBlod = 1;
							} else {
								imgView.setImageResource(R.drawable.circle_white);
								imgView.setPadding(padding2, padding2, padding2, padding2);
								tlTxtelement.fontBlod = 0;
							}
						} else if (tag == 2) {
							int b = tlTxtelement.fontItalic;
							ImageView imgView = (ImageView) arg0.findViewById(R.id.imageView091);
							if (b == 0) {

								imgView.setImageResource(R.drawable.circle_teal);
								imgView.setPadding(padding, padding, padding, padding);
								tlTxtelement.fontItalic = 1;
							} else {
								imgView.setImageResource(R.drawable.circle_white);
								imgView.setPadding(padding2, padding2, padding2, padding2);
								tlTxtelement.fontItalic = 0;
							}

						} else {
							int b = tlTxtelement.fontUnderline;
							ImageView imgView = (ImageView) arg0.findViewById(R.id.imageView092);
							if (b == 0) {
								imgView.setImageResource(R.drawable.circle_teal);
								imgView.setPadding(padding, padding, padding, padding);
								tlTxtelement.fontUnderline = 1;
							} else {
								imgView.setImageResource(R.drawable.circle_white);
								imgView.setPadding(padding2, padding2, padding2, padding2);
								tlTxtelement.fontUnderline = 0;
							}
						}
					} else {
						Intent intent = new Intent();
						// The chosen size comes back to onActivityResult under request code 2 and
						// is stored as fontIndex.
						intent.putExtra("action", "txtelementfontsize");
						intent.putExtra("title", R.string.font_size);
						intent.putExtra("value", String.valueOf(tlTxtelement.fontIndex));
						intent.setClass(ElementTextPropertyActivity.this, PropertySelectActivity.class);
						startActivityForResult(intent, 2);
					}

				}
			});

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled;
		// The back key is always consumed and goes through reback, so the screen only closes when
		// the position fields are valid.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			reback();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Content is saved first, so it is kept even when a position field fails and the screen stays
	 * open. Fields are checked in the order left, top, width, height, and only the first bad one
	 * shows a message.
	 */
	void reback() {
		String contentString = tvContent.getText().toString();
		currentSelectElement._content = contentString;
		// 位置
		String leftsString = marginLeftText.getText().toString();
		String topString = marginTopText.getText().toString();
		String widthString = widthText.getText().toString();
		String heightString = heightText.getText().toString();
		if (!utility.isFloat(leftsString)) {
			Toast.makeText(this, R.string.left_padding_type, Toast.LENGTH_SHORT).show();
		} else if (!utility.isFloat(topString)) {
			Toast.makeText(this, R.string.top_padding_type, Toast.LENGTH_SHORT).show();

		} else if (!utility.isFloat(widthString)) {
			Toast.makeText(this, R.string.width_padding_type, Toast.LENGTH_SHORT).show();

		} else if (!utility.isFloat(heightString)) {
			Toast.makeText(this, R.string.height_padding_type, Toast.LENGTH_SHORT).show();

		} else {
			// 边距
			float left = utility.MM2Px(Float.parseFloat(leftsString)) * currentSelectElement.scale;
			float top = utility.MM2Px(Float.parseFloat(topString)) * currentSelectElement.scale;

			// 宽度和高度
			float width = utility.MM2Px(Float.parseFloat(widthString)) * currentSelectElement.scale;
			float height = utility.MM2Px(Float.parseFloat(heightString)) * currentSelectElement.scale;

			// left and RectLeft are kept equal. init() lays the text out at tempWidth, as a resize
			// on the canvas does: the box's width, or its height at 90 and 270 degrees.
			currentSelectElement.left = currentSelectElement.RectLeft = left;
			currentSelectElement.top = currentSelectElement.RectTop = top;

			currentSelectElement.width = width;
			currentSelectElement.height = height;
			// The quarter-turn count is checked for odd or even: rate 90 gives 1, so tempWidth
			// takes the height, rate 180 gives 2 and takes the width, and rate 270 gives 3 and
			// takes the height.
			currentSelectElement.tempWidth = currentSelectElement.rate / 90 % 2 == 0 ? width : height;

			// init runs only after every field is set, so it works from the new geometry; the
			// screen then finishes.
			currentSelectElement.init();

			finish();
		}
	}

	@Override
	public void onClick(View arg0) {

		// The remove icon unbinds the data source: typing is allowed again and the column is reset
		// to -1 with an empty name, the same state onResume reads as not bound.
		if (arg0.getId() == R.id.ImageView05) {
			tvContent.setInputType(InputType.TYPE_CLASS_TEXT);
			datasourcecolNameTextView.setText("");
			ElementTextPropertyActivity.currentSelectElement.dataSourceColIndex = -1;
			ElementTextPropertyActivity.currentSelectElement.dataSourceColName = "";
			datasourcecolImageView.setVisibility(View.GONE);
			return;
		}

		String tagString = arg0.getTag().toString();
		if (tagString == null || tagString.length() == 0) {
			return;
		}

		int tag = Integer.parseInt(tagString);
		// Negative tags are ignored, and only tag 1 has an action.
		if (tag < 0) {
			return;
		}
		switch (tag) {

		case 1:// 绑定数据源
			// With no data source file loaded, the bind row does nothing; otherwise
			// DataSourceActivity opens with the current column index and returns its choice under
			// request code 4.
			if (MainActivity.currentLabel.lb.DataSourcePath.length() == 0) {

			} else {
				Intent intent = new Intent();
				intent.putExtra("value", currentSelectElement.dataSourceColIndex);
				intent.setClass(this, DataSourceActivity.class);
				this.startActivityForResult(intent, 4);
			}
			break;
		}
	}
}
