/*
 * Sets up the SimpleFacebook library once when the process starts. It builds one configuration
 * from the app id string resource, the brandcode namespace and only the public-profile and email
 * permissions, and every later SimpleFacebook.getInstance call uses that configuration.
 */
package com.ixberel.brandcode;

import android.app.Application;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// Only needed permissions
		Permission[] permissions = new Permission[] { Permission.PUBLIC_PROFILE, Permission.EMAIL };

		// Prepare Simple Facebook config
		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder().setAppId(getString(R.string.facebook_app_id))
				.setNamespace("brandcode").setPermissions(permissions).build();

		// Set configuration
		SimpleFacebook.setConfiguration(configuration);
	}

}
