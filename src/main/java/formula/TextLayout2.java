/*
 * Lays out and paints styled text inside the bounding box of a path on an Android canvas.
 * buildRuns cuts the text into measured spans at line-break opportunities, format changes, bidi
 * runs and whitespace; layoutLines then stacks lines from the top of the box, splitting a row
 * around exclusion rectangles, and finishes each line's own layout; draw paints the lines with
 * highlights, shadows, underlines, strike lines and optional marks. The runs list is filled by
 * buildRuns and cleared by layoutLines, so buildRuns must run first. Positions are kept unscaled
 * and multiplied by the scale only while drawing.
 */
package formula;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.TEXT_RECT;

import java.text.Bidi;
import java.text.BreakIterator;
import java.util.ArrayList;

public final class TextLayout2 {
    public StyledText text;
    /**
     * Rectangles lines must avoid; intersectsExclusion reads this list without a null check, so
     * setExclusions must be called before layoutLines.
     */
    public ArrayList exclusions;
    public TEXT_RECT bounds = new TEXT_RECT();
    /**
     * Measured spans from buildRuns, consumed and then cleared by layoutLines.
     */
    private ArrayList runs = new ArrayList();
    /**
     * Laid-out lines in order, including the pieces made when a row is split around exclusions.
     */
    private ArrayList lines = new ArrayList();
    /**
     * Scratch list refilled with the free parts of a row each time a row meets an exclusion.
     */
    private ArrayList lineRects = new ArrayList();
    /**
     * Top of the next row while layoutLines runs.
     */
    private float currentY;
    /**
     * Only the path's bounding box is kept, as the layout area; the path itself is not stored.
     */
    public TextLayout2(StyledText styledText, Path path) {
        this.text = styledText;
        path.computeBounds(this.bounds, false);
    }

    /**
     * Appends one span for str from startOffset up to endOffset. The plain style's ascent and
     * descent become minBound and maxBound; the width, stored as baseline, is measured after
     * switching to the full style when the run has a script position or small caps. Runs with a
     * delegate get width 0.
     */
    private final void addRun(String str, int startOffset, int endOffset, RunStyle runStyle, boolean breakAfter, boolean rtl, int level) {
        // The span gets the start and a length, e.g. offsets 4 and 9 give length 5.
        TextSpan2 span = new TextSpan2(startOffset, endOffset - startOffset, str, breakAfter, runStyle, rtl, level);
        TextRenderer renderer = ImageUtils.obtainBuffer();
        renderer.drawRunPlain(runStyle, runStyle.fontSize);
        span.minBound = renderer.ascent;
        span.maxBound = renderer.descent;
        if (runStyle.runDelegate == null) {
            if (runStyle.scriptStyle != ScriptPosition._dsss_normal || runStyle.smallCaps)
                renderer.drawRun(runStyle, runStyle.fontSize);

            // a breaking carriage return or line separator takes no width
            if (!breakAfter || str.charAt(startOffset) != 13 && str.charAt(startOffset) != 8232)
                span.baseline = renderer.measureTextRange(str, startOffset, endOffset);
        } else {
            span.baseline = 0.0F;
        }

        this.runs.add(span);
    }

