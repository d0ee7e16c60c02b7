package citrix.android.print;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.PrintManagerAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Call-site wrapper for android.print.PrintManager.print, gated by the "Printing" policy: a
 * blocked print starts no job and returns null.
 */
public final class PrintManager {

	@InterceptMethod
	public static PrintJob print(Object manager, String name,
			PrintDocumentAdapter adapter, PrintAttributes attributes) {
		return (PrintJob) printAdvice(manager, name, adapter, attributes, PrintManagerAspect.aspectOf(), null);
	}

	private static final Object printAdvice(Object manager, String name,
			PrintDocumentAdapter adapter, PrintAttributes attributes,
			PrintManagerAspect aspect, AroundClosure closure) {
		// The policy lookup runs with the clipboard counter raised, so the services it looks up
		// are not proxied.
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean blocked;
		try {
			blocked = PolicyManager.isBlocked("Printing", true, false);
		} finally {
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (blocked) {
			Log.d("PrintManagerAspect", "PrintManagerAspect.doPrint blocked");
			return null;
		}
		return ((android.print.PrintManager) manager).print(name, adapter, attributes);
	}
}
