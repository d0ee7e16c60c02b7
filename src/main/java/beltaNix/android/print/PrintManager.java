/*
 * Gates PrintManager.print and getPrintJobs on the "Printing" policy. Each public method calls an
 * advice method that queries PolicyManager inside the cflow counter block. When the policy blocks,
 * print returns null and getPrintJobs an empty ArrayList. Otherwise the call goes through
 * JniStubHelper.b and its result is cast back to the API's return type.
 */
package beltaNix.android.print;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.PrintManagerAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.util.JniStubHelper;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public final class PrintManager {

	@InterceptMethod
	public static PrintJob print(Object manager, String name,
			PrintDocumentAdapter adapter, PrintAttributes attributes) {
		return (PrintJob) printAdvice(manager, name, adapter, attributes, PrintManagerAspect.aspectOf(), null);
	}

	private static final Object printAdvice(Object manager,
			String name,
			PrintDocumentAdapter adapter, PrintAttributes attributes,
			PrintManagerAspect aspect, AroundClosure closure) {

		// Policy Based Code so wrap in cflow counter block
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean blocked;
		try {
			// Unlike the gallery and location checks, this query passes a third flag; both print
			// paths use identical arguments, so they are blocked or allowed together.
			blocked = PolicyManager.isBlocked("Printing", true, false);
		}
		finally {
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (blocked) {
			Log.d("PrintManagerAspect", "PrintManagerAspect.doPrint blocked");
			// Callers get a null PrintJob rather than an exception, so code using the result has
			// to handle null.
			return null;
		}

		else {

			PrintJob job = null;
			job = printNative(manager, name, adapter,
					attributes);

			return job;
		}
	}

	private static final PrintJob printNative(Object manager, String name,
			PrintDocumentAdapter adapter, PrintAttributes attributes) {
		PrintJob temp = null;
		// name, adapter and attributes fill the Object array in order; the result is cast to
		// PrintJob, so a result of another type would throw ClassCastException here.
		temp = (PrintJob) JniStubHelper.b(
				new Object[] { name, adapter, attributes },

				new boolean[] {},

				new byte[] {},

				new char[] {},

				new short[] {},

				new int[] {},

				new long[] {},

				new float[] {},

				new double[] {});
		;
		return temp;
	}

	@InterceptMethod
	public static List<PrintJob> getPrintJobs(Object manager) {
		return (List<PrintJob>) getPrintJobsAdvice(manager, PrintManagerAspect.aspectOf(), null);
	}

	private static final Object getPrintJobsAdvice(Object manager,
			PrintManagerAspect aspect, AroundClosure closure) {

		// Policy Based Code so wrap in cflow counter block
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean blocked;
		try {
			blocked = PolicyManager.isBlocked("Printing", true, false);
		}
		finally {
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (blocked) {
			Log.d("PrintManagerAspect", "PrintManagerAspect.getJobs blocked");
			// A new empty list each time, so a blocked caller sees zero jobs instead of null and
			// can iterate without a null check.
			return new ArrayList<PrintJob>();
		}

		else
			return getPrintJobsNative(manager);
	}

	private static final List getPrintJobsNative(Object manager) {
		List temp = null;
		// Every array is empty; the raw List is returned unchecked and only the public method
		// casts it to List<PrintJob>.
		temp = (List) JniStubHelper.b(
				new Object[] {},

				new boolean[] {},

				new byte[] {},

				new char[] {},

				new short[] {},

				new int[] {},

				new long[] {},

				new float[] {},

				new double[] {});
		;
		return temp;
	}
}