    /**
     * Cuts the text into spans by advancing offset until it meets the first of four limits: the
     * next break opportunity (index), the next format change (next), the end of the bidi run
     * (limit), or a whitespace or control character. Each span runs from breakIndex to the offset
     * reached and gets a copy of the style in force at that point.
     */
    public final void buildRuns(StyledText styledText) {
        String str = styledText.text.toString();
        int len = str.length();
        // Empty text adds no spans.
        if (len > 0) {
            RunStyle runStyle = new RunStyle();
            // The text's base style is the starting point; each format change is applied on top
            // once offset reaches its position.
            styledText.copyStyleTo(runStyle);
            BreakIterator breakIterator = ImageUtils.obtainLineBreaker();
            breakIterator.setText(str);
            int index = breakIterator.first();
            ArrayList list = styledText.runs;
            // Changes are applied in list order and the scan stops at the first one past offset,
            // so the list has to be sorted by position.
            int size = styledText.runs.size();
            int next = 0;
            // When the paragraph info at offset 0 has hasPendingTab set, the bidi analysis uses a
            // right-to-left base direction.
            LayoutInfo tabStops = styledText.findSpan(0);
            Bidi bidi = new Bidi(str, tabStops != null && tabStops.hasPendingTab ? Bidi.DIRECTION_RIGHT_TO_LEFT : Bidi.DIRECTION_LEFT_TO_RIGHT);
            // bidiRun -1 and limit 0 make the first pass load bidi run 0.
            int bidiRun = -1;
            int limit = 0;
            boolean rtl = false;
            // breakIndex marks the start of the span being built.
            int breakIndex = 0;
            int offset = 0;
            int changeIndex = 0;
            while (offset < len) {
                // On reaching a break opportunity the next one is fetched, so index stays ahead of
                // offset.
                if (offset == index) {
                    index = breakIterator.next();
                }

                // apply every format change that starts at or before the current offset
                if (offset == next) {
                    while (true) {
                        if (changeIndex >= size) {
                            // With no changes left, the end of the text stands in as the next
                            // change point.
                            next = len;
                            break;
                        }
                        FormatToggle change = (FormatToggle) list.get(changeIndex);
                        if (change.position > offset) {
                            next = change.position;
                            break;
                        }

                        runStyle.applyChange(change);
                        ++changeIndex;
                    }
                }

                // On entering a new bidi run its level sets the direction: odd levels are
                // right-to-left, e.g. level 1 gives rtl true and level 2 false.
                if (offset == limit) {
                    ++bidiRun;
                    limit = bidi.getRunLimit(bidiRun);
                    rtl = (bidi.getRunLevel(bidiRun) & 1) != 0;
                }

                boolean flag = false;
                // Ordinary characters are skipped; any character up to code 32, or a line
                // separator (8232), stops the scan.
                while (offset < index && offset < next && offset < limit) {
                    char ch = str.charAt(offset);
                    if (ch > 32 && ch != 8232) {
                        ++offset;
                        continue;
                    }

                    // At the start of a span such a character becomes a one-character span of its
                    // own; elsewhere the span ends just before it, and either way the span breaks
                    // after.
                    if (offset == breakIndex)
                        ++offset;

                    flag = true;
                    break;
                }

                // A span is emitted only when offset moved; a span ending on a break opportunity
                // is also marked to break after.
                if (offset > breakIndex) {
                    if (offset == index)
                        flag = true;

                    // For "Hello world" this gives 0-5 and the space 5-6, both breaking after,
                    // then 6-11, breaking because the text ends at a break opportunity.
                    addRun(str, breakIndex, offset, runStyle.copy(), flag, rtl, bidiRun);
                    breakIndex = offset;
                }
            }
        }
    }

    /**
     * Paints each line's spans left to right from the line's left edge. Only spans with positive
     * width advance x and get highlight, shadow and text; a zero-width span can only draw a break
     * mark, and only when marks are shown and it is not on the last line.
     */
    public final void draw(Canvas canvas, float scale, boolean showMarks) {
        TextRenderer datarenderer = ImageUtils.obtainBuffer();
        int size = this.lines.size();
        for (int line = 0; line < size; line++) {
            TextLine2 textline = (TextLine2) this.lines.get(line);
            float startbounds = textline.bounds.left;
            // Text is drawn at the line top minus leftEdge, the same y that drawParagraphMark
            // uses.
            float topbounds = textline.bounds.top - textline.leftEdge;
            int runs = textline.runs.size();
            for (int run = 0; run < runs; run++) {
                TextSpan2 span = (TextSpan2) textline.runs.get(run);
                float width = span.getBaseline();
                if (width > 0.0F) {
                    RunStyle style = span.style;
                    // The highlight fills the whole line height under the span, and is skipped
                    // when its alpha is 0.
                    if (Color.alpha(style.highlight) != 0) {
                        Paint fill = ImageUtils.obtainColorPaint(style.highlight);
                        canvas.drawRect(startbounds * scale, textline.bounds.top * scale,
                                (startbounds + width) * scale, textline.bounds.bottom * scale,
                                fill);
                    }

                    // Shadow passes come first so the text is painted over them.
                    if (span.style.shadow != null) {
                        drawShadow(canvas, datarenderer, textline, span, run, startbounds, topbounds, scale);
                    }
                    drawRunText(canvas, datarenderer, textline, span, run, startbounds, topbounds, scale, 0, showMarks);
                    startbounds += width;
                } else if (showMarks && span.isLineBreak() && line + 1 < size) {
                    drawBreakMark(canvas, datarenderer, span, startbounds, topbounds, scale);
                }
            }
        }
    }

