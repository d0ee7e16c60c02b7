/*
 * Second ordinal lookup table over ManagementState, with its own case order covering seven states,
 * Transition included.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ManagementState;

class ManagerStateMapB {
    // Ordinal lookup table for switches over ManagementState
    static final int[] $SwitchMap$com$citrix$mdx$managers$ManagementState = new int[ManagementState.values().length];

    static {
        // Switches built on this table must use these numbers, not ManagerStateMapA's. For
        // example, Managed is case 5 here but case 1 there. Any unlisted state, or one whose
        // constant is missing, reads 0.
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.Unmanaged.ordinal()] = 1; } catch (NoSuchFieldError ex) { }
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.WorxDemo.ordinal()] = 2; } catch (NoSuchFieldError ex) { }
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.OptedOut.ordinal()] = 3; } catch (NoSuchFieldError ex) { }
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.Contained.ordinal()] = 4; } catch (NoSuchFieldError ex) { }
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.Managed.ordinal()] = 5; } catch (NoSuchFieldError ex) { }
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.Transition.ordinal()] = 6; } catch (NoSuchFieldError ex) { }
        try { $SwitchMap$com$citrix$mdx$managers$ManagementState[ManagementState.Unregistered.ordinal()] = 7; } catch (NoSuchFieldError ex) { }
    }
}
