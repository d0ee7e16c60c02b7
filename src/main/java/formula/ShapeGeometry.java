/*
 * A preset shape geometry read from an XML definition. It holds adjust values and guides as named
 * formulas, plus adjust handles, connection sites, a text rectangle, drawing paths and a bounding
 * box that starts at 0,0 to 1,1. The object owns every list and child it holds and releases them
 * in onReleased. copy fills a new instance by calling copy on each child and pointing the copy at
 * the new geometry instead of this one. resetValues zeroes the computed formula values and
 * releases the handles' references.
 */
package formula;

final class ShapeGeometry extends DocumentLayoutHelper
{
	/**
	 * Position value carried over by copy; parse does not set it.
	 */
	public int index;
	/**
	 * Held through setPresetName, which retains it; onReleased releases it.
	 */
	public StringValue presetName;
	/**
	 * Stays null until parse finds an avLst element with children. copyAdjustValues treats null as
	 * "no list" and drops the target's list to match.
	 */
	public ValueList adjustValues;
	public ValueList guides;
	/**
	 * Elements are DataRangeSettings or ArcShape handles, numbered from 1 in parse.
	 */
	public ValueList adjustHandles;
	private ValueList connectionSites;
	/**
	 * Created in the constructor with this geometry as owner. parse and copyTextRect fill this
	 * instance rather than replacing it.
	 */
	public EdgeInsets textRect;
	/**
	 * The only list made in the constructor. parse and copyPaths append to it instead of creating
	 * a new one.
	 */
	public ValueList paths;
	/**
	 * Edges of the bounding box. Width and height are derived from them rather than stored.
	 */
	public double left, top, right, bottom;

	public ShapeGeometry()
	{
		index = 0;
		presetName = null;
		adjustValues = null;
		guides = null;
		adjustHandles = null;
		connectionSites = null;
		textRect = new EdgeInsets(this);
		// The other lists stay null until parse meets their element, and the copy helpers rely on
		// that null to decide whether to create or drop the target's list.
		paths = CurrencyData.newDefault();
		left = 0.0;
		top = 0.0;
		right = 1.0;
		bottom = 1.0;
	}

	@Override
	public final void onReleased()
	{
		if (presetName != null)
		{
			presetName.release();
			presetName = null;
		}

		// Each list is first cleared of its items and then released itself.
		CurrencyData.clearList(adjustValues);

		if (adjustValues != null)
		{
			adjustValues.release();
			adjustValues = null;
		}


		CurrencyData.clearList(guides);

		if (guides != null)
		{
			guides.release();
			guides = null;
		}


		CurrencyData.clearList(adjustHandles);

		if (adjustHandles != null)
		{
			adjustHandles.release();
			adjustHandles = null;
		}


		CurrencyData.clearList(connectionSites);

		if (connectionSites != null)
		{
			connectionSites.release();
			connectionSites = null;
		}



		if (textRect != null)
		{
			textRect.release();
			textRect = null;
		}


		CurrencyData.clearList(paths);

		if (paths != null)
		{
			paths.release();
			paths = null;
		}

	}