    /**
     * Draws a span's shadow shifted by a distance and angle from the shadow shape. The distance is
     * skewY times the font size over 72, e.g. skewY 4 at 18 gives 1. The angle is negated, so 0
     * moves the shadow to the right and 90 moves it up by the whole distance, as y grows downward
     * on the canvas.
     */
    private void drawShadow(Canvas canvas, TextRenderer datarenderer, TextLine2 line, TextSpan2 span, int offset, float x, float topbounds, float scale) {
        RunStyle style = span.style;
        GradientShape shadow = style.shadow;
        double distance = (float) ((double) (shadow.skewY * style.fontSize) / 72.0D);
        double angle = Math.toRadians(-shadow.angle);
        float dx = (float) (distance * Math.cos(angle));
        float dy = (float) (distance * Math.sin(angle));
        float blur = (float) (shadow.skewX / 3.0D);
        int shadowColor = ColorUtil.toArgb(shadow.getGradient().getValue());
        // A blurred shadow takes a fifth of the alpha per pass, e.g. 255 gives 51; when that fifth
        // is 0 the single-pass branch is used.
        int alpha = Color.alpha(shadowColor) / 5;
        if (blur != 0.0F && alpha != 0) {
            // a blurred shadow is drawn faintly at the centre and at four offsets around it
            int faintColor = shadowColor & 16777215 | alpha << 24;
            drawRunText(canvas, datarenderer, line, span, offset, x + dx, topbounds + dy, scale, faintColor, false);
            drawRunText(canvas, datarenderer, line, span, offset, x + dx, topbounds + dy - blur, scale, faintColor, false);
            drawRunText(canvas, datarenderer, line, span, offset, x + dx, topbounds + dy + blur, scale, faintColor, false);
            drawRunText(canvas, datarenderer, line, span, offset, x + dx - blur, topbounds + dy, scale, faintColor, false);
            drawRunText(canvas, datarenderer, line, span, offset, x + dx + blur, topbounds + dy, scale, faintColor, false);
        } else if (shadowColor != 0) {
            drawRunText(canvas, datarenderer, line, span, offset, x + dx, topbounds + dy, scale, shadowColor, false);
        }
    }

    /**
     * Draws one span's underline, glyphs and strike line at x with the baseline at topbounds, both
     * unscaled. A non-zero colorOverride replaces the text, underline and strike colour and
     * switches off the gradient; 0 means the style's own colours.
     */
    private void drawRunText(Canvas canvas, TextRenderer renderer, TextLine2 line, TextSpan2 span, int offset, float x, float topbounds, float scale, int colorOverride, boolean drawMarks) {
        RunStyle style = span.style;
        float baselineY;
        // Superscript raises the baseline by 35% of minBound and subscript lowers it by 35% of
        // maxBound, e.g. minBound -10 gives topbounds - 3.5.
        if (style.scriptStyle != ScriptPosition._dsss_normal) {
            float minBound = span.getMinBound();
            float maxBound = span.getMaxBound();
            // raised and lowered text is drawn at 65% of its size
            baselineY = style.isSuperscript() ? topbounds + minBound - minBound * 0.65F : topbounds + maxBound - maxBound * 0.65F;
        } else {
            baselineY = topbounds;
        }

        float scaledX = x * scale;
        float scaledTop = topbounds * scale;
        float scaledBaseline = baselineY * scale;
        if (style.underline != UnderlineType._dus_none) {
            // An underline colour of 0 means the text colour is used.
            int underlineColor = style.underlineColor == 0 ? style.color : style.underlineColor;
            // offset is the span's index within the line, which drawEmphasisRun uses to look at
            // neighbouring spans.
            drawEmphasisRun(canvas, renderer, line, offset, scale, scaledX, scaledTop, colorOverride != 0 ? colorOverride : underlineColor);
        }

        int start = span.offset;
        // kind is used as the span's length here and in drawEmphasisRun.
        int length = span.kind;
        String text = span.text;
        int color;
        if (colorOverride == 0)
            color = style.color;
        else
            color = colorOverride;

        // A one-character span that is whitespace or a control character, or that has a run
        // delegate, draws no glyph; tabs draw their marks and leader instead, and a delegate with
        // replacement text draws that text from its start.
        if (length == 1 && (text.charAt(start) <= 32 || span.style.runDelegate != null)) {
            length = 0;
            if (span.isTab) {
                drawLineMarks(line, span, x, canvas, scale, color, drawMarks);
            }

            if (span.style.runDelegate != null && span.style.runDelegate.hasReplacement()) {
                text = span.style.runDelegate.getReplacementText();
                start = 0;
                length = text.length();
            }
        }

        if (length > 0) {
            renderer.setTextColor(color);
            // The renderer is set to the scaled font size, which createGradientShader relies on
            // for its metrics.
            renderer.drawRun(style, style.fontSize * scale);
            // The gradient is used only with the style's own colour, and the shader is removed
            // after drawing so the renderer does not keep it for later spans.
            if (style.gradient != null && colorOverride == 0) {
                Shader gradient = createGradientShader(scale, renderer, line, style.gradient, scaledBaseline);
                renderer.setShader(gradient);
            }

            if (span.breakable) {
                renderer.drawRtl(text, start, start + length, scaledX, scaledBaseline, canvas);
            } else {
                renderer.drawTextPath(text, start, start + length, scaledX, scaledBaseline, canvas);
            }

            if (style.gradient != null && colorOverride == 0) {
                renderer.setShader(null);
            }
        }

        // strikethrough 1 draws a single line and 2 a double one, after the glyphs so they lie on
        // top.
        if (style.strikethrough > 0) {
            drawUnderline(canvas, span, style, scale, scaledX, scaledBaseline, color);
        }
    }

