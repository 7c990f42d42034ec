package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// KMApplication is not in the build yet; the manifest's application takes over once it is.
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void appThemeAndStringsResolveInTheRunningApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Browser", app.getString(R.string.app_name));
        app.setTheme(R.style.AppTheme);
        TypedArray a = app.obtainStyledAttributes(new int[] {androidx.appcompat.R.attr.colorPrimary});
        assertTrue(a.hasValue(0));
        a.recycle();
    }
}
