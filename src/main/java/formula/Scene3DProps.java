/*
 * Holds 3D scene settings for a shape: top and bottom bevel types, bevel height and width,
 * elevation, depth and light angle, together with two reference-counted IndexedFlag slots.
 * setKeyLight fills the bbias slot and setFillLight fills the bbitmap slot; each keeps one
 * retained reference, which is released when it is replaced or when onReleased runs. parseBevel
 * turns a preset name into a bevel type and stores it on the side that the caller picks. read and
 * write consume and produce nothing and report success, and getKind returns 0.
 */
package formula;

public final class Scene3DProps extends ShapeBase3 {
    /**
     * Both bevels start as _bs_none and keep that value until parseBevel changes them.
     */
    public BevelType topBevel = BevelType._bs_none;
    /**
     * The numeric settings start at zero, and lightAngle also starts at zero because no
     * initializer is given.
     */
    public double bevelHeight = 0.0d;
    public BevelType bottomBevel = BevelType._bs_none;
    public double bevelWidth = 0.0d;
    public double elevation = 0.0d;
    public double depth = 0.0d;
    /**
     * Filled only through setKeyLight, and bbitmap only through setFillLight; each holds its own
     * retained reference.
     */
    private IndexedFlag bbias = null;
    private IndexedFlag bbitmap = null;
    public double lightAngle;

    public Scene3DProps(DocumentLayoutHelper documentLayoutHelper) {
        super(documentLayoutHelper);
    }

    @Override
    public final void onReleased() {
        // Releases both light slots and clears them, so a second release call finds nothing to
        // free.
        if (this.bbias != null) {
            this.bbias.release();
            this.bbias = null;
        }
        if (this.bbitmap != null) {
            this.bbitmap.release();
            this.bbitmap = null;
        }
    }

    @Override
    public final int getKind() {
        return 0;
    }

    @Override
    public final boolean read(DataReader dataReader, SlideContext slideContext) {
        // Reads nothing from the reader and always reports success, so the settings keep the
        // values they already hold.
        return true;
    }

    @Override
    public final boolean write(BinaryOutput binaryOutput, SlideContext slideContext) {
        return true;
    }

    public final void setKeyLight(IndexedFlag indexedFlag) {
        // Passing the current flag again does nothing, so it is never released before it is
        // retained; null simply clears the slot.
        if (indexedFlag != this.bbias) {
            if (this.bbias != null) {
                this.bbias.release();
                this.bbias = null;
            }
            IndexedFlag indexedFlag2;
            if (indexedFlag == null) {
                indexedFlag2 = null;
            } else {
                // The slot keeps its own reference, and the caller still owns the one it passed
                // in.
                indexedFlag2 = (IndexedFlag) indexedFlag.retain();
            }
            this.bbias = indexedFlag2;
        }
    }

    public final void setFillLight(IndexedFlag indexedFlag) {
        // Follows the same replace-and-retain rule as setKeyLight, applied to the bbitmap slot.
        if (indexedFlag != this.bbitmap) {
            if (this.bbitmap != null) {
                this.bbitmap.release();
                this.bbitmap = null;
            }
            IndexedFlag indexedFlag2;
            if (indexedFlag == null) {
                indexedFlag2 = null;
            } else {
                indexedFlag2 = (IndexedFlag) indexedFlag.retain();
            }
            this.bbitmap = indexedFlag2;
        }
    }

    public final void parseBevel(StringValue stringValue, boolean top) {
        // A null or unmatched name leaves _bs_none, and each call overwrites the chosen side, even
        // with none.
        BevelType bevel = BevelType._bs_none;
        // Names must match exactly, and the first one matched decides the type, so "softRound"
        // gives _bs_soft_round.
        if (CurrencyData.equalsString(stringValue, "angle")) {
            bevel = BevelType._bs_angle;
        } else if (CurrencyData.equalsString(stringValue, "artDeco")) {
            bevel = BevelType._bs_art_deco;
        } else if (CurrencyData.equalsString(stringValue, "circle")) {
            bevel = BevelType._bs_circle;
        } else if (CurrencyData.equalsString(stringValue, "convex")) {
            bevel = BevelType._bs_convex;
        } else if (CurrencyData.equalsString(stringValue, "coolSlant")) {
            bevel = BevelType._bs_cool_slant;
        } else if (CurrencyData.equalsString(stringValue, "cross")) {
            bevel = BevelType._bs_cross;
        } else if (CurrencyData.equalsString(stringValue, "divot")) {
            bevel = BevelType._bs_divot;
        } else if (CurrencyData.equalsString(stringValue, "hardEdge")) {
            bevel = BevelType._bs_hard_edge;
        } else if (CurrencyData.equalsString(stringValue, "relaxedInset")) {
            bevel = BevelType._bs_relaxed_inset;
        } else if (CurrencyData.equalsString(stringValue, "riblet")) {
            bevel = BevelType._bs_riblet;
        } else if (CurrencyData.equalsString(stringValue, "slope")) {
            bevel = BevelType._bs_slope;
        } else if (CurrencyData.equalsString(stringValue, "softRound")) {
            bevel = BevelType._bs_soft_round;
        }
        // top selects the field that receives the bevel: true sets topBevel and false sets
        // bottomBevel.
        if (top) {
            this.topBevel = bevel;
        } else {
            this.bottomBevel = bevel;
        }
    }