    /**
     * The gradient rectangle covers the whole line width, not just one span, so the gradient runs
     * across all spans of the line. The renderer already holds the scaled font size, so its ascent
     * and leading are used as they are, while the line's left and width are multiplied by scale;
     * lineTop is the scaled baseline.
     */
    public static Shader createGradientShader(float scale, TextRenderer renderer, TextLine2 line, GradientFill fill, float lineTop) {
        float lineLeft = line.bounds.left * scale;
        float lineWidth = line.lineWidth * scale;
        float lineHeight = renderer.leading;
        return DocumentLayoutHelper.createGradientShader(fill,
                CGRect.create(lineLeft, renderer.ascent + lineTop, lineWidth, lineHeight));
    }

    /**
     * Draws the underline of the span at runIndex. Scripted spans start from their stored bounds,
     * others from the style's plain metrics. Subscript shrinks the bounds to 65% and shifts down;
     * a superscript with word underline shrinks and shifts up; otherwise the bounds are widened
     * over neighbouring spans on both sides up to the nearest subscript, and the shrink and upward
     * shift apply only when no neighbour is plain or non-superscript.
     */
    private void drawEmphasisRun(Canvas canvas, TextRenderer renderer, TextLine2 line, int runIndex, float scale, float x, float y, int color) {
        TextSpan2 textSpan = (TextSpan2) line.runs.get(runIndex);
        RunStyle runstyle = textSpan.style;
        boolean scripted = runstyle.hasScriptOffset();
        float minBound = textSpan.getMinBound();
        float maxBound = textSpan.getMaxBound();
        if (!scripted) {
            renderer.drawRun(runstyle, runstyle.fontSize);
            minBound = renderer.ascent;
            maxBound = renderer.descent;
        }

        float shift;
        if (scripted && runstyle.isSubscript()) {
            maxBound *= 0.65F;
            // The shift is what the descent lost, e.g. maxBound 4 becomes 2.6 and the line moves
            // down by 1.4.
            shift = textSpan.getMaxBound() - maxBound;
            minBound *= 0.65F;
        } else if (!scripted || !runstyle.isSuperscript() || runstyle.underline != UnderlineType._dus_words) {
            // the underline follows the superscript only when the neighbouring runs are superscript too
            boolean mixed = !runstyle.isSuperscript();
            for (int i = runIndex - 1; i >= 0; i--) {
                TextSpan2 other = (TextSpan2) line.runs.get(i);
                if (other.style.hasScriptOffset()) {
                    if (other.style.isSubscript()) {
                        break;
                    }
                    if (!other.style.isSuperscript()) {
                        mixed = true;
                    }
                    minBound = Math.min(minBound, other.getMinBound());
                    maxBound = Math.max(maxBound, other.getMaxBound());
                } else {
                    mixed = true;
                    // For an unscripted neighbour the metrics merged are those of this span's
                    // style, measured again.
                    renderer.drawRun(runstyle, runstyle.fontSize);
                    minBound = Math.min(minBound, renderer.ascent);
                    maxBound = Math.max(maxBound, renderer.descent);
                }
            }

            int size = line.runs.size();
            for (int i = runIndex + 1; i < size; i++) {
                TextSpan2 other = (TextSpan2) line.runs.get(i);
                if (other.style.hasScriptOffset()) {
                    if (other.style.isSubscript()) {
                        break;
                    }
                    if (!other.style.isSuperscript()) {
                        mixed = true;
                    }
                    minBound = Math.min(minBound, other.getMinBound());
                    maxBound = Math.max(maxBound, other.getMaxBound());
                } else {
                    mixed = true;
                    renderer.drawRun(runstyle, runstyle.fontSize);
                    minBound = Math.min(minBound, renderer.ascent);
                    maxBound = Math.max(maxBound, renderer.descent);
                }
            }

            if (!mixed) {
                minBound *= 0.65F;
                // With merged minBound -12 and span minBound -10, -12 becomes -7.8 and the shift
                // is -2.2, moving the line up.
                shift = textSpan.getMinBound() - minBound;
                maxBound *= 0.65F;
            } else {
                shift = 0.0F;
            }
        } else {
            minBound *= 0.65F;
            shift = textSpan.getMinBound() - minBound;
            maxBound *= 0.65F;
        }

        renderer.setTextColor(color);
        String words = null;
        if (runstyle.underline == UnderlineType._dus_words) {
            // Word underlines need the span's own characters, cut from the full text by offset and
            // kind, and the renderer at the scaled size to measure them.
            words = this.text.text.toString().substring(textSpan.offset, textSpan.offset + textSpan.kind);
            renderer.drawRun(runstyle, runstyle.fontSize * scale);
        }

        // y is already scaled, so only the shift is multiplied here.
        float lineY = y + shift * scale;
        float minBoundScaled = minBound * scale;
        float maxBoundScaled = maxBound * scale;
        renderer.drawUnderline(words, runstyle.underline,
                textSpan.getBaseline() * scale,
                minBoundScaled,
                maxBoundScaled,
                x, lineY, canvas);
    }

