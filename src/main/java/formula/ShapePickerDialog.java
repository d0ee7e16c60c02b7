/*
 * Shows the shape picker pages in a ViewPager inside a titled dialog fragment. While attached, it
 * listens on the shared EventBus for ShapeFormatEvent and dismisses itself when an event's value
 * is EventKind.CREATED. On detach it posts a DISMISS ShapeFormatEvent and only then unregisters.
 */
package formula;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valroro.notes.FloatingItemContainerView;
import com.valroro.o2.api.R;
import android.support.v4.view.ViewPager;

public final class ShapePickerDialog extends TitledDialogFragment implements RecordVisitor
{
    private ViewPager viewPager = null;
    private FloatingItemContainerView container = null;

    public ShapePickerDialog(FloatingItemContainerView _container)
    {
        this.container = _container;
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Registration is tied to attach and is undone in onDetach, so events only reach the
        // dialog while it is attached.
        EventBus.getInstance().register(this, ShapeFormatEvent.class, EventKind.CREATED);
    }

    @Override
    public final void onDetach()
    {
        // Posted before unregistering, while the dialog is still a registered listener.
        EventBus.getInstance().post(new ShapeFormatEvent(EventKind.DISMISS));
        EventBus.getInstance().unregister(this);
        super.onDetach();
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container)
    {
        // Feature 1 is Window.FEATURE_NO_TITLE, which hides the platform title bar; Android
        // requires this request before the window content is set. The fragment's own title field
        // is set next.
        getDialog().requestWindowFeature(1);
        super.title = getResources().getString(R.string.o2__shape_picker_title);
        View view = inflater.inflate(R.layout.o2__shapepicker, container, false);
        this.viewPager = (ViewPager) citrix.android.view.View.findViewById(view, R.id.o2__shapepicker_viewpager);
        // A new adapter is built each time the content view is created, so its pages are rebuilt
        // with it.
        this.viewPager.setAdapter(new ShapePickerAdapter(inflater, this.container));
        return view;
    }

    @Override
    public final void accept(ObjectHolder objectHolder)
    {
        // The event type and value are checked again here before dismissing.
        if(objectHolder instanceof ShapeFormatEvent) {
            if (objectHolder.value.equals(EventKind.CREATED)) {
                dismiss();
            }
        }
    }
}