	/**
	 * Reads the preset name from the element's text, then each optional child list in turn. A
	 * missing child element, or one with no children, leaves that field as it was.
	 */
	public final void parse(XmlElement element)
	{
		StringValue names = element.toText();
		// setPresetName retains the name, so the local reference from toText is released right
		// after.
		setPresetName(names);

		if (names != null)
		{
			names.release();
		}


		XmlElement avl = element.findChildByValue(new StringValue("avLst"), 0);

		if (avl != null)
		{
			ValueList avlc = avl.children;

			if (avlc != null)
			{
				adjustValues = CurrencyData.newDefault();
				int count = CurrencyData.countOf(avlc);

				for (int l = 0; l < count; l++)
				{
					XmlElement element2 = (XmlElement) CurrencyData.itemAt(avlc, l);
					// Each formula is created with this shape as owner before it loads its
					// element.
					NamedFormula f = new NamedFormula(this);
					f.load(element2);
					CurrencyData.append(adjustValues, f, false);
				}
			}
		}


		XmlElement gdl = element.findChildByValue(new StringValue("gdLst"), 0);

		if (gdl != null)
		{
			ValueList cldr = gdl.children;

			if (cldr != null)
			{
				guides = CurrencyData.newDefault();
				int gcount = CurrencyData.countOf(cldr);

				for (int index = 0; index < gcount; index++)
				{
					XmlElement element2 = (XmlElement) CurrencyData.itemAt(cldr, index);
					NamedFormula formula = new NamedFormula(this);
					formula.load(element2);
					CurrencyData.append(guides, formula, false);
				}
			}
		}


		XmlElement ahlst = element.findChildByValue(new StringValue("ahLst"), 0);

		if (ahlst != null)
		{
			ValueList ahcd = ahlst.children;

			if (ahcd != null)
			{
				adjustHandles = CurrencyData.newDefault();
				int ahcdcount = CurrencyData.countOf(ahcd);
				int ahdcdr = 0;

				for (int index = 0; index < ahcdcount; index++)
				{
					XmlElement element2 = (XmlElement) CurrencyData.itemAt(ahcd, index);
					ShapeBase4 tmp = null;

					// ahXY children become DataRangeSettings and ahPolar children become ArcShape
					// handles.
					if (element2.equalsString("ahXY"))
						tmp = new DataRangeSettings(this);
					else if (element2.equalsString("ahPolar"))
						tmp = new ArcShape(this);

					tmp.readAttributes(element2);
					// The counter is incremented before it is assigned, so handle indexes start at
					// 1 in document order; for example, three handles get 1, 2 and 3.
					ahdcdr++;
					tmp.index = ahdcdr;

					CurrencyData.append(adjustHandles, tmp, false);
				}
			}
		}


		XmlElement cnxl = element.findChildByValue(new StringValue("cxnLst"), 0);

		if (cnxl != null)
		{
			ValueList clddr = cnxl.children;// cnxl content

			if (clddr != null)
			{
				connectionSites = CurrencyData.newDefault();
				int cnxcount = CurrencyData.countOf(clddr);

				for (int index = 0; index < cnxcount; index++)
				{
					XmlElement element2 = (XmlElement) CurrencyData.itemAt(clddr, index);
					// Each connection site is created with this shape as its context.
					AnglePosition ap = new AnglePosition(this);
					ap.readXml(element2);
					CurrencyData.append(connectionSites, ap, false);
				}
			}
		}



		XmlElement rct = element.findChildByValue(new StringValue("rect"), 0);

		if (rct != null)
		{
			// The text rectangle is read into the EdgeInsets made by the constructor.
			textRect.readFrom(rct);
		}


		XmlElement pathlist = element.findChildByValue(new StringValue("pathLst"), 0);


		if (pathlist != null)
		{
			ValueList pathlistdr = pathlist.children;// path list

			if (pathlistdr != null)
			{
				// Paths are appended after any that the list already holds.
				int pathlistcount = CurrencyData.countOf(pathlistdr);

				for (int index = 0; index < pathlistcount; index++)
				{
					XmlElement element2 = (XmlElement) CurrencyData.itemAt(pathlistdr, index);
					PathGeometry tmp = new PathGeometry(this);
					tmp.readAttributes(element2);
					CurrencyData.append(paths, tmp, false);
				}
			}
		}

	}

	/**
	 * With the default bounds from the constructor, both height and width are 1.0.
	 */
	public final double getHeight()
	{
		return (bottom - top);
	}

	public final double getWidth()
	{
		return (right - left);
	}

	private void setBounds(double cleft, double ctop, double cright, double cbottom)
	{
		left = cleft;
		top = ctop;
		right = cright;
		bottom = cbottom;
	}

