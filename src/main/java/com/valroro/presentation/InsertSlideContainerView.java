/*
 * Shows one slide template as a rendered thumbnail with its title. After inflation,
 * onFinishInflate looks up the frame, image and title views. setSlideTemplate then builds a
 * SlideThumbnail from the template's key and the given width, with a listener that holds this
 * view, and loadSlide renders the slide into it and sets the title. Passing a template equal to
 * the current one does nothing, so the view re-renders only when the template changes.
 */
package com.valroro.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import formula.CellRef;
import formula.EventBus;
import formula.InsertSlideThumbnailListener;
import formula.PresentationDocument;
import formula.SlideThumbnail;

public class InsertSlideContainerView extends LinearLayout {
    private CellRef slide;
    private FrameLayout slideFrame;
    private TextView titleView;
    private ImageView imageView;
    private SlideThumbnail slideItem;

    // Makes sure the event bus exists once this class is loaded.
    static {
        EventBus.getInstance();
    }

    public InsertSlideContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        slideFrame = (FrameLayout)findViewById(R.id.o2__slide_framelayout);
        imageView = ((ImageView) slideFrame.findViewById(R.id.o2__slide_imageview));
        titleView = (TextView)findViewById(R.id.o2__title);
    }

    /**
     * Needs a non-null template and must run after onFinishInflate, because loadSlide writes to
     * titleView.
     */
    public final void setSlideTemplate(CellRef template, int imageWidth) {
        new StringBuilder("setSlideTemplate title: ").append(template.text)
                .append(" InsertSlideContainer width: ").append(getWidth());
        if(template.equals(this.slide)) {
            return;
        }

        this.slide = template;
        slideItem = new SlideThumbnail(this.slide.key, imageWidth,
                new InsertSlideThumbnailListener(this));
        loadSlide(this.slideItem, this.slide.text);
    }

    /**
     * Renders the slide into the thumbnail and shows its title.  Always returns <code>true</code>.
     * @param slideThumb the thumbnail to render
     * @param slideTitle the title to show
     * @return always <code>true</code>
     */
    private boolean loadSlide(SlideThumbnail slideThumb, String slideTitle) {
        SingleSlideView slide = new SingleSlideView(getContext(), true);
        PresentationDocument document = slideThumb.slide.host;
        // The thumbnail's scale field holds the target pixel width, and the render scale is that
        // width over the document's slide width.
        int targetWidth = (int) slideThumb.scale;
        float scale = (float) (targetWidth / document.slideWidth);
        slide.setScale(scale);
        // The height keeps the slide's aspect ratio: a 200 px width for an 800 by 600 slide gives
        // 200 * 600 / 800 = 150 px.
        final PIXEL_RECT pixelBounds = PIXEL_RECT.create3(0, 0, targetWidth,
                (int) (targetWidth * document.slideHeight / document.slideWidth));
        slide.setPixelBounds(pixelBounds);
        slide.setInteractive(true);
        slide.setSlide(slideThumb.slide);
        // The rendering view is left non-interactive once the slide is set.
        slide.setInteractive(false);
        slide.invalidate();

        slideThumb.updateThumbnail(slide);
        titleView.setText(slideTitle);

        return true;
    }

    public static ImageView getSlideImageView(InsertSlideContainerView inView) {
        return inView.imageView;
    }
}
