/*
 * Main screen activity. It hides the title back icon and uses the launcher icon. When no fragment
 * is on the back stack, leaving needs two back presses within two seconds.
 */
package com.syrovia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.syrovia.common.DzToast;

public class DzMainActivity extends DzActivity {

	/**
	 * True during the two-second window after the first back press. The delayed runnable clears it
	 * and cancels the hint toast.
	 */
	boolean duringBackPressed = false;

	@Override
	protected void dzPostCreate(Bundle savedInstanceState)
	{
		// 除去页面标题返回图标
		View backIcon = DzView.findViewById(this, R.id.title_backicon);
		if (backIcon != null)
			backIcon.setVisibility(View.GONE);

		// 使用默认的页面图标
		setTitleIcon(R.drawable.ic_launcher);
	}

	@Override
	protected void onDestroy()
	{
		// 去除相关的吐司
		DzToast.hide();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// 重写主页面点击返回退出程序的处理
		if (getSupportFragmentManager().getBackStackEntryCount() > 0)
		{
			// 对于弹出的碎片，直接调用默认处理即可
		}
		else if (!duringBackPressed)
		{
			// 2秒内连续点击两次，才退出程序

			duringBackPressed = true;

			final Toast toast = DzToast.show(this, R.string.dzview_back_quit_toast, Toast.LENGTH_LONG, this);

			DzHandler.getMainHandler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					duringBackPressed = false;

					if (toast != null)
						toast.cancel();
				}
			}, 2000);

			return;
		}
		else
		{
			// 第二次点击退出按钮
			DzToast.hide();
		}

		super.onBackPressed();
	}

}