	/**
	 * Keeps left and top and moves right and bottom. For example, left 2, top 3 and setSize(10, 4)
	 * give right 12 and bottom 7.
	 */
	public final void setSize(double width, double height)
	{
		right = left + width;
		bottom = top + height;
	}

	/**
	 * Releases the old name only when a different one is set, then retains the incoming one, so
	 * the caller keeps its own reference. A null argument clears the name.
	 */
	private void setPresetName(StringValue cpresetName)
	{
		if (presetName != cpresetName && presetName != null)
		{
			presetName.release();
			presetName = null;
		}

		presetName = (StringValue) (cpresetName != null ? cpresetName.retain() : null);
	}

	/**
	 * Unhides and zeroes every guide, and the adjust values too when the flag is true. Each
	 * handle's radius and angle references are then released and set to null. Handles themselves
	 * stay in the list.
	 */
	public final void resetValues(boolean resetAdjustValues)
	{
		int count;
		int index;
		NamedFormula formula;
		int handleCount1;
		ShapeBase4 pHandle;


		count = CurrencyData.countOf(guides);

		for (index = 0; index < count; index++)
		{
			formula = (NamedFormula) CurrencyData.itemAt(guides, index);
			formula.hidden = false;
			formula.value = 0.0;
		}

		// With false, adjust values keep their value and hidden state, while guides and handle
		// references are still reset.
		if (true == resetAdjustValues)
		{
			count = CurrencyData.countOf(adjustValues);

			for (index = 0; index < count; index++)
			{
				formula = (NamedFormula) CurrencyData.itemAt(adjustValues, index);
				formula.hidden = false;
				formula.value = 0.0;
			}
		}


		handleCount1 = CurrencyData.countOf(adjustHandles);

		for (index = 0; index < handleCount1; index++)
		{
			pHandle = (ShapeBase4) CurrencyData.itemAt(adjustHandles, index);

			if (pHandle.radiusRef != null)
			{
				pHandle.radiusRef.release();
				pHandle.radiusRef = null;
			}


			if (pHandle.angleRef != null)
			{
				pHandle.angleRef.release();
				pHandle.angleRef = null;
			}

		}

	}

	public final ShapeGeometry copy()
	{
		ShapeGeometry newGeometry = new ShapeGeometry();

		newGeometry.index = index;
		// setPresetName retains the same StringValue, so both geometries share one name object.
		newGeometry.setPresetName(presetName);
		copyAdjustValues(newGeometry);
		copyGuides(newGeometry);
		copyAdjustHandles(newGeometry);
		copyConnectionSites(newGeometry);
		copyPaths(newGeometry);
		copyTextRect(newGeometry);
		// Bounds are copied last, as raw edge values.
		newGeometry.setBounds(left, top, right, bottom);
		return newGeometry;
	}

	/**
	 * A null source list clears and drops the target's list. Otherwise the target's list is reused
	 * after clearing, or created, and filled with a copy of each formula.
	 */
	private void copyAdjustValues(ShapeGeometry target)
	{
		int count;
		NamedFormula nf;

		if (adjustValues == null)
		{
			CurrencyData.clearList(target.adjustValues);

			if (target.adjustValues != null)
			{
				target.adjustValues.release();
				target.adjustValues = null;
			}

		}
		else
		{
			if (target.adjustValues != null)
			{
				CurrencyData.clearList(target.adjustValues);
			}
			else
			{
				target.adjustValues = CurrencyData.newDefault();
			}

			count = CurrencyData.countOf(adjustValues);

			for (int index = 0; index < count; index++)
			{
				nf = ((NamedFormula) CurrencyData.itemAt(adjustValues, index)).copy();
				// Re-pointing shape ties the copied formula to the target geometry instead of this
				// one.
				nf.shape = target;
				CurrencyData.append(target.adjustValues, nf, false);
			}
		}
	}

