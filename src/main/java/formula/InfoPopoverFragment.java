package formula;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import draleVel.android.app.DialogFragment;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class InfoPopoverFragment extends DialogFragment implements RecordVisitor {
	protected static final EventBus eventBus;
	protected ArrayList<HexCode> tabs;
	LinearLayout contentLayout;
	private Context context;
	private boolean dismissing;
	private boolean reopenPending;
	private TabHost tabHost;

	static {
		eventBus = EventBus.getInstance();
	}

	public InfoPopoverFragment() {
		tabs = new ArrayList();
		context = null;
		reopenPending = false;
	}

	// Lets the tab change listener show the content of the selected tab.
	static void showTab(InfoPopoverFragment fragment, int index) {
		fragment.showTabContent(index);
	}

	protected void onTabsLoaded(ArrayList tabs) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered on attach and unregistered on detach, so bus events only reach an attached
		// fragment.
		eventBus.register(this, PopupEvent.class, DismissMode.DISMISS);
	}

	@Override
	public void onDetach() {
		eventBus.unregister(this);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for addTab and showTabContent, which need it and so run only after this point.
		context = inflater.getContext();
		int layoutRes = R.layout.o2__infopopover;
		View result = inflater.inflate(layoutRes, container, false);

		int tabhostId = R.id.o2__tabhost;
		View tabHostView = citrix.android.view.View.findViewById(result, tabhostId);
		tabHost = (TabHost)tabHostView;

		if (tabHost != null) {
			tabHost.setup();
			// Subclasses fill the tab list here, before each entry becomes a TabHost tab.
			onTabsLoaded(tabs);
			for (Object tab : tabs) {
				addTab((HexCode)tab);
			}
		}

		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

		TypedValue tv = new TypedValue();

		Context appCtx = citrix.android.app.Activity.getApplicationContext(getActivity());
		// On a portrait, non-large screen the dialog is offset by the scaled display width and
		// uses the popover animation.
		if (isPhoneLayout(appCtx)) {
			int height = DocumentLayoutHelper.getScaledDisplayWidth(context);
			params.y = height;
			params.windowAnimations = R.style.o2__popover_dialog_animation;
		} else {
			boolean rtl = ImageUtils.isRtlLayout(context);
			// Gravity 5 is RIGHT and 48 is TOP, so the popover sits top right, or top left in a
			// right-to-left layout.
			int gravity = rtl ? Gravity.LEFT : 5;
			gravity |= 48;

			getDialog().getWindow().setGravity(gravity);

			Resources res = getResources();
			DisplayMetrics metrics = res.getDisplayMetrics();

			int attrId = android.R.attr.actionBarSize;
			boolean resolved = citrix.android.content.Context.getTheme(inflater.getContext()).resolveAttribute(attrId, tv, true);

			// If the theme has no action bar size, params.y keeps its current value.
			if (resolved) {
				int data = tv.data;
				int dimensionPixelSize = TypedValue.complexToDimensionPixelSize(data, metrics);
				params.y = dimensionPixelSize;
			}

			// Flag 2 is FLAG_DIM_BEHIND, which dims the window behind the popover.
			params.flags |= 2;
		}

		getDialog().getWindow().setAttributes(params);

		contentLayout = (LinearLayout)result;
		return result;
	}

	@Override
	public void ctx_onActivityCreated(Bundle savedInstanceState) {
		super.ctx_onActivityCreated(savedInstanceState);

		Context appCtx = citrix.android.app.Activity.getApplicationContext(getActivity());

		// In the phone layout the window gets a transparent background, full width (-1 is
		// MATCH_PARENT) and a height equal to the scaled display width.
		if (isPhoneLayout(appCtx)) {
			Window window = getDialog().getWindow();
			ColorDrawable bgDrawable = new ColorDrawable(0);
			window.setBackgroundDrawable(bgDrawable);
			int height = DocumentLayoutHelper.getScaledDisplayWidth(appCtx);
			window.setLayout(-1, height);
		}

		// The first tab is shown by default, so tabs must not be empty or get(0) throws.
		showTabContent(0);
	}

	private static boolean isPhoneLayout(Context context) {
		return DocumentLayoutHelper.isPortrait(context) && !DocumentLayoutHelper.isLargeScreen(context);
	}

	private void addTab(HexCode tab) {
		TextView tabView = new TextView(context);
		View tabViewResult = createTabView(tabHost.getContext(), getString(tab.value));

		String spec = tab.hexValue;
		TabHost.TabSpec newTab = tabHost.newTabSpec(spec);

		newTab = newTab.setIndicator(tabViewResult);

		ViewTabContent content = new ViewTabContent(this, tabView);
		newTab = newTab.setContent(content);

		tabHost.addTab(newTab);
	}

	private View createTabView(Context context, String label) {
		int layoutId = R.layout.o2__tabs_bg;
		View v = LayoutInflater.from(context).inflate(layoutId, null);

		int labelId = R.id.o2__tabsText;
		View labelView = citrix.android.view.View.findViewById(v, labelId);
		TextView textView = (TextView)labelView;

		textView.setText(label);

		// Each new tab view installs a fresh listener; TabHost keeps only the last one set.
		TabChangeListener changeListener = new TabChangeListener(this, this);
		tabHost.setOnTabChangedListener(changeListener);

		return v;
	}

	private void showTabContent(int index) {
		int resId = android.R.id.tabcontent;
		FrameLayout frame = contentLayout.findViewById(resId);

		// The tab's mask is the layout resource inflated into the tabcontent frame.
		HexCode hexCode = tabs.get(index);
		int fragId = hexCode.mask;

		View contentView = View.inflate(context, fragId, null);

		int width = frame.getLayoutParams().width;
		int height = frame.getLayoutParams().height;
		LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(width, height);

		frame.addView(contentView, newParams);

		onContentInflated(contentView);
	}

	protected void onContentInflated(View contentView) {
	}

	public boolean shouldKeepOpen() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A relayout asked for while not resumed is deferred to the next resume.
		boolean pending = reopenPending;
		if (pending) {
			reopenPending = false;
			dismissForRelayout();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(2, R.style.o2__InfoPopoverTheme_Dialog);
	}

	@Override
	public final void accept(ObjectHolder holder) {
		// Any record delivered through this visitor closes the popover.
		dismiss();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean removing = isRemoving();
		// Skipped while the fragment is being removed; large screens keep the popover open across
		// configuration changes.
		if (!removing) {
			Context appCtx = citrix.android.app.Activity.getApplicationContext(getActivity());
			if (!DocumentLayoutHelper.isLargeScreen(appCtx)) {
				dismissForRelayout();
			}
		}
	}

	private void dismissForRelayout() {
		boolean resumed = isResumed();
		if (resumed) {
			// Set before dismiss so onDismiss does not post PopupEvent.dismiss for this relayout
			// dismissal. A DispatchTask follows on the view 200 ms later.
			dismissing = true;
			dismiss();

			View view = getView();
			DispatchTask task = new DispatchTask(this);
			view.postDelayed(task, 200L);
		} else {
			reopenPending = true;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The dismiss event is posted only for a dismissal that is not a relayout and when
		// shouldKeepOpen is false; the flag is cleared every time.
		boolean wasDismissing = dismissing;
		if (!wasDismissing) {
			boolean keepOpen = shouldKeepOpen();
			if (!keepOpen) {
				EventBus bus = eventBus;
				PopupEvent event = PopupEvent.dismiss;
				bus.post(event);
			}
		}
		dismissing = false;
		super.onDismiss(dialog);
	}
}
