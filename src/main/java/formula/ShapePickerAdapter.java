/*
 * Supplies the pages of a shape picker pager. The constructor fills five ShapeBuilder2 pages,
 * titled from string resources, with preset shapes that use an opaque orange fill and black lines.
 * instantiateItem inflates a page layout and adds one row per shape. Each row holds a disabled
 * preview view, chosen by the shape's class and wired to the FloatingItemContainerView's
 * controller and dpi. The inflated View itself is the page key: isViewFromObject compares against
 * it, and destroyItem removes it from the pager.
 */
package formula;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import citrix.android.content.Context;

import com.valroro.notes.ContainerFrameView;
import com.valroro.notes.ExampleTextBoxView;
import com.valroro.notes.FloatingItemContainerView;
import com.valroro.notes.ItemOverlayView;
import com.valroro.notes.OverlayView;
import com.valroro.notes.ShapePickerPage;
import com.valroro.notes.ShapePickerView;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class ShapePickerAdapter extends BasePagerAdapter {

    private ArrayList pages = null;
    private FloatingItemContainerView container = null;
    private LayoutInflater inflater = null;

    public ShapePickerAdapter(LayoutInflater _inflater, FloatingItemContainerView _container)
    {
        this.inflater = _inflater;
        this.container = _container;
        // Color.argb(255, 255, 128, 0) is opaque orange, 0xFFFF8000; every filled shape below gets
        // it as the fill, with -16777216 (0xFF000000, opaque black) as the second colour.
        int color = Color.argb(255, 255, 128, 0);
        // Resources come through the wrapper's static getResources on the inflater's context, so
        // the page titles below follow that context's locale resources.
        Resources res  = Context.getResources(inflater.getContext());

        pages = new ArrayList();

        // Common page: an invisible rectangle, a plain line and a one-arrow line, two rectangles
        // that differ in the first flag, an ellipse, three triangle variants and the diamond,
        // pentagon and hexagon also found on the basic page.
        ShapeBuilder2 shapes = new ShapeBuilder2(res.getString(R.string.o2__shape_page_common));
        shapes.addInvisibleRect();
        shapes.addLine(-16777216, LineStyle4._ls_solid, (ConnectorType)null, ArrowType._as_none, ArrowType._as_none);
        shapes.addLine(-16777216, LineStyle4._ls_solid, (ConnectorType)null, ArrowType._as_arrow, ArrowType._as_none);
        shapes.addRect(false, color, -16777216);
        shapes.addRect(true, color, -16777216);
        shapes.addArrow("ellipse", color, -16777216);
        shapes.addTriangle(true, false, color, -16777216);
        shapes.addTriangle(false, false, color, -16777216);
        shapes.addTriangle(true, true, color, -16777216);
        shapes.addArrow("diamond", color, -16777216);
        shapes.addArrow("pentagon", color, -16777216);
        shapes.addArrow("hexagon", color, -16777216);
        // The order of pages.add fixes the page order, and therefore the position index used by
        // getPageTitle and instantiateItem.
        this.pages.add(shapes);
        // The same local is reused for each new page after the previous builder has been stored in
        // pages.
        shapes = new ShapeBuilder2(res.getString(R.string.o2__shape_page_basic));
        shapes.addTriangle(true, false, color, -16777216);
        shapes.addTriangle(false, false, color, -16777216);
        shapes.addTriangle(true, true, color, -16777216);
        shapes.addArrow("diamond", color, -16777216);
        shapes.addArrow("pentagon", color, -16777216);
        shapes.addArrow("hexagon", color, -16777216);
        shapes.addArrow("parallelogram", color, -16777216);
        shapes.addArrow("plus", color, -16777216);
        shapes.addArrow("donut", color, -16777216);
        shapes.addArrow("wedgeEllipseCallout", color, -16777216);
        shapes.addArrow("lightningBolt", color, -16777216);
        shapes.addArrow("sun", color, -16777216);
        this.pages.add(shapes);
        // Lines page, in four groups of three arrow variants (none, an arrow on one end, arrows on
        // both ends): solid straight, dotted-round straight, elbow connectors, curved connectors.
        shapes = new ShapeBuilder2(res.getString(R.string.o2__shape_page_lines));
        shapes.addLine(-16777216, LineStyle4._ls_solid, (ConnectorType)null, ArrowType._as_none, ArrowType._as_none);
        shapes.addLine(-16777216, LineStyle4._ls_solid, (ConnectorType)null, ArrowType._as_arrow, ArrowType._as_none);
        shapes.addLine(-16777216, LineStyle4._ls_solid, (ConnectorType)null, ArrowType._as_arrow, ArrowType._as_arrow);
        // addLine returns the created shape, so setWidth2(4.0) widens just these dotted lines in
        // place.
        shapes.addLine(-16777216, LineStyle4._ls_dotted_round, (ConnectorType)null, ArrowType._as_none, ArrowType._as_none).setWidth2(4.0);
        shapes.addLine(-16777216, LineStyle4._ls_dotted_round, (ConnectorType)null, ArrowType._as_arrow, ArrowType._as_none).setWidth2(4.0);
        shapes.addLine(-16777216, LineStyle4._ls_dotted_round, (ConnectorType)null, ArrowType._as_arrow, ArrowType._as_arrow).setWidth2(4.0);
        // A null connector type gives a straight line; _ct_elbow and _ct_curved select bent and
        // curved connectors.
        shapes.addLine(-16777216, LineStyle4._ls_solid, ConnectorType._ct_elbow, ArrowType._as_none, ArrowType._as_none);
        shapes.addLine(-16777216, LineStyle4._ls_solid, ConnectorType._ct_elbow, ArrowType._as_arrow, ArrowType._as_none);
        shapes.addLine(-16777216, LineStyle4._ls_solid, ConnectorType._ct_elbow, ArrowType._as_arrow, ArrowType._as_arrow);
        shapes.addLine(-16777216, LineStyle4._ls_solid, ConnectorType._ct_curved, ArrowType._as_none, ArrowType._as_none);
        shapes.addLine(-16777216, LineStyle4._ls_solid, ConnectorType._ct_curved, ArrowType._as_arrow, ArrowType._as_none);
        shapes.addLine(-16777216, LineStyle4._ls_solid, ConnectorType._ct_curved, ArrowType._as_arrow, ArrowType._as_arrow);
        this.pages.add(shapes);
        // The arrows and flowchart pages hold only preset geometries, each named by string and
        // given the same fill and outline colours.
        shapes = new ShapeBuilder2(res.getString(R.string.o2__shape_page_arrows));
        shapes.addArrow("rightArrow", color, -16777216);
        shapes.addArrow("leftArrow", color, -16777216);
        shapes.addArrow("upArrow", color, -16777216);
        shapes.addArrow("downArrow", color, -16777216);
        shapes.addArrow("leftRightArrow", color, -16777216);
        shapes.addArrow("upDownArrow", color, -16777216);
        shapes.addArrow("curvedRightArrow", color, -16777216);
        shapes.addArrow("curvedLeftArrow", color, -16777216);
        shapes.addArrow("chevron", color, -16777216);
        shapes.addArrow("bentArrow", color, -16777216);
        shapes.addArrow("stripedRightArrow", color, -16777216);
        shapes.addArrow("notchedRightArrow", color, -16777216);
        shapes.addArrow("upArrowCallout", color, -16777216);
        shapes.addArrow("leftArrowCallout", color, -16777216);
        shapes.addArrow("uturnArrow", color, -16777216);
        this.pages.add(shapes);
        shapes = new ShapeBuilder2(res.getString(R.string.o2__shape_page_flowchart));
        shapes.addArrow("flowChartDecision", color, -16777216);
        shapes.addArrow("flowChartInputOutput", color, -16777216);
        shapes.addArrow("flowChartPredefinedProcess", color, -16777216);
        shapes.addArrow("flowChartDocument", color, -16777216);
        shapes.addArrow("flowChartMultidocument", color, -16777216);
        shapes.addArrow("flowChartPreparation", color, -16777216);
        shapes.addArrow("flowChartManualInput", color, -16777216);
        shapes.addArrow("flowChartOffpageConnector", color, -16777216);
        shapes.addArrow("flowChartPunchedCard", color, -16777216);
        shapes.addArrow("flowChartPunchedTape", color, -16777216);
        shapes.addArrow("flowChartOnlineStorage", color, -16777216);
        shapes.addArrow("flowChartDelay", color, -16777216);
        shapes.addArrow("flowChartMagneticTape", color, -16777216);
        shapes.addArrow("flowChartMagneticDisk", color, -16777216);
        shapes.addArrow("flowChartDisplay", color, -16777216);
        this.pages.add(shapes);
    }

    @Override
    public final int getCount()
    {
        // Always 5, the number of pages added in the constructor.
        return this.pages.size();
    }

    @Override
    public final CharSequence getPageTitle(int position)
    {
        // position must be in the range 0 to 4; otherwise ArrayList.get throws
        // IndexOutOfBoundsException.
        return ((ShapeBuilder2)this.pages.get(position)).name;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the inflated page view as its key, so equality with the view
        // identifies the page; a null key never matches.
        return object != null && object.equals(view);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        // attachToRoot is false because the page is added to the pager explicitly once its rows
        // are built.
        View view = inflater.inflate(R.layout.o2__shapepicker_page, container, false);

        ShapePickerPage v = (ShapePickerPage) citrix.android.view.View.findViewById(view, R.id.o2__shapepicker_page);

        // The list is raw and is cast for iteration, so a non-Shape2 element would throw
        // ClassCastException here.
        ArrayList shapes = ((ShapeBuilder2)pages.get(position)).shapes;
        for (Shape2 shape : (ArrayList<Shape2>) shapes)
        {
            // this.container is the floating item container given at construction, while container
            // without this is the pager passed to this method. Each row is MATCH_PARENT both ways
            // with weight 1, so the rows share the table's height evenly.
            ShapePickerView row = new ShapePickerView(container.getContext(), this.container);
            row.setLayoutParams(new TableLayout.LayoutParams(-1, -1, 1.0f));
            v.addView(row);

            ItemOverlayView sv = null;
            // Checks run in this order: connectors get ShapeItemView; RoundRectShape gets
            // ExampleTextBoxView when adjusted and ContainerFrameView otherwise; anything else
            // gets OverlayView.
            if (shape instanceof ConnectorShape)
                sv = new ShapeItemView(this, container.getContext());

            else if (shape instanceof RoundRectShape)
            {
                if (((RoundRectShape)shape).adjusted)
                    sv = new ExampleTextBoxView(container.getContext());
                else
                    sv = new ContainerFrameView(container.getContext());
            }
            else
                sv = new OverlayView(container.getContext());

            // The row listener, the controller and the dpi scale are set before the view joins the
            // row and before its shape is assigned.
            sv.listener = row;
            sv.controller = this.container.controller;
            sv.setScale(this.container.dpi);
            row.addChildView(sv);

            sv.setShape(shape);
            // FrameLayout.LayoutParams takes width, height and gravity, so here the width is 0,
            // the height is MATCH_PARENT and the gravity is 1 (Gravity.CENTER_HORIZONTAL).
            sv.setLayoutParams(new FrameLayout.LayoutParams(0, -1, 1));
            sv.setEnabled(false);
        }

        // padRows runs only after every shape row has been added to the page.
        v.padRows();

        // The page is attached to the pager here, and destroyItem undoes this with removeView.
        citrix.android.view.ViewGroup.addView(container, view);

        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        // Only View keys are removed, and instantiateItem only ever returns Views.
        if (object instanceof View) {
            citrix.android.view.ViewGroup.removeView(container, (View) object);
        }
    }
}
