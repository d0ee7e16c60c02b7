package formula;

/**
 * Shared static helpers of the shape code: the serial numbers of layout nodes and floating
 * anchors, the template (binary) fill, connector and inset setters, the mapping between preset
 * geometry names and binary shape types, and pictures made from blip records.
 */
final class IdSource {
    private static int lastId = 0;

    private IdSource() {
    }

    /** A text search's query: the searched text, matched with or without regard to case. */
    static final class Query extends PropertyListHolder {
        final String text;
        final boolean ignoreCase;

        Query(String text, boolean ignoreCase) {
            this.text = text;
            this.ignoreCase = ignoreCase;
        }
    }

    /** The query for a search of the document text for name (Document.createStyle). */
    public static PropertyListHolder lookup(StringValue name, boolean ignoreCase) {
        return new Query(name == null ? "" : name.toString(), ignoreCase);
    }

    /**
     * Adds to result one range for each place where the query occurs in text, the document text
     * that a TextEmitter collected; paragraphs holds its ParagraphCollectors in text order, each
     * with the text offset where its paragraph starts. A match is placed in the last paragraph
     * starting at or before it. Matches do not overlap: the search goes on after each one.
     */
    public static void fill(PropertyListHolder query, ShapeRangeFactory result, StringValue text, ValueList paragraphs) {
        Query q = (Query) query;
        int length = q.text.length();
        int count = CurrencyData.sizeOf(paragraphs);
        if (length == 0 || text == null || count == 0) {
            return;
        }
        String value = text.toString();
        int p = 0;
        for (int at = 0; at + length <= value.length(); at++) {
            if (!value.regionMatches(q.ignoreCase, at, q.text, 0, length)) {
                continue;
            }
            while (p + 1 < count && ((ParagraphCollector) CurrencyData.itemAt(paragraphs, p + 1)).offset <= at) {
                p++;
            }
            ParagraphCollector paragraph = CurrencyData.itemAt(paragraphs, p);
            RangeKey key = new RangeKey();
            key.node = paragraph.paragraph;
            key.offset = at - paragraph.offset;
            key.length = length;
            PropertyEntry entry = result.findEntry(key);
            result.addEntry(entry);
            entry.release();
            at += length - 1;
        }
    }

    /** The next serial number; each call gives a new one, starting at 1. */
    public static synchronized int nextId() {
        return ++lastId;
    }

    /**
     * The fill of a template shape: fFilled with its use bit in the fill booleans (0x01BF), and for
     * any fill but empty the fill type (0x0180): solid 0, pattern 1, picture 3, shade-scale 7.
     */
    public static void setFillFlag(ShapeContainer3 container, FillType type) {
        if (type == FillType._ft_empty) {
            ColorUtil.setOption(container, '\u01bf', 0x100000);
            return;
        }
        int fillType = 0;
        if (type == FillType._ft_pattern) {
            fillType = 1;
        } else if (type == FillType._ft_image) {
            fillType = 3;
        } else if (type == FillType._ft_gradient) {
            fillType = 7;
        }
        ColorUtil.setOption(container, '\u0180', fillType);
        ColorUtil.setOption(container, '\u01bf', 0x100010);
    }

    /** A template connector's kind as the shape type of its shape record. */
    public static void setConnectorType(ShapeContainer3 container, ConnectorType type, ShapePropertyCodec codec) {
        ShapeType shapeType;
        switch (type) {
            case _ct_elbow: case _ct_bent_3: shapeType = ShapeType.msosptBentConnector3; break;
            case _ct_bent_2: shapeType = ShapeType.msosptBentConnector2; break;
            case _ct_bent_4: shapeType = ShapeType.msosptBentConnector4; break;
            case _ct_bent_5: shapeType = ShapeType.msosptBentConnector5; break;
            case _ct_curved: case _ct_curved_3: shapeType = ShapeType.msosptCurvedConnector3; break;
            case _ct_curved_2: shapeType = ShapeType.msosptCurvedConnector2; break;
            case _ct_curved_4: shapeType = ShapeType.msosptCurvedConnector4; break;
            case _ct_curved_5: shapeType = ShapeType.msosptCurvedConnector5; break;
            default: shapeType = ShapeType.msosptStraightConnector1; break;
        }
        container.getText(shapeType, new FlagHolder(false)).setRecordInstance((char) shapeType.value);
    }

    /** A template connector's adjustment as its first adjust value (0x0147), a fraction of 21600. */
    public static void setInset(ShapeContainer3 container, double adjustment) {
        ColorUtil.setOption(container, '\u0147', (int) (adjustment * 21600.0));
    }

    /** Sets holder's type to the binary shape type of a preset name; an unknown name leaves it. */
    public static void resolveShapeType(StringValue name, ShapeTypeHolder holder) {
        String preset = name == null ? null : name.toString();
        if (preset == null || preset.isEmpty()) {
            return;
        }
        if (preset.equals("rect")) {
            holder.shapeType = ShapeType.msosptRectangle;
        } else if (preset.equals("roundRect")) {
            holder.shapeType = ShapeType.msosptRoundRectangle;
        } else {
            try {
                holder.shapeType = ShapeType.valueOf("msospt" + Character.toUpperCase(preset.charAt(0)) + preset.substring(1));
            } catch (IllegalArgumentException e) {
                // not a binary shape type: the holder keeps its type
            }
        }
    }

    public static void resolveInto(StringValue name, ShapeTypeHolder holder) {
        resolveShapeType(name, holder);
    }

    /** The preset name of a binary shape type: its name without "msospt", first letter lower case. */
    public static StringValue nameFor(ShapeType type) {
        String name = type.name().substring("msospt".length());
        return new StringValue(Character.toLowerCase(name.charAt(0)) + name.substring(1));
    }

    /**
     * A picture holding a blip's data, its kind from the blip's record type (EMF F01A, WMF F01B,
     * PICT F01C, JPEG F01D/F02A, PNG F01E, DIB F01F, TIFF F029).
     */
    public static Drawable2 createDrawable(EscherBlipRecord blip) {
        Drawable2 drawable = new Drawable2();
        switch (blip.header.recordType) {
            case '\uf01a': drawable.kind = ImageType._it_emf; break;
            case '\uf01b': drawable.kind = ImageType._it_wmf; break;
            case '\uf01c': drawable.kind = ImageType._it_pict; break;
            case '\uf01d': case '\uf02a': drawable.kind = ImageType._it_jpeg; break;
            case '\uf01e': drawable.kind = ImageType._it_png; break;
            case '\uf01f': drawable.kind = ImageType._it_dib; break;
            case '\uf029': drawable.kind = ImageType._it_tiff; break;
            default: drawable.kind = ImageType._it_unknown; break;
        }
        if (blip.pictureData != null) {
            byte[] data = blip.pictureData.getData();
            int length = blip.pictureData.length();
            ByteBlock2 image = new ByteBlock2().setDataLength(data, length);
            drawable.setImage(image);
            image.release();
        }
        return drawable;
    }
}
