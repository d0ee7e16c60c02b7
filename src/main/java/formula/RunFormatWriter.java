package formula;

/**
 * Writes a shape's line, fill opacity and text anchor into the WordprocessingML of the paragraph
 * that holds it: the drawing run at a character offset of the paragraph, either DrawingML
 * (w:drawing, its spPr and bodyPr) or VML (w:pict, its v:shape). An offset that holds no drawing
 * writes nothing. Colours are the engine's RGBA, widths in points, opacities 0..1.
 */
final class RunFormatWriter {
    private RunFormatWriter() {}

    /** The line of the shape: visible, with this colour, width, dash pattern and opacity. */
    public static void applyLineFormat(Paragraph3 paragraph, int offset, int color, double width, LineStyle4 dashStyle, double opacity) {
        ShapeElement3 drawing = drawingAt(paragraph, offset);
        if (drawing == null) {
            return;
        }
        XmlElement spPr = drawing.getShapeProperties();
        XmlElement vml = ColorUtil.elementOf(drawing);
        if (spPr != null) {
            XmlElement ln = spPr.obtainChild("a:ln", false, Integer.MAX_VALUE);
            ln.setAttribute("w", new StringValue(Long.toString(Math.round(width * 12700.0))));
            ln.removeChildNamed("a:noFill");
            XmlElement fill = ln.obtainChild("a:solidFill", false, 0);
            fill.removeChildNamed("a:schemeClr");
            XmlElement rgb = fill.obtainChild("a:srgbClr", false);
            rgb.setAttribute("val", XmlUtils.colorValueOf(color, OrderedConstants.FIRST, true, false, false));
            rgb.obtainChild("a:alpha", false).setAttribute("val", XmlUtils.alphaValue(opacity));
            ln.obtainChild("a:prstDash", false, Integer.MAX_VALUE).setAttribute("val", new StringValue(presetDash(dashStyle)));
            if (dashStyle == LineStyle4._ls_dotted_round) {
                ln.setAttribute("cap", new StringValue("rnd"));
            } else {
                ln.removeAttributeNamed("cap");
            }
        } else if (vml != null) {
            vml.setAttribute("stroked", new StringValue("t"));
            vml.setAttribute("strokecolor", new StringValue("#" + XmlUtils.colorValueOf(color, OrderedConstants.FIRST, false, false, false)));
            vml.setAttribute("strokeweight", new StringValue(ShapeElement3.formatNumber(width) + "pt"));
            XmlElement stroke = vml.obtainChild("v:stroke", false);
            stroke.setAttribute("dashstyle", new StringValue(vmlDash(dashStyle)));
            if (dashStyle == LineStyle4._ls_dotted_round) {
                stroke.setAttribute("endcap", new StringValue("round"));
            } else {
                stroke.removeAttributeNamed("endcap");
            }
            stroke.setAttribute("opacity", ShapeElement3.formatNumber(opacity));
        }
    }

    /** The shape gets no line. */
    public static void clearLineFormat(Paragraph3 paragraph, int offset) {
        ShapeElement3 drawing = drawingAt(paragraph, offset);
        if (drawing == null) {
            return;
        }
        XmlElement spPr = drawing.getShapeProperties();
        XmlElement vml = ColorUtil.elementOf(drawing);
        if (spPr != null) {
            XmlElement ln = spPr.obtainChild("a:ln", false, Integer.MAX_VALUE);
            ln.removeChildNamed("a:solidFill");
            ln.obtainChild("a:noFill", false, 0);
        } else if (vml != null) {
            vml.setAttribute("stroked", new StringValue("f"));
        }
    }

