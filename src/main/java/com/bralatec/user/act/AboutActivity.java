/*
 * About screen with a title bar whose back button closes it; it shows the app's version name from
 * the package manager.
 */
package com.bralatec.user.act;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralatec.act.BaseActivity;
import com.bralatec.act.R;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.title_text)).setText("关于我们");
		findViewById(R.id.title_action).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// Looks up this app's own package. NameNotFoundException is only logged, and the
			// version text then stays as the layout defines it.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.text_version)).setText("版本 " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