    private static void drawUnderline(Canvas canvas, TextSpan2 textSpan, RunStyle runstyle, float scale, float x, float y, int color) {
        float minBound = textSpan.getMinBound() * scale;
        float maxBound = textSpan.getMaxBound() * scale;
        float width = textSpan.getBaseline() * scale;

        // Raised or lowered text is drawn smaller, so its bounds shrink to 65% to keep the strike
        // on the glyphs.
        if (runstyle.scriptStyle != ScriptPosition._dsss_normal) {
            minBound *= 0.65F;
            maxBound *= 0.65F;
        }

        float lineY = 0.25F * minBound + y;
        float strokeWidth = ImageUtils.min(1.0F, (maxBound - minBound) * 0.04F);
        Paint paint = ImageUtils.obtainStrokePaint(color, strokeWidth);
        if (runstyle.strikethrough == 1) {
            canvas.drawLine(x, lineY, width + x, lineY, paint);
        } else if (runstyle.strikethrough == 2) {
            float gap = strokeWidth * 1.1f;
            canvas.drawLine(x, lineY - gap, x + width, lineY - gap, paint);
            canvas.drawLine(x, lineY + gap, width + x, lineY + gap, paint);
        }
    }

    /**
     * For a tab span: when marks are shown, draws a 5-unit arrow centred across the tab's width,
     * pointing left on hidden lines and right otherwise. Then, for a non-zero flags value, draws a
     * leader across the tab inset 2 units at each end: 1 dotted at the text baseline, 2 dashed at
     * top plus half of getWidth(), 3 solid at top plus getWidth(), others solid at the line top.
     */
    private static void drawLineMarks(TextLine2 line, TextSpan2 textSpan, float x, Canvas canvas, float scale, int color, boolean showMarks) {
        if (showMarks) {
            // tab arrow, pointing in the line's direction
            Paint markPaint = ImageUtils.obtainStrokePaint(-9456421, scale);
            // The arrow sits at the line top plus half of getWidth().
            float midY = (line.bounds.top + line.getWidth() / 2.0f) * scale;
            float arrowEnd = ((textSpan.getBaseline() + 5.0f) / 2.0f + x) * scale;
            float arrowStart = arrowEnd - 5.0f * scale;
            float headWidth = 1.5f * scale;
            float headHeight = 2.0f * scale;
            Path arrow = ImageUtils.obtainPath();
            arrow.moveTo(arrowStart, midY);
            arrow.lineTo(arrowEnd, midY);
            if (line.hidden) {
                arrow.moveTo(arrowStart + headWidth, midY - headHeight);
                arrow.lineTo(arrowStart, midY);
                arrow.lineTo(arrowStart + headWidth, midY + headHeight);
            } else {
                arrow.moveTo(arrowEnd - headWidth, midY - headHeight);
                arrow.lineTo(arrowEnd, midY);
                arrow.lineTo(arrowEnd - headWidth, midY + headHeight);
            }

            canvas.drawPath(arrow, markPaint);
        }

        if (textSpan.flags != 0) {
            // tab leader
            Paint leaderPaint = ImageUtils.obtainStrokePaint(color, scale);
            float leaderY = line.bounds.top;
            switch (textSpan.flags) {
                case 1:
                    leaderY -= line.leftEdge;
                    leaderPaint.setPathEffect(new DashPathEffect(new float[]{scale, 2.0f * scale}, 0.0f));
                    break;
                case 2:
                    leaderY += line.getWidth() / 2.0f;
                    leaderPaint.setPathEffect(new DashPathEffect(new float[]{3.0f * scale, 2.0f * scale}, 0.0f));
                    break;
                case 3:
                    leaderY += line.getWidth();
                    break;
                default:
                    break;
            }

            float scaledY = leaderY * scale;
            Path leader = ImageUtils.obtainPath();
            ImageUtils.moveTo(leader, (2.0f + x) * scale, scaledY);
            ImageUtils.lineTo(leader, (textSpan.getBaseline() + x - 2.0f) * scale, scaledY);
            canvas.drawPath(leader, leaderPaint);
            // The dash effect is cleared after drawing so it does not stay on the paint object.
            leaderPaint.setPathEffect(null);
        }
    }

