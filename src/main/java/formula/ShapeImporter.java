package formula;

final class ShapeImporter extends NullVisitor {
	public ShapeImporter() {
	}
	@Override
	public final void onReleased() {
	}
	@Override
	public final void attachChild(DocumentLayoutHelper part) {
		if (part instanceof ShapeDescriptor) {
			applyShape((ShapeDescriptor)part);
		} else if (part instanceof ShapeContainer4) {
			applyBounds((ShapeContainer4)part);
		}
		super.attachChild(part);
	}
	@Override
	public final void detachChild(DocumentLayoutHelper part) {
		if (part instanceof RecordList) {
			((SlideEventHandler)parent).resetState();
		} else if (part instanceof SlideShapeContainer) {
			Shape2 shape = ((SlideEventHandler)parent).getShape();
			if (shape != null) {
				shape.hyperlink = ((SlideShapeContainer)part).placeholderAtom;
			}
		} else if (part instanceof TextBody) {
			applyTextBody((TextBody)part);
		}
		super.detachChild(part);
	}
	// Anchor values are in EMUs (914400 per inch), container bounds in master units (576 per inch).
	private void applyShape(ShapeDescriptor shape) {
		SlideEventHandler context = (SlideEventHandler)parent;
		ShapeType id = ShapeType.msosptRectangle;
		boolean groupCount = false;
		if (shape.text != null) {
			id = ShapeType.fromCode(shape.text.header.recordInstance);
			if (ShapeType.msosptNotPrimitive == id) {
				groupCount = shape.text.flag0;
			}
			shape.applyTo(context);
		}
		if (shape.text != null && shape.text.flag10) {
			// fBackground: the slide's background, read as its fill rather than as a shape of it
			Fill fill = context.getActiveLayer().newFillFormat();
			ColorUtil.applyBackgroundOptions(fill, shape.options);
			PictureBlip blip = blipOf(context, shape.options, '\u0186');
			if (blip != null) {
				// Tagged as PNG, as the .pptx reader tags a background picture.
				Drawable2 picture = new Drawable2();
				picture.setImage(blip.blipPayload.pictureData);
				picture.kind = ImageType._it_png;
				fill.setImageRaw(picture);
				picture.release();
			}
			return;
		}
		ShapeGroup3 parent = context.currentGroup();
		if (groupCount) {
			ShapeGroup3 group;
			if (parent != null) {
				group = parent.clearBehaviors();
			} else {
				group = context.getActiveLayer().children.clearBehaviors();
			}
			group.locked4 = shape.text.flag2;
			group.template = shape;
			if (shape.geometry != null) {
				if (shape.text.flag2) {
					group.setPositionQuiet(0.0, 0.0);
					group.setSizeQuiet(0.0, 0.0);
				} else {
					group.setPositionQuiet(shape.geometry.left / 914400.0, shape.geometry.top / 914400.0);
					group.setSizeQuiet(shape.geometry.right / 914400.0, shape.geometry.bottom / 914400.0);
				}
			}
			if (shape.text != null) {
				group.setRotation(shape.getRotation());
				group.setFlipVerticalQuiet(shape.text.flag7);
			}
			if (shape.info != null) {
				ShapeContainer4 container = (ShapeContainer4)shape.info;
				if (container.atom.payload instanceof ShortQuad) {
					ShortQuad quad = (ShortQuad)container.atom.payload;
					group.setBaseOrigin(quad.second / 576.0, quad.first / 576.0);
					group.setBaseExtent(quad.third / 576.0, quad.forth / 576.0);
				} else {
					BoundsRecord2 rect = (BoundsRecord2)container.atom.payload;
					group.setBaseOrigin(rect.m_left / 576.0, rect.m_top / 576.0);
					group.setBaseExtent(rect.m_right / 576.0, rect.m_bottom / 576.0);
				}
			} else if (shape.anchor != null) {
				AnchorRecord2 anchor = shape.anchor;
				group.setBaseOrigin(anchor.left / 914400.0, anchor.top / 914400.0);
				group.setBaseExtent(anchor.right / 914400.0, anchor.bottom / 914400.0);
			}
			context.setGroup(group);
		} else {
			double left = 0.0;
			double top = 0.0;
			double right = 0.0;
			double bottom = 0.0;
			if (shape.anchor != null) {
				left = shape.anchor.left / 914400.0;
				top = shape.anchor.top / 914400.0;
				right = shape.anchor.right / 914400.0;
				bottom = shape.anchor.bottom / 914400.0;
			} else if (shape.info != null) {
				if (((ShapeContainer4)shape.info).atom.payload instanceof ShortQuad) {
					ShortQuad quad = (ShortQuad)((ShapeContainer4)shape.info).atom.payload;
					left = quad.second / 576.0;
					top = quad.first / 576.0;
					right = quad.third / 576.0;
					bottom = quad.forth / 576.0;
				} else if (((ShapeContainer4)shape.info).atom.payload instanceof BoundsRecord2) {
					BoundsRecord2 rect = (BoundsRecord2)((ShapeContainer4)shape.info).atom.payload;
					left = rect.m_left / 576.0;
					top = rect.m_top / 576.0;
					right = rect.m_right / 576.0;
					bottom = rect.m_bottom / 576.0;
				}
			}
			double width = right - left;
			double height = bottom - top;
			StringValue name = null;
			switch (id) {
			case msosptRectangle:
			case msosptTextBox:
			case msosptRoundRectangle: {
				switch (id) {
				case msosptRectangle:
				case msosptTextBox: {
					name = new StringValue("rect");
					break;
				}
				case msosptRoundRectangle: {
					name = new StringValue("roundRect");
					break;
				}
				default: {
					break;
				}
				}
				context.shape = parent != null ? parent.addConnector(name, left, top, right, bottom) : context.getActiveLayer().children.addConnector(name, left, top, right, bottom);
				if (ShapeType.msosptRoundRectangle == id) {
					((RoundRectShape)context.shape).setRounded(true, 0.1);
				}
				((RoundRectShape)context.shape).adjusted = (id == ShapeType.msosptTextBox);
				break;
			}
			case msosptStraightConnector1:
			case msosptLine: {
				ConnectorType connectorType = ConnectorType._ct_straight;
				if (ShapeType.msosptStraightConnector1 == id) {
					connectorType = ConnectorType._ct_connector_1;
				}
				if (parent != null) {
					context.shape = parent.addShape(connectorType, left, top, right, bottom);
				} else {
					context.shape = context.getActiveLayer().children.addShape(connectorType, left, top, right, bottom);
				}
				break;
			}
			case msosptBentConnector2:
			case msosptBentConnector3:
			case msosptBentConnector4:
			case msosptBentConnector5: {
				ConnectorType connectorType = ConnectorType._ct_straight;
				switch (id) {
				case msosptBentConnector2: {
					connectorType = ConnectorType._ct_bent_2;
					break;
				}
				case msosptBentConnector3: {
					connectorType = ConnectorType._ct_bent_3;
					break;
				}
				case msosptBentConnector4: {
					connectorType = ConnectorType._ct_bent_4;
					break;
				}
				case msosptBentConnector5: {
					connectorType = ConnectorType._ct_bent_5;
					break;
				}
				default: {
					break;
				}
				}
				if (parent != null) {
					context.shape = parent.addShape(connectorType, left, top, right, bottom);
				} else {
					context.shape = context.getActiveLayer().children.addShape(connectorType, left, top, right, bottom);
				}
				if (id == ShapeType.msosptBentConnector3) {
					((ConnectorShape)context.shape).applyAdjustment(0.5);
				}
				break;
			}
			case msosptCurvedConnector2:
			case msosptCurvedConnector3:
			case msosptCurvedConnector4:
			case msosptCurvedConnector5: {
				ConnectorType connectorType = ConnectorType._ct_straight;
				switch (id) {
				case msosptCurvedConnector2: {
					connectorType = ConnectorType._ct_curved_2;
					break;
				}
				case msosptCurvedConnector3: {
					connectorType = ConnectorType._ct_curved_3;
					break;
				}
				case msosptCurvedConnector4: {
					connectorType = ConnectorType._ct_curved_4;
					break;
				}
				case msosptCurvedConnector5: {
					connectorType = ConnectorType._ct_curved_5;
					break;
				}
				default: {
					break;
				}
				}
				if (parent != null) {
					context.shape = parent.addShape(connectorType, left, top, right, bottom);
				} else {
					context.shape = context.getActiveLayer().children.addShape(connectorType, left, top, right, bottom);
				}
				break;
			}
			case msosptIsocelesTriangle: {
				context.shape = parent != null ? parent.addNamedTriangle(new StringValue("triangle"), left, top, right, bottom) : context.getActiveLayer().children.addNamedTriangle(new StringValue("triangle"), left, top, right, bottom);
				break;
			}
			case msosptDiamond: {
				name = new StringValue("diamond");
				context.shape = parent != null ? parent.addArcShape(name, left, top, right, bottom, 4) : context.getActiveLayer().children.addArcShape(name, left, top, right, bottom, 4);
				break;
			}
			case msosptRightTriangle: {
				context.shape = parent != null ? parent.addTriangle(left, top, right, bottom, true) : context.getActiveLayer().children.addTriangle(left, top, right, bottom, true);
				((TriangleShape)context.shape).refreshCache(true);
				break;
			}
			case msosptEllipse: {
				context.shape = parent != null ? parent.addEllipse(left, top, right, bottom) : context.getActiveLayer().children.addEllipse(left, top, right, bottom);
				break;
			}
			case msosptPictureFrame: {
				context.shape = parent != null ? parent.addRect(left, top, width, height) : context.getActiveLayer().children.addRect(left, top, width, height);
				break;
			}
			case msosptPentagon: {
				name = new StringValue("pentagon");
				context.shape = parent != null ? parent.addArcShape(name, left, top, right, bottom, 5) : context.getActiveLayer().children.addArcShape(name, left, top, right, bottom, 5);
				break;
			}
			case msosptHexagon: {
				name = new StringValue("hexagon");
				context.shape = parent != null ? parent.addArcShape(name, left, top, right, bottom, 6) : context.getActiveLayer().children.addArcShape(name, left, top, right, bottom, 6);
				break;
			}
			case msosptOctagon: {
				name = new StringValue("octagon");
				context.shape = parent != null ? parent.addArcShape(name, left, top, right, bottom, 8) : context.getActiveLayer().children.addArcShape(name, left, top, right, bottom, 8);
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
			case msosptCallout1:
			case msosptCallout2:
			case msosptCallout3:
			case msosptAccentCallout1:
			case msosptAccentCallout2:
			case msosptAccentCallout3:
			case msosptAccentBorderCallout1:
			case msosptAccentBorderCallout2:
			case msosptAccentBorderCallout3:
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
			case msosptBorderCallout1:
			case msosptBorderCallout2:
			case msosptBorderCallout3:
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
				name = IdSource.nameFor(id);
				context.shape = parent != null ? parent.addImage(left, top, width, height, name) : context.getActiveLayer().children.addImage(left, top, width, height, name);
				break;
			}
			default: {
				break;
			}
			}
			ColorUtil.applyDefaults(context.shape);
			if (shape.text != null) {
				int shapeId = shape.text.value;
				Shape2 shape2 = context.shape;
				context.drawing.put(shapeId, shape2);
				context.shape.setRotation(shape.getRotation());
				context.shape.setFlipVerticalQuiet(shape.text.flag7);
			}
			context.shape.template = shape;
			PictureBlip blip = blipOf(context, shape.options, '\u0104');
			if (blip != null && context.shape instanceof PictureShape) {
				((PictureShape)context.shape).imageEffects = (PictureBlip)blip.retain();
				((PictureShape)context.shape).setImage(blip.blipPayload.pictureData, ImageType._it_unknown);
			}
			context.indexCounter = 0;
			context.applyDepth(shape.order);
			shape.finish(context);
		}
	}
	/** The blip of the document's blip store that an option (pib, fillBlip) names by its index (from 1), if it holds a picture. */
	private static PictureBlip blipOf(SlideEventHandler context, MarkerAtom options, char id) {
		TextPropertyRecord option = options != null ? options.findRun(id) : null;
		DocumentContainer document = context.getStyle();
		BlipStoreContainer store = document != null ? document.environment.groupData.spanRecord : null;
		if (option == null || store == null || option.length < 1 || option.length > CurrencyData.sizeOf(store.children3))
			return null;
		EscherRecord blip = ((BlipRecordFactory)CurrencyData.itemAt(store.children3, option.length - 1)).child;
		return blip instanceof PictureBlip && ((PictureBlip)blip).blipPayload != null ? (PictureBlip)blip : null;
	}
	private void applyBounds(ShapeContainer4 container) {
		Shape2 shape = ((SlideEventHandler)parent).getShape();
		if (shape != null) {
			Accumulator left = new Accumulator(0.0);
			Accumulator top = new Accumulator(0.0);
			Accumulator right = new Accumulator(0.0);
			Accumulator bottom = new Accumulator(0.0);
			if (container.atom.payload instanceof ShortQuad) {
				ShortQuad bounds = (ShortQuad)container.atom.payload;
				left.total = bounds.second / 576.0;
				top.total = bounds.first / 576.0;
				right.total = bounds.third / 576.0;
				bottom.total = bounds.forth / 576.0;
			} else if (container.atom.payload instanceof BoundsRecord2) {
				BoundsRecord2 bounds = (BoundsRecord2)container.atom.payload;
				left.total = bounds.m_left / 576.0;
				top.total = bounds.m_top / 576.0;
				right.total = bounds.m_right / 576.0;
				bottom.total = bounds.m_bottom / 576.0;
			}
			Accumulator width = new Accumulator(right.total - left.total);
			Accumulator height = new Accumulator(bottom.total - top.total);
			ColorUtil.rotateBounds(shape.rotation, left, top, width, height);
			right.total = width.total + left.total;
			bottom.total = height.total + top.total;
			shape.setPosition(left.total, top.total);
			shape.setSize(right.total, bottom.total);
		}
	}
	private void applyTextBody(TextBody body) {
		SlideEventHandler context = new SlideEventHandler(null);
		context.parent = this;
		CurrencyData.append(context.content, content, true);
		TextHeaderAtom2 header = null;
		TextCharsRecord text = null;
		CenteredTextBytesRecord bytes = null;
		TextPropsRecord props = null;
		int size = CurrencyData.sizeOf(body.records);
		for (int i = 0; i < size; ++i) {
			TextAtomFactory factory = (TextAtomFactory)CurrencyData.getItem(body.records, i);
			if (factory.child instanceof OutlineTextRefAtom) {
				OutlineTextRefAtom ref = (OutlineTextRefAtom)factory.child;
				ValueHolder textHolder = new ValueHolder(text);
				ValueHolder bytesHolder = new ValueHolder(bytes);
				ValueHolder propsHolder = new ValueHolder(props);
				header = XmlUtils.readRefHeader(context, ref, textHolder, bytesHolder, propsHolder);
				text = (TextCharsRecord)textHolder.take();
				bytes = (CenteredTextBytesRecord)bytesHolder.take();
				props = (TextPropsRecord)propsHolder.take();
			} else if (factory.child instanceof TextHeaderAtom2) {
				header = (TextHeaderAtom2)factory.child;
			} else if (factory.child instanceof TextCharsRecord) {
				text = (TextCharsRecord)factory.child;
			} else if (factory.child instanceof CenteredTextBytesRecord) {
				bytes = (CenteredTextBytesRecord)factory.child;
			} else if (factory.child instanceof TextPropsRecord) {
				props = (TextPropsRecord)factory.child;
			}
		}
		Shape2 shape = context.getShape();
		TextBodyType type = XmlUtils.readBodyType(header, (SlideEventHandler)parent);
		if (text != null || bytes != null) {
			if (shape != null) {
				StringValue textString;
				if (text != null) {
					textString = text.getUnicodeString();
				} else {
					textString = bytes.getAsciiString();
				}
				ImageFrame textBox = shape.getTextBox(true);
				ListParagraph textFrame = textBox.getOrCreateImage();
				TextStyleHolder list = context.buildAttributes();
				if (list != null) {
					textFrame.setBulletList(list);
					if (list != null) {
						list.release();
					}
				}
				boolean oldEnabled = textFrame.setEnabled(true);
				textFrame.reset();
				if (props == null) {
					context.writeText(type, textFrame, textString);
				} else {
					int runCount = 0;
					int charIndex = 0;
					TextRangeRecord textRangeR = null;
					Paragraph paragraph = null;
					ValueHolder helper = new ValueHolder();
					ValueHolder run2 = new ValueHolder();
					int runTotal = CurrencyData.sizeOf(props.paraEntries);
					int runOffset = 0;
					for (int runIndex = 0; runIndex < runTotal; ++runIndex) {
						CharPropsEntry item = (CharPropsEntry)CurrencyData.getItem(props.paraEntries, runIndex);
						ShapeText run = null;
						StringValue text2 = CurrencyData.substring(textString, runOffset, item.index);
						for (int offset = 0; offset < item.index; ++offset, ++charIndex) {
							// A new paragraph range starts at this character
							if (charIndex == ((textRangeR == null) ? 0 : (textRangeR.limit + textRangeR.startOffset))) {
								textRangeR = (TextRangeRecord)CurrencyData.itemAt(props.charEntries, runCount);
								helper.value = paragraph;
								run2.value = run;
								TextBody.advanceParagraph(helper, run2, false);
								paragraph = (Paragraph)helper.value;
								run = (ShapeText)run2.value;
								++runCount;
							}
							if (paragraph == null) {
								paragraph = TextBody.createParagraph(type, textFrame, textRangeR, context, true);
								run = XmlUtils.createTextShape(type, paragraph, item, context);
							}
							char c = CurrencyData.charAtOrNul(text2, offset);
							boolean index = c != '\0';
							if (c == '\r' || c == '\n') {
								helper.value = paragraph;
								run2.value = run;
								TextBody.advanceParagraph(helper, run2, true);
								paragraph = (Paragraph)helper.value;
								run = (ShapeText)run2.value;
							} else {
								// Vertical tab becomes a line separator
								c = ((c == '\u000b') ? '\u2028' : c);
								if (paragraph == null) {
									paragraph = TextBody.createParagraph(type, textFrame, textRangeR, context, true);
								}
								if (run == null) {
									run = XmlUtils.createTextShape(type, paragraph, item, context);
								}
								if (index) {
									((ShapeText)run).setNormalizedChar(c);
								}
							}
						}
						if (text2 != null) {
							text2.release();
						}
						runOffset += item.index;
					}
					if (paragraph != null) {
						Paragraph2 list2 = paragraph.getListFormat();
						int childCount = paragraph.getChildCount();
						boolean hasOnlyEmptyText = childCount == 0;
						if (childCount == 1) {
							LayoutNode item2 = paragraph.getChild(0);
							hasOnlyEmptyText = (item2 instanceof ShapeText && CurrencyData.isLengthZero(((ShapeText)item2).getText()));
						}
						if (hasOnlyEmptyText) {
							list2.applyListKind(BulletType._pls_none);
							list2.setLevel(0);
						}
					}
					helper.release();
					run2.release();
				}
				if (textString != null) {
					textString.release();
				}
				textFrame.setEnabled(oldEnabled);
				if (textBox != null) {
					textBox.release();
				}
			}
		}
		body.visitChildren(context);
		CurrencyData.releaseList(context.content);
		context.release();
	}
}
