// Stand-in for the crash-reporting kit's entry point (obfuscated vendor SDK, not on Maven
// Central): GoToMyPCApplication starts it with its kit object; it reports nothing.
package a.a.a.a;

import android.content.Context;

public class d {
    public static void a(Context context, Object... kits) {
    }
}