	private void copyGuides(ShapeGeometry target)
	{
		int count;
		int index;
		NamedFormula formula;

		if (guides == null)
		{
			CurrencyData.clearList(target.guides);

			if (target.guides != null)
			{
				target.guides.release();
				target.guides = null;
			}

		}
		else
		{
			if (target.guides != null)
			{
				CurrencyData.clearList(target.guides);
			}
			else
			{
				target.guides = CurrencyData.newDefault();
			}

			count = CurrencyData.countOf(guides);

			for (index = 0; index < count; index++)
			{
				formula = ((NamedFormula) CurrencyData.itemAt(guides, index)).copy();
				formula.shape = target;
				CurrencyData.append(target.guides, formula, false);
			}

		}

	}

	/**
	 * Follows the same null rules as copyAdjustValues. Each copied handle gets the target as its
	 * owner through setOwner.
	 */
	private void copyAdjustHandles(ShapeGeometry target)
	{
		int count;
		int index;

		if (adjustHandles == null)
		{
			CurrencyData.clearList(target.adjustHandles);

			if (target.adjustHandles != null)
			{
				target.adjustHandles.release();
				target.adjustHandles = null;
			}

		}
		else
		{
			if (target.adjustHandles != null)
			{
				CurrencyData.clearList(target.adjustHandles);
			}
			else
			{
				target.adjustHandles = CurrencyData.newDefault();
			}

			count = CurrencyData.countOf(adjustHandles);

			for (index = 0; index < count; index++)
			{
				ShapeBase4 tmp = ((ShapeBase4) CurrencyData.itemAt(adjustHandles, index)).copy();
				tmp.setOwner(target);
				CurrencyData.append(target.adjustHandles, tmp, false);
			}

		}
	}


	private void copyConnectionSites(ShapeGeometry target)
	{
		int count;
		int index;
		AnglePosition anglePos;

		if (connectionSites == null)
		{
			CurrencyData.clearList(target.connectionSites);

			if (target.connectionSites != null)
			{
				target.connectionSites.release();
				target.connectionSites = null;
			}

		}
		else
		{
			// clearList runs before the null check; a missing list is then created empty.
			CurrencyData.clearList(target.connectionSites);

			if (target.connectionSites == null)
			{
				target.connectionSites = CurrencyData.newDefault();
			}

			count = CurrencyData.countOf(connectionSites);

			for (index = 0; index < count; index++)
			{
				anglePos = ((AnglePosition) CurrencyData.itemAt(connectionSites, index)).copy();
				// The copied site's context becomes the target geometry.
				anglePos.context = target;
				CurrencyData.append(target.connectionSites, anglePos, false);
			}

		}
	}

	private void copyPaths(ShapeGeometry target)
	{
		int count;
		int index;

		// There is no null case: the target's paths list, made by its constructor, is cleared and
		// refilled with path copies owned by the target.
		CurrencyData.clearList(target.paths);
		count = CurrencyData.countOf(paths);

		for (index = 0; index < count; index++)
		{
			PathGeometry pg = ((PathGeometry) CurrencyData.itemAt(paths, index)).copy();
			pg.shape = target;
			CurrencyData.append(target.paths, pg, false);
		}

	}

	private void copyTextRect(ShapeGeometry target)
	{
		// The four edges of a temporary copy are retained into the target's existing rectangle
		// before the temporary copy is released. This way the target keeps references of its own
		// after the copy's are dropped.
		EdgeInsets ei = textRect.copy();
		target.textRect.m_left = (StringValue) (ei.m_left == null ? null : ei.m_left.retain());
		target.textRect.m_top = (StringValue) (ei.m_top == null ? null : ei.m_top.retain());
		target.textRect.m_right = (StringValue) (ei.m_right == null ? null : ei.m_right.retain());
		target.textRect.m_bottom = (StringValue) (ei.m_bottom == null ? null : ei.m_bottom.retain());
		target.textRect.m_fExplicit = ei.m_fExplicit;

		ei.release();
	}


}
