/*
 * Lists the phone's bonded Bluetooth devices and lets the user choose one as the printer.
 * ListBondedDevices turns the bonded set into a JSON array, getData turns that into row maps, and
 * a SimpleAdapter shows them in a ListView built in code. A row's image is teal when its name
 * matches the stored printer name, ignoring case, and the binder also gives that row smaller
 * padding. Tapping a row replaces Global.globalOther().printinfo with the lowercased name, the
 * address and an empty third entry, then closes the screen.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemPrintActivity extends Activity {

	/**
	 * Stored printer info read once in onCreate; the binder compares each row's name with its
	 * first entry.
	 */
	String[] info;
	int padding;
	int padding2;
	float scale;
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_localprint);  

	    //设置页面显示内容
	    LinearLayout ll=(LinearLayout) findViewById(R.id.content2);	
	    info=Global.globalOther().printinfo;
	    loadprint(ll);
	    
		ImageView backbtn=(ImageView)findViewById(R.id.reback);
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    reback();				
			}	
		});
		// Converts dp to pixels, e.g. at density 2.0, 9 becomes 18.5 and truncates to 18; the
		// binder uses these values later, when rows are drawn.
		scale = getResources().getDisplayMetrics().density;
		padding = (int) (9 * scale + 0.5f);
		padding2 = (int) (10 * scale + 0.5f);
	}
	void reback(){
		finish();
	}
	void loadprint(LinearLayout ll){
		JSONArray json = null;
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();   
			json = ListBondedDevices(bluetoothAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // A failed or empty list only shows a message and leaves the container as it was.
        if(json!=null&&json.length()!=0){
	        List<Map<String, Object>> mData = null;
			try {
				mData = getData(json);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.AppMainActivity,R.string.Failed_to_load_Bluetooth_device, Toast.LENGTH_SHORT).show();
				return;
			} 
			SimpleAdapter adapter = new SimpleAdapter(this, mData , R.layout.select_localprint,
					                      new String[] {"title", "address", "img"},
					                      new int[] {R.id.textView06,R.id.textView1,R.id.imageView06});
			final SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() { 
				public boolean setViewValue(View view, Object data, String textRepresentation) {
				     // Relies on the adapter binding its views in the order listed, image last, so
				     // both texts are already set when the image is bound; returning false lets
				     // the default binding still run.
				     if (view instanceof ImageView) {
				    	 //为每一个setting项关联事件
				    	 LinearLayout ll = (LinearLayout)view.getParent();
		            	 TextView tv1 = (TextView)ll.findViewById(R.id.textView06);
		                 final String name=tv1.getText().toString().toLowerCase();
		                 TextView tv2=(TextView) ll.findViewById(R.id.textView1);
		                 final String address=tv2.getText().toString();
		            	 ll.setOnClickListener(new View.OnClickListener() {
		         			public void onClick(View v) {
		         				// A new array replaces the shared one instead of changing it in
		         				// place; only its name and address are filled.
		         				String[] info ={"","",""};
		         				info[0]=name;
		         				info[1]=address;
		         				info[2]="";
		         				Global.globalOther().printinfo=info;
		         				reback();
		         			}	
		         		});		            	 
	                     // The current printer's row gets 9 dp padding, every other row 10 dp.
	                     if(name.equals(info[0].toLowerCase())){
	                    	 view.setPadding(padding,padding,padding,padding);
	                     }else{
	                    	 view.setPadding(padding2,padding2,padding2,padding2);
	                     }
		            }
		            return false;
			     }
			};
			adapter.setViewBinder(binder);
			ListView listView = new ListView(this);  
			listView.setAdapter(adapter);
			listView.setDividerHeight(0);
	        ll.removeAllViews();
	        ll.addView(listView);	        
        }else{
        	Toast.makeText(MainActivity.AppMainActivity,R.string.No_available_Bluetooth_devices, Toast.LENGTH_SHORT).show();
        }
	}
	
	
	
	/**
	 * Builds one object per bonded device with its name, address and device class, or an empty
	 * string when the class is null.
	 */
	static JSONArray ListBondedDevices ( BluetoothAdapter bluetoothAdapter ) throws JSONException
	{
	    JSONArray deviceList = new JSONArray ();

	    for ( BluetoothDevice bluetoothDevice : bluetoothAdapter.getBondedDevices() )
	    {
	        JSONObject json = new JSONObject ();

	        json.put ( "name", bluetoothDevice.getName() );
	        json.put ( "address", bluetoothDevice.getAddress() );

	        if ( bluetoothDevice.getBluetoothClass() != null )
	            json.put ( "class", bluetoothDevice.getBluetoothClass().getDeviceClass() );
	        else
	            json.put ( "class", "" );

	        deviceList.put ( json );
	    }

	    return deviceList;
	}
	
	/**
	 * Maps each device to a row with its title, its address and a circle image; a missing address
	 * throws JSONException, which loadprint reports with a message.
	 */
	static List<Map<String, Object>> getData(JSONArray deviceList) throws JSONException{
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        int len=deviceList.length();
        for(int i=0;i<len;i++){
        	JSONObject o=deviceList.getJSONObject(i);
        	Map<String, Object> map = new HashMap<String, Object>();
        	// A device without a name has no "name" key, so it shows an empty name.
        	map.put("title",o.optString("name"));
        	map.put("address",o.getString("address"));
        	// Compared ignoring case, since rows store the name lowercased when a device is
        	// picked.
        	if(o.optString("name").toLowerCase().equals(Global.globalOther().printinfo[0].toLowerCase())){
            	map.put("img", R.drawable.circle_teal);
            }else{
            	map.put("img", R.drawable.circle_white);
            }
        	list.add(map);
        }
        return list;
    }
}
