/*
 * Android print adapter that renders a CoreTextScrollView's pages into a PDF for the print
 * framework. onLayout builds a PrintedPdfDocument for the new attributes, asks the view for its
 * page count and reports it. onWrite then draws each requested page into that document, writes it
 * to the destination and closes it. Both callbacks share the document, attributes and page count
 * fields, so onWrite depends on an earlier onLayout. After a close, the document is rebuilt from
 * the stored attributes.
 */
package formula;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import citrix.android.content.Context;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.CoreTextScrollView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Print adapter for printing.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class PrintAdapter extends PrintDocumentAdapter
{
   /**
    * Document being filled. It is set to null after each close so that a later write starts a
    * fresh one.
    */
   private CoreTextScrollView view = null;
   private PrintedPdfDocument document = null;
   /**
    * Attributes from the latest layout, used to rebuild the document and for media size and
    * resolution in drawPage.
    */
   private PrintAttributes attributes = null;
   /**
    * Page count from the last layout; onWrite walks exactly this many page indices, starting at 0.
    */
   private int pageCount;
   private String jobName;

   public PrintAdapter(CoreTextScrollView view, String jobName)
   {
      this.view = view;
      this.jobName = jobName;
   }

    /**
      * Start layout of print document.
      *
      * Called on android main thread to start preparation of print data.
      */
   @Override
   public final void onLayout(final PrintAttributes oldAttributes, final PrintAttributes newAttributes, final CancellationSignal cancellationSignal, final LayoutResultCallback callback, final Bundle metadata)
   {
     // The document and attributes are replaced before the cancel check, so even a cancelled
     // layout changes the state onWrite uses.
     document = new PrintedPdfDocument(view.getContext(), newAttributes);
     attributes = newAttributes;

     if (cancellationSignal.isCanceled())
     {
       callback.onLayoutCancelled();
     }
     else
     {
       // The count is stored even when it is zero. In that case layout fails, and a later write
       // loop would draw no pages.
       int count = view.countPages();
       pageCount = count;

       if (count > 0)
       {
         // Passing true reports the layout as changed on every successful layout.
         PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(count).build();
         callback.onLayoutFinished(info, true);
       }
       else
       {
         // The failure message is a string resource read through the view's context.
         callback.onLayoutFailed(Context.getString(view.getContext(), R.string.o2__print_page_count_failed));
       }
     }
   }


   /**
    * Write job data to file.
    *
    * The callback must be called on android main thread when printing complete.
    */
   @Override
   public final void onWrite(final PageRange[] ranges, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final WriteResultCallback callback)
   {
     try
     {
       // beginPrint comes before any drawing, and the outer finally calls endPrint even after a
       // cancel, an I/O failure or another exception.
       view.beginPrint();

       for (int i = 0; i < pageCount; i++)
       {
         // Rebuilds the document if an earlier write or cancel closed it, using the attributes
         // stored by onLayout.
         if (document == null)
         {
           document = new PrintedPdfDocument(view.getContext(), attributes);
         }

         // Pages outside every requested range are skipped, but the loop still checks each index
         // below pageCount.
         if (isInRange(ranges, i))
         {
           // The PDF page is opened with the view's page index i as its page number.
           PdfDocument.Page page = document.startPage(i);

           // check for cancellation
           if (cancellationSignal.isCanceled())
           {
             // The cancel check comes after startPage, so the started page is finished before the
             // document closes and is dropped unwritten.
             callback.onWriteCancelled();

             if (page != null)
             {
               document.finishPage(page);
             }

             document.close();
             document = null;
             return;
           }

           // Draw page content for printing
           drawPage(page, i);
           // Rendering is complete, so page can be finalized.
           document.finishPage(page);
         }
       }

       // Write PDF document to file
       try
       {
         // Writes every finished page through a stream over the destination's file descriptor.
         document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
       }
       catch (IOException e)
       {
         // On an I/O failure, the inner finally closes and clears the document before this early
         // return takes effect.
         callback.onWriteFailed(e.toString());
         return;
       }
       finally
       {
         // Runs on success and on I/O failure alike, so the outer catch sees a null document
         // unless the failure happened earlier.
         document.close();
         document = null;
       }
       // Reports the requested ranges back as the written pages.
       callback.onWriteFinished(ranges);
     }
     catch (Exception e)
     {
       // Any other exception fails the job, including one from beginPrint, startPage or drawing.
       // The document is then closed if still open, with a failure in close only logged, and
       // cleared so the next write rebuilds it.
       callback.onWriteFailed(e.toString());
       if (document != null)
       {
         try
         {
           document.close();
         }
         catch (Exception closeError)
         {
           O2Log.caughtException(closeError);
         }
       }
       document = null;
         O2Log.e("PrintAdapter", "Printing onWrite failed");
         O2Log.caughtException(e);
     }
     finally
     {
       view.endPrint();
     }

   }


   /**
      * Determines if the page is in a range of pages.
      *
      * @param ranges Print job page ranges.
      * @param page The page index.
      *
      * @return true if the page is in the given ranges.
      */
   private static boolean isInRange(PageRange[] ranges, int page)
   {
     // Linear scan with both ends inclusive: a range of 2 to 4 matches pages 2, 3 and 4. An empty
     // array matches no page, and PageRange.ALL_PAGES, from 0 to Integer.MAX_VALUE, matches every
     // page.
     boolean requestedPage = false;

     for (PageRange pageRange : ranges)
     {
       if (pageRange.getStart() <= page && pageRange.getEnd() >= page)
       {
         requestedPage = true;
         break;
       }
     }

     return requestedPage;
   }

   /*
   * Render paper.
   */
   private void drawPage(PdfDocument.Page page, int pageNumber)
   {
     // Page geometry comes from the layout attributes. Media size in mils is divided by 1000 to
     // get inches, so 8500 mils gives 8.5, and the larger of the horizontal and vertical DPI is
     // passed as the resolution.
     Canvas canvas = page.getCanvas();

     boolean isPortrait = attributes.getMediaSize().isPortrait();
     int maxDPI = Math.max(attributes.getResolution().getHorizontalDpi(), attributes.getResolution().getVerticalDpi());
     float widthInches = attributes.getMediaSize().getWidthMils() / 1000.0f;
     float heightInches = attributes.getMediaSize().getHeightMils() / 1000.0f;

     // The page is drawn on the PDF canvas only if the view accepts the size and resolution.
     // Otherwise it stays blank, and onWrite still finishes it.
     if (view.preparePrintPage(pageNumber, widthInches, heightInches, isPortrait, maxDPI))
       view.drawPrintPage(canvas, pageNumber);
   }
}