    /**
     * Draws a pilcrow, or the currency sign when useCurrency is set, using the style of the line's
     * last span, so the line must hold at least one span. A font size of 0 makes -leftEdge the
     * mark size. On hidden lines the mark is moved left by its own width so it ends at the line's
     * left edge; on others it starts where the line's width ends.
     */
    public static void drawParagraphMark(TextLine2 line, float scale, boolean useCurrency, Canvas canvas) {
        String mark = "\u00b6";
        if (useCurrency)
            mark = "\u00a4";

        ArrayList runs = line.runs;
        TextSpan2 lastRun = (TextSpan2) runs.get(runs.size() - 1);
        float fontSize = lastRun.style.fontSize;
        float markSize = fontSize == 0.0f ? -line.leftEdge : fontSize;
        TextRenderer renderer = ImageUtils.obtainBuffer();
        renderer.drawRunPlain(lastRun.style, markSize * scale);
        renderer.setTextColor(-9456421);
        float markX = line.bounds.left + (line.hidden ? 0.0f : line.lineWidth);
        float markY = line.bounds.top - line.leftEdge;
        float scaledX = markX * scale;
        float markWidth = line.hidden ? renderer.measureText(mark) : 0.0f;
        renderer.drawTextPath(mark, 0, 1, scaledX - markWidth, markY * scale, canvas);
    }

    /**
     * Picks an arrow mark by the breakable flag, or a pilcrow for a carriage-return span. For
     * breakable spans the mark is placed after the span's width and moved left by its own width.
     */
    private static void drawBreakMark(Canvas canvas, TextRenderer renderer, TextSpan2 textSpan, float x, float y, float scale) {
        String mark = textSpan.breakable ? "\u21b3" : "\u21b2";
        if (textSpan.isCarriageReturn())
            mark = "\u00b6";

        renderer.drawRun(textSpan.style, textSpan.style.fontSize * scale);
        renderer.setTextColor(-9456421);
        float markWidth = 0.0F;
        if (textSpan.breakable) {
            markWidth = renderer.measureText(mark);
            x += textSpan.getBaseline();
        }

        renderer.drawTextPath(mark, 0, 1, x * scale - markWidth, y * scale, canvas);
    }

    /**
     * The first list is stored as given, not copied, so later calls append into that same list
     * object.
     */
    public final void setExclusions(ArrayList arrayList) {
        if (this.exclusions == null) {
            this.exclusions = arrayList;
        } else {
            this.exclusions.addAll(arrayList);
        }

    }

