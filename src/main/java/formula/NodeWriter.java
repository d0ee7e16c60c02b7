package formula;

/**
 * Writes a connector's kind and a shape's text into the WordprocessingML of the paragraph that
 * holds the shape's drawing run (DrawingML w:drawing or VML w:pict), at a character offset of the
 * paragraph, the way RunFormatWriter writes its line and fill. The document part is passed along
 * by the callers; an offset that holds no drawing writes nothing.
 */
final class NodeWriter {
    private NodeWriter() {}

    /** The connector's preset geometry (DrawingML) or o:connectortype (VML). */
    public static void setConnectorType(DocumentLayoutHelper document, Paragraph3 paragraph, int offset, ConnectorType type) {
        ShapeElement3 drawing = RunFormatWriter.drawingAt(paragraph, offset);
        if (drawing == null) {
            return;
        }
        XmlElement spPr = drawing.getShapeProperties();
        XmlElement vml = ColorUtil.elementOf(drawing);
        if (spPr != null) {
            spPr.removeChildNamed("a:custGeom");
            XmlElement geometry = spPr.obtainChild("a:prstGeom", false, spPr.findChildNamed("a:xfrm", 0) != null ? 1 : 0);
            geometry.setAttribute("prst", XmlUtils.connectorPreset(type));
            geometry.obtainChild("a:avLst", false);
        } else if (vml != null) {
            String preset = XmlUtils.connectorPreset(type).toString();
            vml.setAttribute("o:connectortype", new StringValue(preset.startsWith("bent") ? "elbow" : preset.startsWith("curved") ? "curved" : "straight"));
        }
    }

    /**
     * The shape's text box content: one w:p a paragraph of the text, each with its text in one run
     * (the text is written plain, without its character formatting).
     */
    public static void setTextContent(DocumentLayoutHelper document, Paragraph3 paragraph, int offset, ListParagraph text) {
        ShapeElement3 drawing = RunFormatWriter.drawingAt(paragraph, offset);
        XmlElement shape = drawing != null ? drawing.getShapeElement() : null;
        if (shape == null) {
            return;
        }
        XmlElement box;
        if (shape.equalsString("wps:wsp")) {
            XmlElement bodyPr = shape.findChildNamed("wps:bodyPr", 0);
            box = shape.obtainChild("wps:txbx", false, bodyPr != null ? shape.indexOfChild(bodyPr) : Integer.MAX_VALUE);
        } else if (ColorUtil.isVml(shape)) {
            box = shape.obtainChild("v:textbox", false);
        } else {
            return;
        }
        XmlElement content = box.obtainChild("w:txbxContent", false);
        while (content.removeChildNamed("w:p") >= 0) { }
        TextBuffer plain = text != null && text.store != null ? text.store.getText(true) : null;
        String all = plain != null ? plain.toString() : "";
        if (plain != null) {
            plain.release();
        }
        if (all.endsWith("\r") || all.endsWith("\n")) {
            all = all.substring(0, all.length() - 1);
        }
        for (String line : all.split("[\r\n]", -1)) {
            XmlElement p = content.addChildNamed("w:p", false);
            if (!line.isEmpty()) {
                XmlElement t = p.addChildNamed("w:r", false).addChildNamed("w:t", false);
                t.setNamedAttribute("xml:space", new StringValue("preserve"));
                t.setTextValue(new StringValue(line));
            }
        }
    }
}
