/*
 * Track-changes mark that supplies what is shown for it: a stroke and a fill color chosen from six
 * fixed pairs by offset, a line of author, short date and short time, and a localized label built
 * from the change type and the mark's text.
 */
package formula;

import android.content.Context;
import android.graphics.Color;

import com.valroro.o2.api.R;

/**
 * Revision marker for track changes.
 */
public final class RevisionMark extends FormattedRun {
    /**
     * Defaults to HandleKind.LEFT, which getLabel renders with the inserted wording.
     */
    public int changeType = HandleKind.LEFT;
    public ShapeTextBase revision;
    public boolean highlighted = true;
    public float offset2 = 0.0F;

    /** Returns the stroke color based on offset. */
    public final int getStrokeColor() {
        // offset % 6 cycles the palette, so offset 7 gets the same stroke as offset 1; a negative
        // offset gives a negative remainder and returns 0.
        switch (offset % 6) {
            case 0: return Color.argb(255, 44, 76, 167);
            case 1: return Color.argb(255, 128, 25, 25);
            case 2: return Color.argb(255, 0, 128, 0);
            case 3: return Color.argb(255, 255, 128, 0);
            case 4: return Color.argb(255, 125, 0, 255);
            case 5: return Color.argb(255, 0, 128, 255);
            default: return 0;
        }
    }

    /** Returns the fill color based on offset. */
    public final int getFillColor() {
        // Uses the same offset % 6 index as getStrokeColor, so each mark's fill pairs with its
        // stroke.
        switch (offset % 6) {
            case 0: return Color.argb(255, 110, 150, 255);
            case 1: return Color.argb(255, 247, 165, 165);
            case 2: return Color.argb(255, 193, 255, 158);
            case 3: return Color.argb(255, 255, 204, 102);
            case 4: return Color.argb(255, 223, 158, 255);
            case 5: return Color.argb(255, 223, 102, 255);
            default: return 0;
        }
    }

    /** Returns the formatted description for this revision. */
    public final String describe(Context context) {
        String author;
        if (displayText != null) {
            author = displayText.toString();
        } else {
            author = null;
        }
        // Date and time both come from the same format value, using the locale's short styles.
        StringValue dateStr = CurrencyData.formatDate(format,
                ByteRange._dft_locale_specific_short, false);
        StringValue timeStr = CurrencyData.formatDate(format,
                DateFormatType._tft_locale_specific_short, false);
        // A null or empty author is replaced by the localized unknown-author string.
        if (author == null || author.isEmpty()) {
            author = citrix.android.content.Context.getString(context, R.string.o2__unknown_author_name);
        }
        StringBuilder sb = new StringBuilder();
        // Result is author, date and time separated by single spaces.
        sb.append(author).append(' ').append(dateStr).append(' ').append(timeStr);
        return sb.toString();
    }

    /** Returns the revision label string based on change type. */
    public final String getLabel(Context context) {
        // A null text yields an empty string whatever the changeType, as does any changeType other
        // than LEFT, RIGHT and MIDDLE.
        if (text != null) {
            boolean isDeleted;
            // With no revision attached the mark counts as deleted; otherwise the revision source
            // decides.
            if (ImageUtils.isNotNull(revision)) {
                isDeleted = revision.source.isDeleted();
            } else {
                isDeleted = true;
            }
            if (changeType == HandleKind.LEFT) {
                return String.format(citrix.android.content.Context.getString(context,
                        com.valroro.o2.api.R.string.o2__track_changes_inserted), text);
            } else if (changeType == HandleKind.RIGHT) {
                // A RIGHT mark uses the deleted wording only when its revision counts as deleted;
                // otherwise it uses the inserted wording.
                if (isDeleted) {
                    return String.format(citrix.android.content.Context.getString(context,
                            com.valroro.o2.api.R.string.o2__track_changes_deleted), text);
                }
                return String.format(citrix.android.content.Context.getString(context,
                        com.valroro.o2.api.R.string.o2__track_changes_inserted), text);
            } else if (changeType == HandleKind.MIDDLE) {
                return String.format(citrix.android.content.Context.getString(context,
                        com.valroro.o2.api.R.string.o2__track_changes_comment), text);
            }
        }
        return "";
    }
}
