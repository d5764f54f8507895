package com.bosch.gotoapp;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

/**
 * Robolectric creates the Application anew for every test in one process, where a phone creates it once:
 * after each test the Picasso singleton that GoToApplication.onCreate sets and the intro's what's-new flag are
 * cleared, as a new process would.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return NewProcess.class;
	}

	public static class NewProcess extends DefaultTestLifecycle {
		@Override
		public void afterTest(Method method) {
			try {
				Field singleton = Picasso.class.getDeclaredField("singleton");
				singleton.setAccessible(true);
				singleton.set(null, null);
				SplashScreen.isAppupdatePopup = false;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
