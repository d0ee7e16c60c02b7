/*
 * Lookup table indexed by ManagementState ordinal that gives six states the case numbers 1 to 6
 * for a switch. States not listed here, such as Transition, keep the default 0.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ManagementState;

class ManagerStateMapA {
    // Ordinal lookup table for switches over ManagementState
    static final int[] $SwitchMap$com$citrix$mdx$managers$ManagementState = new int[ManagementState.values().length];

    static {
        // Each entry has its own try. If a constant is missing from the ManagementState loaded at
        // run time, the NoSuchFieldError is caught, that slot stays 0 and the remaining entries
        // still fill.
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.Managed.ordinal()] = 1; } catch (NoSuchFieldError ex) { }
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.Unregistered.ordinal()] = 2; } catch (NoSuchFieldError ex) { }
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.Contained.ordinal()] = 3; } catch (NoSuchFieldError ex) { }
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.WorxDemo.ordinal()] = 4; } catch (NoSuchFieldError ex) { }
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.OptedOut.ordinal()] = 5; } catch (NoSuchFieldError ex) { }
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.Unmanaged.ordinal()] = 6; } catch (NoSuchFieldError ex) { }
    }
}
