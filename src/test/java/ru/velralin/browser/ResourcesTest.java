package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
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
