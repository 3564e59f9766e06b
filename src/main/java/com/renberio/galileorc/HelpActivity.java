/*
 * Shows a full-screen help image with a single back button placed by hand from the screen size
 * stored in MyApplication; pressing the button finishes the activity and returns to the screen
 * that started it.
 */
package com.renberio.galileorc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class HelpActivity extends Activity{

	Button bk;
	RelativeLayout layout;
	private int X = MyApplication.width;
	private int Y = MyApplication.height;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		layout=new RelativeLayout(this);	
		setContentView(layout);
		layout.setBackgroundResource(R.drawable.helpmanuale);
		bk=new Button(this);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins((int)(X*0.88), (int)(Y*0.02), 0, 0);
		// Width keeps a 3.044:2 ratio to a height of 5.86% of the screen height; for Y=1080 the
		// height is (int)63.288=63 and the width (int)96.32=96.
		params1.width= (int)((Y*0.0586*3.044)/2);
		params1.height= (int)(Y*0.0586);
		bk.setBackgroundResource(R.drawable.back_bg);
		bk.setLayoutParams(params1);
		layout.addView(bk);
		
		bk.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
}
