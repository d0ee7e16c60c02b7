/*
 * Turns one drawing shape record into a renderer shape. visitChildren reads the shape type from
 * the text record's header. It then either opens a new group or builds a matching shape, adding it
 * to the current group if there is one and making it standalone otherwise. It styles that shape,
 * and last it descends into the child records. The three create methods give the container fixed
 * record types. writeTo advances a PlaceholderShape id tracker by the text record's value.
 */
package formula;

public final class ShapeBuilder3 extends ShapeContainer3 {
    @Override
    public final void onReleased() {
    }

    /**
     * Fixed record kinds for this container: IntFlagRecord for info, EmptyRecord8 for format and
     * IntValueRecord2 for the tail.
     */
    @Override
    public final ShapeRecord2 createInfo() {
        return new IntFlagRecord();
    }

    @Override
    public final GenericRecord createFormat() {
        return new EmptyRecord8();
    }

    @Override
    public final ClientTextboxRecord createTail() {
        return new IntValueRecord2();
    }

    @Override
    public final void visitChildren(ShapeVisitor visitor) {
        // The visitor must be a ShapeRenderer2; any other visitor makes this cast throw.
        ShapeRenderer2 shapeRenderer2 = (ShapeRenderer2) visitor;
        // Without a text record, the type stays rectangle and bl stays false, so a plain rectangle
        // is built.
        ShapeType shapeType2 = ShapeType.msosptRectangle;
        boolean bl = false;
        if (text != null) {
            // The header's record instance field carries the shape type code.
            shapeType2 = ShapeType.fromCode(text.header.recordInstance);
            // Only a non-primitive type can open a group. For any other type, bl stays false even
            // when the group flag is set.
            if (shapeType2 == ShapeType.msosptNotPrimitive)
                bl = text.flag0; // fGroup
        }
        // Null when no group is open. Each branch below then builds a standalone shape with a null
        // parent instead of adding one to a group.
        ShapeGroup3 shape = shapeRenderer2.currentGroup();
        // A group record builds no shape of its own here; only the group object is made.
        if (bl) {
            // fPatriarch (flag2): the locked top group that ShapeContainer5 looks through.
            ShapeGroup3 shapeGroup = new ShapeGroup3(null, text.flag2);
            // template links the group back to this record, as it does for single shapes further
            // down.
            shapeGroup.template = this;
            // pushGroup adds the group to the current group, or makes it the renderer's top shape,
            // and makes it current. It does this with a reference it retains itself.
            shapeRenderer2.pushGroup(shapeGroup);
            // pushGroup kept its own reference, so this local one can be dropped while the group
            // lives on.
            shapeGroup.release();
        } else {
            // Decides whether the default outline is drawn at the end. Only the text box case
            // clears it.
            boolean bl2 = true;
            // Each listed branch stores a new shape in shapeRenderer2.shape with zero position and
            // size. Inside a group it comes from a group add method; with no group open it is a
            // standalone object with a null parent.
            switch (shapeType2) {
                case msosptRectangle:
                case msosptRoundRectangle:
                case msosptTextBox: {
                    StringValue connectorType;
                    switch (shapeType2) {
                        case msosptTextBox: {
                            // text boxes get no outline
                            bl2 = false;
                        }
                        // A text box has no break above and falls through to here, so it shares
                        // the "rect" geometry with plain rectangles.
                        case msosptRectangle: {
                            connectorType = new StringValue("rect");
                            break;
                        }
                        case msosptRoundRectangle: {
                            connectorType = new StringValue("roundRect");
                            break;
                        }

                        default:
                            connectorType = null;
                    }
                    // The result must be a RoundRectShape in both paths, because the next lines
                    // cast it.
                    shapeRenderer2.shape = shape != null ? shape.addConnector(connectorType, 0.0, 0.0, 0.0, 0.0) : new RoundRectShape(null, connectorType);
                    // Only round rectangles get rounding, with the value 0.1. adjusted is true for
                    // text boxes and false for both rectangle types.
                    if (ShapeType.msosptRoundRectangle == shapeType2)
                        ((RoundRectShape) shapeRenderer2.shape).setRounded(true, 0.1);
                    ((RoundRectShape) shapeRenderer2.shape).adjusted = shapeType2 == ShapeType.msosptTextBox;

                    break;
                }
                case msosptBentConnector2:
                case msosptBentConnector3:
                case msosptBentConnector4:
                case msosptBentConnector5: {
                    // _ct_straight is only a starting value; the outer case labels ensure one of
                    // the inner cases always replaces it.
                    ConnectorType connectorKind = ConnectorType._ct_straight;
                    switch (shapeType2) {
                        case msosptBentConnector2:
                            connectorKind = ConnectorType._ct_bent_2;
                            break;
                        case msosptBentConnector3:
                            connectorKind = ConnectorType._ct_bent_3;
                            break;
                        case msosptBentConnector4:
                            connectorKind = ConnectorType._ct_bent_4;
                            break;
                        case msosptBentConnector5:
                            connectorKind = ConnectorType._ct_bent_5;
                            break;
                        default:
                            break;
                    }
                    // Connectors come from addShape with their kind inside a group, or from a
                    // standalone ConnectorShape.
                    shapeRenderer2.shape = shape != null ? shape.addShape(connectorKind, 0.0, 0.0, 0.0, 0.0) : new ConnectorShape(null, connectorKind);
                    // Only the three-segment bent connector gets an adjustment, of 0.5; the other
                    // bent kinds keep their defaults.
                    if (shapeType2 == ShapeType.msosptBentConnector3)
                        ((ConnectorShape) shapeRenderer2.shape).applyAdjustment(0.5);
                    break;
                }
                case msosptCurvedConnector2:
                case msosptCurvedConnector3:
                case msosptCurvedConnector4:
                case msosptCurvedConnector5: {
                    ConnectorType connectorKind = ConnectorType._ct_straight;
                    switch (shapeType2) {
                        case msosptCurvedConnector2:
                            connectorKind = ConnectorType._ct_curved_2;
                            break;
                        case msosptCurvedConnector3:
                            connectorKind = ConnectorType._ct_curved_3;
                            break;
                        case msosptCurvedConnector4:
                            connectorKind = ConnectorType._ct_curved_4;
                            break;
                        case msosptCurvedConnector5:
                            connectorKind = ConnectorType._ct_curved_5;
                            break;
                        default:
                            break;
                    }
                    // Curved connectors get no adjustment at all, whatever their segment count.
                    shapeRenderer2.shape = shape != null ? shape.addShape(connectorKind, 0.0, 0.0, 0.0, 0.0) : new ConnectorShape(null, connectorKind);
                    break;
                }
                case msosptPictureFrame:
                    // A picture frame is a plain rect inside a group and a PictureShape with
                    // "rect" geometry otherwise.
                    shapeRenderer2.shape = shape != null ? shape.addRect(0.0, 0.0, 0.0, 0.0) : new PictureShape(null, new StringValue("rect"));
                    break;
                case msosptEllipse:
                    shapeRenderer2.shape = shape != null ? shape.addEllipse(0.0, 0.0, 0.0, 0.0) : new EllipseShape(null, new StringValue("ellipse"));
                    break;
                case msosptIsocelesTriangle:
                    // The adjust value 0.5 is set in both paths, so the result must be a
                    // TriangleShape either way for the cast.
                    shapeRenderer2.shape = shape != null ? shape.addNamedTriangle(new StringValue("triangle"), 0.0, 0.0, 0.0, 0.0)
                            : new TriangleShape(null, new StringValue("triangle"));
                    ((TriangleShape) shapeRenderer2.shape).setAdjustValue(0.5);
                    break;
                case msosptRightTriangle:
                    // Inside a group the right angle goes to addTriangle as true. The flag is also
                    // set directly below, so a standalone shape gets it too.
                    shapeRenderer2.shape = shape != null ? shape.addTriangle(0.0, 0.0, 0.0, 0.0, true) : new TriangleShape(null, new StringValue("rtTriangle"));
                    ((TriangleShape) shapeRenderer2.shape).rightAngled = true;
                    break;
                case msosptLine:
                    // Lines and straight connectors both become ConnectorShapes; they differ only
                    // in the connector kind.
                    shapeRenderer2.shape = shape != null ? shape.addShape(ConnectorType._ct_straight, 0.0, 0.0, 0.0, 0.0)
                            : new ConnectorShape(null, ConnectorType._ct_straight);
                    break;
                case msosptStraightConnector1:
                    shapeRenderer2.shape = shape != null ? shape.addShape(ConnectorType._ct_connector_1, 0.0, 0.0, 0.0, 0.0)
                            : new ConnectorShape(null, ConnectorType._ct_connector_1);
                    break;
                // The last argument to addArcShape is the vertex count: 4 here, then 5, 6 and 8
                // below.
                case msosptDiamond: {
                    StringValue geometry = new StringValue("diamond");
                    shapeRenderer2.shape = shape != null ? shape.addArcShape(geometry, 0.0, 0.0, 0.0, 0.0, 4) : new PolygonShape(null, 4, geometry);
                    break;
                }
                case msosptPentagon: {
                    StringValue geometry = new StringValue("pentagon");
                    shapeRenderer2.shape = shape != null ? shape.addArcShape(geometry, 0.0, 0.0, 0.0, 0.0, 5) : new PolygonShape(null, 5, geometry);
                    break;
                }
                case msosptHexagon: {
                    StringValue geometry = new StringValue("hexagon");
                    shapeRenderer2.shape = shape != null ? shape.addArcShape(geometry, 0.0, 0.0, 0.0, 0.0, 6) : new PolygonShape(null, 6, geometry);
                    break;
                }
                case msosptOctagon: {
                    StringValue geometry = new StringValue("octagon");
                    shapeRenderer2.shape = shape != null ? shape.addArcShape(geometry, 0.0, 0.0, 0.0, 0.0, 8) : new PolygonShape(null, 8, geometry);
                    break;
                }
                case msosptCallout1:
                case msosptCallout2:
                case msosptCallout3:
                case msosptAccentCallout1:
                case msosptAccentCallout2:
                case msosptAccentCallout3:
                case msosptAccentBorderCallout1:
                case msosptAccentBorderCallout2:
                case msosptAccentBorderCallout3:
                case msosptBorderCallout1:
                case msosptBorderCallout2:
                case msosptBorderCallout3: {
                    // Callouts take their geometry name from IdSource.nameFor. They become
                    // placeholders inside a group and CalloutShapes otherwise.
                    StringValue geometry = IdSource.nameFor(shapeType2);
                    shapeRenderer2.shape = shape != null ? shape.addPlaceholder(0.0, 0.0, 0.0, 0.0, geometry) : new CalloutShape(null, geometry);
                    break;
                }
                case msosptArrow:
                case msosptThickArrow:
                case msosptLeftArrow:
                case msosptDownArrow:
                case msosptUpArrow:
                case msosptLeftRightArrow:
                case msosptUpDownArrow:
                case msosptQuadArrow:
                case msosptLeftUpArrow:
                case msosptBentUpArrow:
                case msosptBentArrow:
                case msosptStripedRightArrow:
                case msosptNotchedRightArrow:
                case msosptCircularArrow:
                case msosptNotchedCircularArrow:
                case msosptUturnArrow:
                case msosptCurvedRightArrow:
                case msosptCurvedLeftArrow:
                case msosptCurvedUpArrow:
                case msosptCurvedDownArrow:
                case msosptLeftRightUpArrow:
                case msosptHomePlate:
                case msosptRibbon:
                case msosptRibbon2:
                case msosptChevron:
                case msosptWedgeRectCallout:
                case msosptWedgeRRectCallout:
                case msosptIrregularSeal1:
                case msosptIrregularSeal2:
                case msosptLightningBolt:
                case msosptLeftArrowCallout:
                case msosptRightArrowCallout:
                case msosptUpArrowCallout:
                case msosptDownArrowCallout:
                case msosptLeftRightArrowCallout:
                case msosptUpDownArrowCallout:
                case msosptQuadArrowCallout:
                case msosptBevel:
                case msosptSmileyFace:
                case msosptCloudCallout:
                case msosptFlowChartProcess:
                case msosptFlowChartDecision:
                case msosptFlowChartInputOutput:
                case msosptFlowChartPredefinedProcess:
                case msosptFlowChartInternalStorage:
                case msosptFlowChartDocument:
                case msosptFlowChartMultidocument:
                case msosptFlowChartTerminator:
                case msosptFlowChartPreparation:
                case msosptFlowChartManualInput:
                case msosptFlowChartManualOperation:
                case msosptFlowChartConnector:
                case msosptFlowChartPunchedCard:
                case msosptFlowChartPunchedTape:
                case msosptFlowChartSummingJunction:
                case msosptFlowChartOr:
                case msosptFlowChartCollate:
                case msosptFlowChartSort:
                case msosptFlowChartExtract:
                case msosptFlowChartMerge:
                case msosptFlowChartOfflineStorage:
                case msosptFlowChartOnlineStorage:
                case msosptFlowChartMagneticTape:
                case msosptFlowChartMagneticDisk:
                case msosptFlowChartMagneticDrum:
                case msosptFlowChartDisplay:
                case msosptFlowChartDelay:
                case msosptSun:
                case msosptMoon:
                case msosptBracketPair:
                case msosptBracePair:
                case msosptSeal4:
                case msosptActionButtonBlank:
                case msosptActionButtonHome:
                case msosptActionButtonHelp:
                case msosptActionButtonInformation:
                case msosptActionButtonForwardNext:
                case msosptActionButtonBackPrevious:
                case msosptActionButtonEnd:
                case msosptActionButtonBeginning:
                case msosptActionButtonReturn:
                case msosptActionButtonDocument:
                case msosptActionButtonSound:
                case msosptActionButtonMovie:
                case msosptNotPrimitive:
                case msosptParallelogram:
                case msosptTrapezoid:
                case msosptPlus:
                case msosptStar:
                case msosptCube:
                case msosptBalloon:
                case msosptSeal:
                case msosptArc:
                case msosptPlaque:
                case msosptCan:
                case msosptDonut:
                case msosptTextSimple:
                case msosptTextOctagon:
                case msosptTextHexagon:
                case msosptTextCurve:
                case msosptTextWave:
                case msosptTextRing:
                case msosptTextOnCurve:
                case msosptTextOnRing:
                case msosptNoSmoking:
                case msosptSeal8:
                case msosptSeal16:
                case msosptSeal32:
                case msosptWedgeEllipseCallout:
                case msosptWave:
                case msosptFoldedCorner:
                case msosptHeart:
                case msosptLeftBracket:
                case msosptRightBracket:
                case msosptLeftBrace:
                case msosptRightBrace:
                case msosptSeal24:
                case msosptBlockArc:
                case msosptVerticalScroll:
                case msosptHorizontalScroll:
                case msosptEllipseRibbon:
                case msosptEllipseRibbon2:
                case msosptTextPlainText:
                case msosptTextStop:
                case msosptTextTriangle:
                case msosptTextTriangleInverted:
                case msosptTextChevron:
                case msosptTextChevronInverted:
                case msosptTextRingInside:
                case msosptTextRingOutside:
                case msosptTextArchUpCurve:
                case msosptTextArchDownCurve:
                case msosptTextCircleCurve:
                case msosptTextButtonCurve:
                case msosptTextArchUpPour:
                case msosptTextArchDownPour:
                case msosptTextCirclePour:
                case msosptTextButtonPour:
                case msosptTextCurveUp:
                case msosptTextCurveDown:
                case msosptTextCascadeUp:
                case msosptTextCascadeDown:
                case msosptTextWave1:
                case msosptTextWave2:
                case msosptTextWave3:
                case msosptTextWave4:
                case msosptTextInflate:
                case msosptTextDeflate:
                case msosptTextInflateBottom:
                case msosptTextDeflateBottom:
                case msosptTextInflateTop:
                case msosptTextDeflateTop:
                case msosptTextDeflateInflate:
                case msosptTextDeflateInflateDeflate:
                case msosptTextFadeRight:
                case msosptTextFadeLeft:
                case msosptTextFadeUp:
                case msosptTextFadeDown:
                case msosptTextSlantUp:
                case msosptTextSlantDown:
                case msosptTextCanUp:
                case msosptTextCanDown:
                case msosptFlowChartAlternateProcess:
                case msosptFlowChartOffpageConnector:
                case msosptCallout90:
                case msosptAccentCallout90:
                case msosptBorderCallout90:
                case msosptAccentBorderCallout90:
                case msosptDoubleWave:
                case msosptHostControl: {
                    // Every type in this long list, msosptNotPrimitive among them, becomes a
                    // freeform shape named by IdSource.nameFor. Inside a group it is added through
                    // addImage.
                    StringValue geometry = IdSource.nameFor(shapeType2);
                    shapeRenderer2.shape = shape != null ? shape.addImage(0.0, 0.0, 0.0, 0.0, geometry) : new FreeformShape(null, geometry);
                    break;
                }
                default:
                    break;
            }
            // Defaults are applied first, so the options set below override them (the shape
            // record itself carries no line colour).
            ColorUtil.applyDefaults(shapeRenderer2.shape);
            // Ties the built shape back to this record, as is done for groups above.
            shapeRenderer2.shape.template = this;
            // ShapeRenderer2.applyOptions hands the current shape and this record's option table
            // to ColorUtil.applyOptions.
            shapeRenderer2.applyOptions(options);
            // Skipped only for text boxes. It runs after the options, so the mirrored flag and the
            // 255, 1.0, solid geometry are the last values set.
            if (bl2) {
                shapeRenderer2.shape.setMirrored(true);
                shapeRenderer2.shape.setGeometry(255, 1.0, LineStyle4._ls_solid);
            }
        }

        // Children are visited only once this record's shape or group exists. For a group,
        // pushGroup has already made it the current group.
        super.visitChildren(visitor);
    }

    /**
     * Does nothing without a text record. The applier's id tracker must be a PlaceholderShape, or the
     * cast fails.
     */
    public final void writeTo(TextPropertyApplier textPropertyApplier) {
        if (text != null)
            ((PlaceholderShape) textPropertyApplier.tracker).advance(text.value);
    }
}
