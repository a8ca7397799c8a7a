/*
 * Screen that lets the user pick one column of the current label's data source. Column names come
 * from MainActivity.currentLabel.lb.colNameStrings and are listed with a teal marker on the index
 * passed in the "value" extra. Tapping a row stores its index and name and returns them at once
 * through reback. The back image returns the incoming selection unchanged, with an empty name. The
 * ListView height is set to the sum of its rows' heights, so the list lays out at full height
 * inside its parent.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DataSourceActivity  extends Activity {
	
    /**
     * -1 when the extra is absent; no row then matches, so every marker is white.
     */
    int selectIndex=-1;
    String selectName="";
	float scale;
	int padding,padding2;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propertyselect);
 	    Intent intent =getIntent();
 	    selectIndex=intent.getIntExtra("value", selectIndex);
 	    TextView  tt=(TextView)findViewById(R.id.yuntextView1);
 	    tt.setText(R.string.Select_Datasource);
 	    LinearLayout ll=(LinearLayout)findViewById(R.id.content34);
		scale = this.getResources().getDisplayMetrics().density;
		// dp to pixels with rounding: at density 2, 9 gives 18 and 10 gives 20. The selected row's
		// icon gets the smaller padding, so it draws larger.
		padding = (int) (9 * scale + 0.5f);
		padding2 = (int) (10 * scale + 0.5f);
 	    loadDataSource(ll);
 	    ImageView reback=(ImageView)findViewById(R.id.reback);
		reback.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				reback();
			}
		});
    }
    
    void reback(){
    	Intent intent =new Intent();
    	// Type 4 marks this result as a data source choice.
    	intent.putExtra("type", 4);
    	intent.putExtra("index",selectIndex);
        intent.putExtra("name",selectName);
		// Type 4 marks this as a data source choice.
		setResult(RESULT_OK,intent);
		finish();
    }
    
    void loadDataSource(final LinearLayout ll)
    {
		 // If getData throws, the container is left as it was.
		 List<Map<String, Object>> mData=null;
         try {
 			mData = getData();
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}

       
		if(mData!=null){
	        SimpleAdapter adapter = new SimpleAdapter(
			this,mData,R.layout.select_datasouce,
			new String[]{"title","index","name","img"},
			new int[]{R.id.textView06,R.id.textView1,R.id.TextView01,R.id.imageView06});
			
	    // SimpleAdapter binds views in the order of the ids above, with the image last, so by then
	    // the row's index and name TextViews already hold their text.
	    final  SimpleAdapter.ViewBinder viewBinder=new SimpleAdapter.ViewBinder() {
		    @Override
		    public boolean setViewValue(View view, Object data,String textRepresentation)
		    {
		       if((view instanceof ImageView)){
		    	   // Relies on the row's root being a LinearLayout that holds both TextViews.
		    	   LinearLayout pl=(LinearLayout)view.getParent();
		     	   TextView indexTextView=(TextView)pl.findViewById(R.id.textView1);
		     	   final int index=Integer.parseInt(indexTextView.getText().toString());
			       TextView tv=(TextView)pl.findViewById(R.id.TextView01);
		     	   final String colName=tv.getText().toString();
		     	   pl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectIndex=index;
						selectName=colName;
						reback();
					}
				});
		     	 if(index==selectIndex){
		     		  view.setPadding(padding,padding,padding,padding);
		     	   }else{
		     		   view.setPadding(padding2,padding2,padding2,padding2);
		     	   }
		       }
		     		 
		       // Returning false lets SimpleAdapter still set the image resource.
		       return false;
		    }
		 };
		 adapter.setViewBinder(viewBinder);
		 ListView list=new ListView(this);
		 list.setAdapter(adapter);
		 list.setDividerHeight(0);
		 ll.removeAllViews();
		 ll.addView(list);
		 int totalHeight = 0;
		 for (int i = 0; i < adapter.getCount(); i++) {
		        View listItem = adapter.getView(i, null, list);
		        // Zero specs measure each row UNSPECIFIED, giving its natural height.
		        listItem.measure(0, 0);
		        totalHeight += listItem.getMeasuredHeight();
		 }
		 ViewGroup.LayoutParams params=list.getLayoutParams();
		 params.width=ViewGroup.LayoutParams.MATCH_PARENT;
		 // With divider height 0 the divider term adds nothing, and an empty list gets height 0.
		 params.height=totalHeight +(list.getDividerHeight()*(adapter.getCount() -1));			 
		 list.setLayoutParams(params);
	   }
   }
    List<Map<String, Object>> getData() throws JSONException {	
		 List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();	
		 Map<String,Object> map;
		 // colNameStrings must be non-null here.
		 int len =MainActivity.currentLabel.lb.colNameStrings.length;
		 int i=0;
		 while(i<len)
         {			 
           map=new HashMap<String, Object>();	
           map.put("title", "列 "+String.valueOf(i)+" ("+MainActivity.currentLabel.lb.colNameStrings[i]+")");	
           // Stored as an Integer; SimpleAdapter shows it as text, which the binder parses back
           // into the index.
           map.put("index", i);	
           map.put("name", MainActivity.currentLabel.lb.colNameStrings[i]);	
           if(selectIndex==i){
        	   map.put("img", R.drawable.circle_teal);
           }else{
        	   map.put("img", R.drawable.circle_white);
           }
           list.add(map);	
           i=i+1;
        } 
	    return list;	
	}
}
