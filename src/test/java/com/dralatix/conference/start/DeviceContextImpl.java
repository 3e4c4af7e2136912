package com.dralatix.conference.start;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * A Context as a device has it: Robolectric refuses every implicit service intent; a device
 * refuses them only from an app that targets Lollipop or later, and starts them for the app's
 * target (17), as MyGCM's C2DM registration does. Registered for every test in
 * robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class DeviceContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// Below Lollipop the stock check is skipped, so an implicit service intent starts as on a
		// device. A target at or above Lollipop keeps the check.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
