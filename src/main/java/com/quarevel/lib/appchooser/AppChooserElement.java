/*
 * Pairs a ResolveInfo, which AppChooserAdapter displays, with a startIntent.
 */
package com.quarevel.lib.appchooser;

import android.content.Intent;
import android.content.pm.ResolveInfo;

public class AppChooserElement
{
    public ResolveInfo resolveInfo;
    public Intent startIntent;
}
