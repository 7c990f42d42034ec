/*
 * Contract for an object that hands out the five modules (input, shared, clipboard, Volley,
 * network connectivity); BaseApplication implements it.
 */
package com.quarevel.lib.app;

import com.quarevel.lib.module.ClipboardModule;
import com.quarevel.lib.module.InputModule;
import com.quarevel.lib.module.NetworkConnectivityModule;
import com.quarevel.lib.module.SharedModule;
import com.quarevel.lib.module.VolleyModule;

public interface IBase
{
    public InputModule getInputModule();
    public SharedModule getSharedModule();
    public ClipboardModule getClipboardModule();
    public VolleyModule getVolleyModule();
    public NetworkConnectivityModule getNetworkConnectivityModule();
}