    /** The opacity of the shape's fill; a DrawingML shape without a solid fill is left as it is. */
    public static void setRunShadowBlur(Paragraph3 paragraph, int offset, double opacity) {
        ShapeElement3 drawing = drawingAt(paragraph, offset);
        if (drawing == null) {
            return;
        }
        XmlElement spPr = drawing.getShapeProperties();
        XmlElement vml = ColorUtil.elementOf(drawing);
        if (spPr != null) {
            XmlElement fill = spPr.findChildNamed("a:solidFill", 0);
            XmlElement rgb = fill != null ? fill.findChildNamed("a:srgbClr", 0) : null;
            if (rgb != null) {
                rgb.obtainChild("a:alpha", false).setAttribute("val", XmlUtils.alphaValue(opacity));
            }
        } else if (vml != null) {
            vml.obtainChild("v:fill", false).setAttribute("opacity", ShapeElement3.formatNumber(opacity));
        }
    }

    /** Where the shape's text sits: wps:bodyPr anchor (t, ctr, b) and anchorCtr, or VML v-text-anchor. */
    public static void setRunHyperlink(Paragraph3 paragraph, int offset, TextAnchor2 anchor) {
        ShapeElement3 drawing = drawingAt(paragraph, offset);
        if (drawing == null) {
            return;
        }
        XmlElement shape = drawing.getShapeElement();
        if (shape == null) {
            return;
        }
        boolean centred = anchor == TextAnchor2._etat_top_centered || anchor == TextAnchor2._etat_middle_centered || anchor == TextAnchor2._etat_bottom_centered;
        int vertical = anchor.code % 3;
        if (shape.equalsString("wps:wsp")) {
            XmlElement bodyPr = shape.obtainChild("wps:bodyPr", false, Integer.MAX_VALUE);
            bodyPr.setAttribute("anchor", new StringValue(vertical == 0 ? "t" : vertical == 1 ? "ctr" : "b"));
            bodyPr.setAttribute("anchorCtr", new StringValue(centred ? "1" : "0"));
        } else if (ColorUtil.isVml(shape)) {
            String value = (vertical == 0 ? "top" : vertical == 1 ? "middle" : "bottom") + (centred ? "-center" : "");
            shape.setAttribute("style", styleWith(shape.getAttributeString("style"), "v-text-anchor", value));
        }
    }

    // The drawing of the run content at offset, or null (NodeWriter finds its drawing here too).
    static ShapeElement3 drawingAt(Paragraph3 paragraph, int offset) {
        IntHolder2 start = new IntHolder2(0);
        Run run = paragraph.findRunAt(offset, start, null);
        if (run == null) {
            return null;
        }
        ArgList contents = run.getContents();
        int pos = start.value;
        for (int i = 0, n = CurrencyData.countItems(contents); i < n; i++) {
            Tail2 item = (Tail2) CurrencyData.itemAt(contents, i);
            int length = item.getLength();
            if (item.hasDrawing() && pos == offset) {
                return item.drawing;
            }
            pos += length;
        }
        return null;
    }

    private static String presetDash(LineStyle4 style) {
        switch (style) {
            case _ls_dotted: return "dot";
            case _ls_dashed: return "dash";
            case _ls_dashed_long: return "lgDash";
            case _ls_dotted_round: return "sysDot";
            default: return "solid";
        }
    }

    // The VML names ShapeElement3.readStroke reads back.
    private static String vmlDash(LineStyle4 style) {
        switch (style) {
            case _ls_dotted: return "dot";
            case _ls_dashed: return "dash";
            case _ls_dashed_long: return "lgDash";
            case _ls_dotted_round: return "1 1";
            default: return "solid";
        }
    }

    // A CSS-like style text with one property set (replaced when present, else appended).
    private static StringValue styleWith(StringValue style, String name, String value) {
        StringBuilder result = new StringBuilder();
        if (style != null) {
            for (String part : style.toString().split(";")) {
                int colon = part.indexOf(':');
                if (part.trim().isEmpty() || (colon >= 0 && part.substring(0, colon).trim().equals(name))) {
                    continue;
                }
                result.append(part.trim()).append(';');
            }
            style.release();
        }
        result.append(name).append(':').append(value);
        return new StringValue(result.toString());
    }
}