    // The parsed material is not kept
    public final void parseMaterial(StringValue stringValue) {
        // Unmatched names fall back to warm matte, so "warmMatte" and an unknown name give the
        // same result.
        MaterialType material = MaterialType._mt_warm_matte;
        // "clear" is tested on its own before the else-if chain; since no later name equals it,
        // _mt_clear stays.
        if (CurrencyData.equalsString(stringValue, "clear")) {
            material = MaterialType._mt_clear;
        }
        // Only one name in this chain can match, so its order does not change the result.
        if (CurrencyData.equalsString(stringValue, "dkEdge")) {
            material = MaterialType._mt_dark_edge;
        } else if (CurrencyData.equalsString(stringValue, "flat")) {
            material = MaterialType._mt_flat;
        } else if (CurrencyData.equalsString(stringValue, "matte")) {
            material = MaterialType._mt_matte;
        } else if (CurrencyData.equalsString(stringValue, "metal")) {
            material = MaterialType._mt_metal;
        } else if (CurrencyData.equalsString(stringValue, "plastic")) {
            material = MaterialType._mt_plastic;
        } else if (CurrencyData.equalsString(stringValue, "powder")) {
            material = MaterialType._mt_powder;
        } else if (CurrencyData.equalsString(stringValue, "softEdge")) {
            material = MaterialType._mt_soft_edge;
        } else if (CurrencyData.equalsString(stringValue, "translucentPowder")) {
            material = MaterialType._mt_translucent_powder;
        } else if (CurrencyData.equalsString(stringValue, "warmMatte")) {
            material = MaterialType._mt_warm_matte;
        }
    }

    // The parsed light rig is not kept
    public final void parseLightRig(StringValue stringValue) {
        // Unmatched or null names fall back to the three-point rig, the same one that "threePt"
        // selects.
        LightRigType lightRig = LightRigType._lt_three_point;
        if (CurrencyData.equalsString(stringValue, "balanced")) {
            lightRig = LightRigType._lt_balance;
        } else if (CurrencyData.equalsString(stringValue, "brightRoom")) {
            lightRig = LightRigType._lt_bright_room;
        } else if (CurrencyData.equalsString(stringValue, "chilly")) {
            lightRig = LightRigType._lt_chilly;
        } else if (CurrencyData.equalsString(stringValue, "contrasting")) {
            lightRig = LightRigType._lt_contrasting;
        } else if (CurrencyData.equalsString(stringValue, "flat")) {
            lightRig = LightRigType._lt_flat;
        } else if (CurrencyData.equalsString(stringValue, "flood")) {
            lightRig = LightRigType._lt_flood;
        } else if (CurrencyData.equalsString(stringValue, "freezing")) {
            lightRig = LightRigType._lt_freezing;
        } else if (CurrencyData.equalsString(stringValue, "glow")) {
            lightRig = LightRigType._lt_glow;
        } else if (CurrencyData.equalsString(stringValue, "harsh")) {
            lightRig = LightRigType._lt_harsh;
        } else if (CurrencyData.equalsString(stringValue, "morning")) {
            lightRig = LightRigType._lt_morning;
        } else if (CurrencyData.equalsString(stringValue, "soft")) {
            lightRig = LightRigType._lt_soft;
        } else if (CurrencyData.equalsString(stringValue, "sunrise")) {
            lightRig = LightRigType._lt_sunrise;
        } else if (CurrencyData.equalsString(stringValue, "sunset")) {
            lightRig = LightRigType._lt_sunset;
        } else if (CurrencyData.equalsString(stringValue, "threePt")) {
            lightRig = LightRigType._lt_three_point;
        } else if (CurrencyData.equalsString(stringValue, "twoPt")) {
            lightRig = LightRigType._lt_two_point;
        }
    }
}