    /**
     * Spans are merged after layout unless the paragraph is justified; missing paragraph info
     * counts as not justified.
     */
    private static boolean isFlowable(LayoutInfo tabStops) {
        return tabStops == null || tabStops.defaultAlignment != AlignType.JUSTIFY;
    }

    /**
     * Fills rows from the top of bounds until the next row would start at or past the bottom, or
     * every span is placed, and returns the number of rows used, where a row split around
     * exclusions counts once. lineNo is the index of the first unplaced span and grows by the
     * number of spans each line takes.
     */
    public final int layoutLines() {
        this.currentY = bounds.top;
        LayoutInfo tabStops = null;
        int lineNo = 0;
        int lineCount = 0;
        while (this.currentY < bounds.bottom && lineNo < runs.size()) {
            boolean newPara;
            // A row starts a paragraph when it is the first one or follows a carriage-return span;
            // only then is the paragraph info looked up again.
            if (lineNo != 0 && !((TextSpan2) runs.get(lineNo - 1)).isCarriageReturn())
                newPara = false;
            else
                newPara = true;

            if (newPara)
                tabStops = text.findSpan(((TextSpan2) runs.get(lineNo)).offset);

            // A trial line over the full row width gives the height used to check fit and
            // exclusions.
            TextLine2 line = this.createLine(this.makeLineRect(this.currentY, newPara, tabStops), runs, lineNo, true);
            float rlineheight = line.bounds.height();
            float advanceY;
            // A row that does not fit below is passed over by its height without placing spans,
            // which ends the loop.
            if (this.currentY + rlineheight <= this.bounds.bottom) {
                if (intersectsExclusion(line.bounds)) {
                    // advanceY grows to the tallest piece placed beside the exclusions.
                    advanceY = 0.0F;
                    // split the line into the parts left free by the exclusions
                    TextRectUtil.subtractRects(this.lineRects, line.bounds, exclusions);
                    int rectsCount = this.lineRects.size();
                    if (rectsCount > 0) {
                        // Hidden lines, flagged from hasPendingTab, fill the free rectangles from
                        // last to first.
                        if (line.hidden)
                            ImageUtils.reverse(this.lineRects);

                        boolean appended = false;
                        TextLine2 merged = null;

                        for (int i = 0; i < rectsCount; i++) {
                            TEXT_RECT rect = (TEXT_RECT) this.lineRects.get(i);
                            // Only the last rectangle may take the final span, and only when no
                            // earlier piece took spans.
                            TextLine2 sub = this.createLine(rect, this.runs, lineNo,
                                    merged == null && i == rectsCount - 1);
                            // range.second counts the characters a piece took; an empty piece
                            // leaves lineNo unchanged.
                            if (sub.range.second > 0) {
                                if (merged == null) {
                                    merged = sub;
                                } else {
                                    // Later pieces of the row are attached to the first via
                                    // addMerged; getLines with include false leaves out lines
                                    // whose merged flag is set.
                                    merged.addMerged(sub);
                                }

                                lineNo += sub.runs.size();
                                if (isFlowable(tabStops))
                                    sub.mergeAdjacentRuns();

                                advanceY = ImageUtils.max(advanceY, sub.bounds.height());
                                lines.add(sub);
                                appended = true;
                            } else if (!appended && i == rectsCount - 1) {
                                this.currentY += rlineheight;
                            }
                        }

                        // The row counts once however many pieces it holds.
                        if (merged != null)
                            lineCount++;

                    } else {
                        // No free rectangle remains, so the row is passed over by one trial
                        // height.
                        this.currentY += rlineheight;
                    }
                } else {
                    lineNo += line.runs.size();
                    if (isFlowable(tabStops))
                        line.mergeAdjacentRuns();

                    lines.add(line);
                    lineCount++;
                    advanceY = rlineheight;
                }
            } else {
                advanceY = rlineheight;
            }

            this.currentY += advanceY;
        }

        // finishLines runs only after every line exists, since it has to know which line is last.
        this.finishLines();
        // Runs are cleared, so a second layoutLines needs a new buildRuns first.
        this.runs.clear();
        return lineCount;
    }

    private void finishLines() {
        int size = lines.size();
        for (int i = 0; i < size; i++) {
            TextLine2 lineObj = (TextLine2) lines.get(i);
            // Each line is finished against the paragraph info at its first character, and the
            // last line is flagged.
            lineObj.layout(text.findSpan(lineObj.range.first), i == size - 1);
        }
    }

    /**
     * Returns true at the first exclusion that overlaps the rectangle, false for an empty list.
     */
    private boolean intersectsExclusion(TEXT_RECT rect) {
        int size = exclusions.size();
        for (int i = 0; i < size; i++) {
            TEXT_RECT exclusion = (TEXT_RECT) exclusions.get(i);
            if (TEXT_RECT.intersects(exclusion, rect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes a line in area and lets it take spans from runsList starting at offset, using the
     * paragraph info at that span's text offset; past the end of the list the info stays null and
     * hidden is false.
     */
    private TextLine2 createLine(TEXT_RECT area, ArrayList runsList, int offset, boolean includeLast) {
        LayoutInfo tabStops = null;
        if (offset < runsList.size())
            tabStops = text.findSpan(((TextSpan2) runsList.get(offset)).offset);

        TextLine2 line = new TextLine2(area);
        line.hidden = tabStops != null && tabStops.hasPendingTab;
        line.layoutRuns(runsList, offset, tabStops, this, includeLast);

        return line;
    }

    /**
     * Builds a row from currentY down to the bottom of bounds, inset by the paragraph's margins:
     * the left gains leftEdge on a paragraph's first row or rightEdge on later ones and the right
     * loses lineWidth, with the sides swapped under hasPendingTab. E.g. bounds 0-200, leftEdge 20
     * and lineWidth 10 give 20-190 on a first row.
     */
    private TEXT_RECT makeLineRect(float currentY, boolean newPara, LayoutInfo curSpan) {
        TEXT_RECT rect = new TEXT_RECT(bounds);
        rect.top = currentY;
        if (curSpan != null) {
            if (curSpan.hasPendingTab) {
                rect.right -= newPara ? curSpan.leftEdge : curSpan.rightEdge;
                rect.left += curSpan.lineWidth;
            } else {
                rect.left += newPara ? curSpan.leftEdge : curSpan.rightEdge;
                rect.right -= curSpan.lineWidth;
            }
        }

        return rect;
    }

    public static ArrayList getLines(TextLayout2 textLayout2) {
        return getLines(textLayout2, true);
    }

    /**
     * With include true the layout's own list is returned, so changing it changes the layout; with
     * false a new list holds only lines whose merged flag is clear.
     */
    public static ArrayList getLines(TextLayout2 textLayout2, boolean include) {
        ArrayList newLines;
        if (include) {
            newLines = textLayout2.lines;
        } else {
            newLines = new ArrayList();
            int size = textLayout2.lines.size();
            for (int i = 0; i < size; i++) {
                TextLine2 line = (TextLine2) textLayout2.lines.get(i);
                if (!line.merged)
                    newLines.add(line);
            }
        }
        return newLines;
    }

    public static void collectLinePoints(TextLayout2 layout, IntPair3 range, ArrayList output, boolean include) {
        output.clear();
        int size = layout.lines.size();
        CGRect bounds = layout.bounds;
        for (int i = 0; i < size; i++) {
            if (i >= range.first && i < range.first + range.second) {
                TextLine2 line = (TextLine2) layout.lines.get(i);
                if (line.merged && !include)
                    line = layout.previousVisibleLine(line);
                output.add(CGPoint.create(line.bounds.left - bounds.left, line.bounds.top - bounds.top));
            }
        }
    }

    /**
     * Walks back from the line's position to the first line whose merged flag is clear, returning
     * null when none is found.
     */
    private TextLine2 previousVisibleLine(TextLine2 line) {
        int index = lines.indexOf(line);
        TextLine2 prev;
        do {
            index--;
            if (index < 0)
                return null;
            prev = (TextLine2) lines.get(index);
        } while (prev.merged);
        return prev;
    }

    /**
     * Returns 0 and the character offset just past the last line, e.g. a last line range of (40,
     * 12) gives (0, 52); with no lines it returns (-1, 0).
     */
    public final IntPair3 getLastLineRange() {
        TextLine2 line = (TextLine2) ImageUtils.peekLast(lines);
        IntPair3 result;
        if (line != null)
            result = IntPair3.of(0, line.range.second + line.range.first);
        else
            result = IntPair3.of(-1, 0);
        return result;
    }
}
