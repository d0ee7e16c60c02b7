/*
 * Converts an RTF string into a ShapeGroup. parse walks the characters, building control-word
 * names and numeric parameters in local buffers and tracking braces on groupStack. The group on
 * top decides where input goes. In body, header or footer text, applyControl turns control words
 * into calls on the RtfDocumentWriter and appendText writes characters. Inside destinations such
 * as the font table, color table, picture or shape instructions, both fill parser fields instead.
 * Closing a group in handleSymbol commits what its destination collected, such as an image, a
 * floating shape or one shape property.
 */
package formula;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

@SuppressWarnings ({"UnnecessaryLocalVariable", "unchecked"})
public final class RtfParser
  {
	private static boolean isLetter (char chr)
	  {
		return ((chr >= 'A' && chr <= 'Z') || (chr >= 'a' && chr <= 'z'));
	  }

	private static boolean isDigit (char chr)
	  {
		return (chr >= '0' && chr <= '9');
	  }

	// Anything but an ASCII letter or digit, such as a space, backslash, brace or semicolon,
	// counts as a separator that can end a control word.
	private static boolean isSeparator (char chr)
	  {
		return (!isDigit (chr) && !isLetter (chr));
	  }

	// Shape collected while a shp group is open; it is reset each time that group closes.
	private final ShapeState shape = new ShapeState();
	// One reused picture buffer. \pict words and hex text fill it, and it is emitted when shppict
	// closes, or attached to the shape through the pib property.
	private final ImageData picture = new ImageData();
	// Name of the current shape property. It is started at \sp, filled by sn text and read
	// together with shapeValue when the sp group closes.
	private StringBuilder shapeName;
	// Hex text of the current picture. It is replaced by a new buffer only when \pict opens inside
	// a picture group (see isPictureGroup); while it is null, pict text is dropped.
	private StringBuilder pictHex;
	// Number from the last \f inside the font table; the name text up to the next ';' is stored
	// under it.
	private int fontIndex;
	// Set by \deff and used by \plain to look up the font table.
	private int defaultFont;
	private StringBuilder shapeValue;
	private StringBuilder fontNameBuf = new StringBuilder();
	// Color being built in the color table. Each red, green or blue word replaces one channel,
	// starting from opaque black.
	private int currentColor;
	// Number of \cell words since the last \trowd; it selects the cell that receives characters
	// written in table mode.
	private int cellIndex = 0;
	// One SectionProperties per open brace. The root is pushed on the first '{', and the top of
	// the stack is the current group.
	private Stack groupStack = new Stack();
	private HashMap fontTable = new HashMap();
	// Colors in color-table order, so index n is the color that cf, cb, highlight or brdrcf with
	// parameter n refers to.
	private List colorTable = new ArrayList();
	private RtfDocumentWriter output = new RtfDocumentWriter();
	// Null until the first \trowd, so cellx, trgaph and trrh words before it are ignored.
	private RowFormat currentRow;

	// Reads the two hex digits at index and index + 1 as one byte, high digit first; for "4F" that
	// is 4 << 4 | 15 = 79.
	private static int parseHexByte (int index, String str)
	  {
		return (Character.digit (str.charAt (index), 16) << 4 | Character.digit (str.charAt (index + 1), 16));
	  }

	// A space after a control word is its delimiter and is consumed. Any other character is passed
	// on to handleSymbol.
	private boolean endsControlWord (char c)
	  {
		return c != ' ' && handleSymbol (c);
	  }

	// Handles one character outside a control word. It returns true only for a backslash, which
	// tells the caller that the next character begins an escape.
	private boolean handleSymbol (char c)
	  {
		boolean escaped = false;
		SectionProperties group;
		switch (c)
		  {
			// The new group is built from the enclosing one. The writer's state is saved only when
			// the enclosing group is body text.
			case '{' ->
			  {
				group = (SectionProperties) groupStack.peek();
				groupStack.push (new SectionProperties (group));
				if (group.isDefaultText())
				  {
					output.pushState();
				  }
			  }
			case '}' ->
			  {
				// The popped group decides the handling. Body text restores the writer state, a
				// header or footer ends its frame, and a named destination commits its data to the
				// enclosing group.
				group = (SectionProperties) groupStack.pop();
				if (group.isDefaultText())
				  {
					output.popState();
				  }
				else
				  {
					if (group.isHeaderOrFooter)
					  {
						output.popState();
						// The frame is ended only when the enclosing group is not itself a header
						// or footer group, so nested groups inside a header only restore state.
						if (!group.parent.isHeaderOrFooter)
						  {
							output.endFrame();
						  }
					  }
					else
					  {
						String groupName = group.name;
						group = group.parent;
						if (group.isDefaultText())
						  {
							switch (groupName)
							  {
								// A floating shape is emitted only if a pib property attached a
								// picture; otherwise the collected shape data is discarded.
								case "shp" ->
								  {
									if (shape.pict != null)
									  {
										decodeHexData();
										output.insertFloatingObject (shape);
									  }
									// shape.pict is the parser's own picture object (attached
									// under pib), so reset also clears that buffer before the next
									// shape.
									shape.reset();
								  }
								// Standalone picture: its hex text becomes bytes, the image is
								// inserted, and the buffer is cleared for the next one.
								case "shppict" ->
								  {
									decodeHexData();
									output.insertImage (picture);
									picture.clear();
								  }
							  }
						  }
						else
						  {
							// Closing an sp group inside shpinst commits one name/value pair
							// gathered from its sn and sv groups.
							if (groupName.equals ("sp"))
							  {
								switch (group.name)
								  {
									case "shpinst" ->
									  {
										String key = shapeName.toString();
										String value = shapeValue.toString();
										// pib carries a picture rather than text. The shared
										// picture object is attached here, and its hex is decoded
										// when the shp group closes.
										if (key.equals ("pib"))
										  {
											shape.pict = picture;
										  }
										else
										  {
											shape.applyProperty (new ShapeProperty (key, value));
										  }
									  }
								  }
							  }
						  }
					  }
				  }
			  }
			case '\\' ->
			  {
				escaped = true;
			  }
			// Carriage returns and '\016' are dropped. A newline falls through to appendText,
			// which is why decodeHexData removes newlines from picture hex.
			case '\r', '\016' ->
			  {
			  }
			default ->
			  {
				appendText (c);
			  }
		  }
		return escaped;
	  }

	private void decodeHexData ()
	  {
		// Newlines are removed, each pair of hex digits becomes one byte, and an odd trailing
		// digit is dropped; "0a1b" gives the bytes 10 and 27. With no picture text the result is
		// an empty array.
		String picData = pictHex == null ? "" : pictHex.toString().replace ("\n", "");
		picture.data = new byte[picData.length() / 2];
		for (int i = 0; i < picture.data.length; i++)
		  {
			picture.data[i] = (byte) parseHexByte (i * 2, picData);
		  }
	  }

	private void applyControl (StyleSpec spec)
	  {

		SectionProperties current = (SectionProperties) groupStack.peek();
		if (spec.style != null)
		  {
			switch (spec.style.key)
			  {
				case "u" ->
				  {
					appendText ((char) (spec.level >= 0 ? spec.level : spec.level + 65536));
				  }

			  }

			// A word that starts a destination names the current group, and the tables or buffers
			// that destination fills are emptied here before its content arrives.
			if (spec.isFlagged())
			  {
				current.setName (spec.style.key);
				switch (spec.style.key) // initialize on begin
				  {
					case "fonttbl" ->
					  {
						fontTable.clear();
					  }
					case "colortbl" ->
					  {
						currentColor = 0xff000000; // is black
						colorTable.clear();
					  }
					case "pict" ->
					  {
						if (isPictureGroup (current.parent))
						  {
							pictHex = new StringBuilder();
							picture.clear();
						  }
					  }
					case "sp" ->
					  {
						shapeName = new StringBuilder();
						shapeValue = new StringBuilder();
					  }
				  }
			  }
			if (current.isDefaultText() || current.isHeaderOrFooter)
			  {
				// This works in two steps: each known key maps to a command number, and the switch
				// below acts on that number. Unknown words map to -1, which matches no case and is
				// ignored.
				int command = switch (spec.style.key)
				  {
					case "par" -> 6;
					case "line" -> 0;
					case "tx" -> 2;
					case "tab" -> 1;
					case "row" -> 88;
					case "cell" -> 87;
					case "pard" -> 7;
					case "intbl" -> 89;
					case "sbknone" -> 43;
					case "sbkcol" -> 44;
					case "sbkpage" -> 45;
					case "sbkeven" -> 46;
					case "sbkodd" -> 47;
					case "cols" -> 48;
					case "colsx" -> 49;
					case "colno" -> 50;
					case "colsr" -> 51;
					case "colw" -> 52;
					case "column" -> 53;
					case "linebetcol" -> 54;
					case "sb" -> 55;
					case "sa" -> 56;
					case "afs" -> 57;
					case "pnfs" -> 58;
					case "fs" -> 59;
					case "deff" -> 60;
					case "f" -> 61;
					case "i" -> 62;
					case "b" -> 63;
					case "strike" -> 64;
					case "highlight" -> 65;
					case "ul" -> 66;
					case "uld" -> 67;
					case "uldashd" -> 68;
					case "uldashdd" -> 69;
					case "uldb" -> 70;
					case "ulhwave" -> 71;
					case "ulnone" -> 72;
					case "v" -> 73;
					case "cf" -> 74;
					case "cb" -> 75;
					case "plain" -> 76;
					case "trowd" -> 77;
					case "cellx" -> 78;
					case "trgaph" -> 79;
					case "trleft" -> 80;
					case "trql" -> 81;
					case "trqr" -> 82;
					case "trqc" -> 83;
					case "trrh" -> 84;
					case "trhdr" -> 85;
					case "trkeep" -> 86;
					case "brdrcf" -> 31;
					case "brdrt" -> 24;
					case "brdrb" -> 25;
					case "brdrl" -> 26;
					case "brdrr" -> 27;
					case "brdrs" -> 28;
					case "brdrw" -> 29;
					case "brsp" -> 30;
					case "ql" -> 22;
					case "qr" -> 23;
					case "qc" -> 20;
					case "qj" -> 21;
					case "fi" -> 17;
					case "li" -> 18;
					case "ri" -> 19;
					case "bullet" -> 8;
					case "lquote" -> 10;
					case "rquote" -> 9;
					case "ldblquote" -> 11;
					case "rdblquote" -> 12;
					case "endash" -> 13;
					case "emdash" -> 14;
					case "page" -> 15;
					case "pagebb" -> 16;
					case "sectd" -> 41;
					case "sect" -> 40;
					case "nosupersub" -> 5;
					case "super" -> 4;
					case "sub" -> 3;
					case "paperh" -> 32;
					case "paperw" -> 33;
					case "margt" -> 34;
					case "margb" -> 35;
					case "margl" -> 36;
					case "margr" -> 37;
					case "headery" -> 38;
					case "footery" -> 39;
					case "endnhere" -> 42;
					case "header" -> 90;
					case "headerr" -> 91;
					case "headerl" -> 93;
					case "headerf" -> 92;
					case "footer" -> 94;
					case "footerr" -> 95;
					case "footerl" -> 97;
					case "footerf" -> 96;
					default -> -1;
				  };
				switch (command)
				  {
					case 0 -> // line
					  {
						output.appendLineSeparator();
					  }
					case 1 -> // tab
					  {
						output.appendTab();
					  }
					case 2 ->
					  {
						output.addTabStop (spec.level);
					  }
					case 3 -> // sub
					  {
						output.setSubscript (spec.isPrimary());
					  }
					case 4 -> // super
					  {
						output.setSuperscript (spec.isPrimary());
					  }
					case 5 -> // no super-sub
					  {
						output.setSubscript (false);
						output.setSuperscript (false);
					  }
					case 6 -> // par
					  {
						output.appendParagraphBreak();
					  }
					case 7 -> // pard
					  {
						output.resetParagraph();
						// \pard also ends table mode, so following text goes to the paragraph
						// again until \intbl.
						current.enabled = false;
					  }
					case 8 ->
					  {
						output.appendChar ('\u2022');
					  } // bullet
					case 9 -> // rquote
					  {
						output.appendChar ('\u2019');
					  }
					case 10 -> // lquote
					  {
						output.appendChar ('\u2018');
					  }
					case 11 -> // ldblquote
					  {
						output.appendChar ('\u2036');
					  }
					case 12 -> // rdblquote
					  {
						output.appendChar ('\u02dd');
					  }
					case 13 -> // endash
					  {
						output.appendChar ('\u2013');
					  }
					case 14 -> // emdash
					  {
						output.appendChar ('\u2014');
					  }
					case 15 -> // page
					  {
						output.insertSectionBreak();
					  }
					case 16 -> // pagebb
					  {
						output.insertSectionBreak();
					  }
					case 17 -> // fi
					  {
						output.setFirstLineIndent (spec.level);
					  }
					case 18 -> // li, not supported
					  {
					  }
					case 19 -> // ri, not supported
					  {
					  }
					case 20 -> // qc
					  {
						output.alignCenter();
					  }
					case 21 -> // qj
					  {
						output.alignJustified();
					  }
					case 22 -> // ql
					  {
						output.alignLeft();
					  }
					case 23 -> // qr
					  {
						output.alignRight();
					  }
					case 24 -> // brdrt
					  {
						output.applyListStyle1();
					  }
					case 25 -> // brdrb
					  {
						output.applyListStyle2();
					  }
					case 26 -> // brdrl
					  {
						output.applyListStyle3();
					  }
					case 27 -> // brdrr
					  {
						output.applyListStyle4();
					  }
					case 28 -> // brdrs
					  {
						output.setSingleLineSpacing();
					  }
					case 29 -> // brdrw
					  {
						output.setListIndent (spec.level);
					  }
					case 30 -> // brsp
					  {
						output.setListTextIndent (spec.level);
					  }
					case 31 -> // brdrcf
					  {
						// Color words carry an index into colorTable, and an index outside the
						// table skips the call.
						if (spec.level >= 0 && spec.level < colorTable.size())
						  {
							output.setListColor ((int) colorTable.get (spec.level));
						  }
					  }
					case 32 -> // paperh
					  {
						output.setPageHeight (spec.level);
					  }
					case 33 -> // paperw
					  {
						output.setPageWidth (spec.level);
					  }
					case 34 ->
					  {
					  } // margt
					case 35 -> // margb
					  {
					  }
					case 36 -> // margl
					  {
						output.setLeftMargin (spec.level);
					  }
					case 37 -> // margr
					  {
						output.setRightMargin (spec.level);
					  }
					case 38 -> // headery
					  {
						output.setHeaderPosition (spec.level);
					  }
					case 39 -> // footery
					  {
						output.setFooterPosition (spec.level);
					  }
					case 40 -> // sect
					  {
						output.insertSectionBreakType();
					  }
					case 41 -> // sectd
					  {
						output.applySectionLayout();
					  }
					case 42 ->
					  {
					  } // endnhere
					case 43 -> // no section break
					  {
						output.setContinuousBreak();
					  }
					case 44 -> // sbkcol
					  {
						output.setNewColumnBreak();
					  }
					case 45 -> // sbkpage
					  {
						output.setNewPageBreak();
					  }
					case 46 -> // sbkeven
					  {
						output.setEvenPageBreak();
					  }
					case 47 -> // sbkodd
					  {
						output.setOddPageBreak();
					  }
					case 48 -> // cols
					  {
						output.setColumns (spec.level);
					  }
					case 49 -> // not supported
					  {
					  }
					case 50 -> // not supported
					  {
					  }
					case 51 -> // not supported
					  {
					  }
					case 52 -> // not supported
					  {
					  }
					case 53 -> // column
					  {
						output.insertColumnBreak();
					  }
					case 54 -> // not supported
					  {
					  }
					case 55 ->
					  {
						output.setSpaceBefore (spec.level);
					  } // sb
					case 56 ->
					  {
						output.setSpaceAfter (spec.level);
					  } // sa
					case 57, 58, 59 ->
					  {
						// Font sizes come in half-points and are halved with integer division, so
						// \fs23 becomes 11.0.
						output.setFontSize ((float) (spec.level / 2));
					  } // afs, pnfs, fs
					case 60 -> // deff
					  {
						defaultFont = spec.level;
					  }
					case 61 -> // f
					  {
						// Only numbers below the table's size are looked up, so a font stored
						// under a higher number is skipped.
						if (spec.level >= 0 && spec.level < fontTable.size())
						  {
							output.appendString ((String) fontTable.get (spec.level));
						  }
					  }
					case 62 ->
					  {
						output.setItalic (spec.isPrimary());
					  } // i
					case 63 ->
					  {
						output.setBold (spec.isPrimary());
					  } // b
					case 64 ->
					  {
						output.setUnderline (spec.isPrimary());
					  } // strike
					case 65 -> // highlight
					  {
						if (spec.level >= 0 && spec.level < colorTable.size())
						  {
							output.setCharBackground ((int) colorTable.get (spec.level));
						  }
					  }
					case 66, 67, 68, 69, 70, 71 ->
					  {
						output.setStrike (spec.isPrimary());
					  } // ul, uld, uldashd, uldashdd, uldb, ulhwave
					case 72 -> // ulnone
					  {
						output.setStrike (false);
					  }
					case 73 ->
					  {
						output.setHidden (spec.isPrimary());
					  } // v
					case 74 -> // cf
					  {
						if (spec.level >= 0 && spec.level < colorTable.size())
						  {
							output.setCharColor ((int) colorTable.get (spec.level));
						  }
					  }
					case 75 -> // cb
					  {
						if (spec.level >= 0 && spec.level < colorTable.size())
						  {
							output.setParagraphStyle ((int) colorTable.get (spec.level));
						  }
					  }
					case 76 -> // plain
					  {
						output.clearFormatting();
						// After character formatting is cleared, the \deff font is looked up under
						// the same range rule as \f.
						if (defaultFont >= 0 && defaultFont < fontTable.size())
						  {
							output.appendString ((String) fontTable.get (defaultFont));
						  }
					  }
					case 77 ->
					  { // trowd
						// The previous row is passed to insertTable. It is then replaced by a
						// fresh row with one data row, no cells and opaque black color, and the
						// cell count restarts at zero.
						output.insertTable (currentRow);
						cellIndex = 0;
						currentRow = new RowFormat();
						currentRow.headerRows = 0;
						currentRow.dataRows = 1;
						currentRow.splitColumns = 0;
						currentRow.footerRows = 0;
						currentRow.extraCount = 0;
						currentRow.color = 0xff000000;
					  }
					case 78 -> // cellx
					  {
						if (currentRow != null)
						  {
							// Each \cellx adds a right boundary and raises the count that getEnd
							// adds to splitColumns.
							currentRow.addCellBound (spec.level);
						  }
					  }
					case 79 -> // trgaph
					  {
						if (currentRow != null)
						  {
							currentRow.padding = spec.level;
						  }
					  }
					case 80 ->
					  {
					  } // trleft
					case 81 ->
					  {
					  } // trql
					case 82 ->
					  {
					  } // trqr
					case 83 ->
					  {
					  } // trqc
					case 84 -> // trrh
					  {
						if (currentRow != null)
						  {
							currentRow.height = spec.level;
						  }
					  }
					case 85 -> // trhdr
					  {
					  }
					case 86 -> // trkeep
					  {
					  }
					case 87 -> // cell
					  {
						// Following table text moves to the next cell; \trowd resets the count to
						// zero.
						++cellIndex;
					  }
					case 88 -> // row
					  {
						output.insertTable (currentRow);
					  }
					case 89 -> // intbl
					  {
						// Turns on table mode for this group, so appendText sends characters to
						// the cell numbered by cellIndex.
						current.enabled = true;
					  }
					case 90 -> // header
					  {
						output.beginHeader (HeaderFooterType.ALL);
					  }
					case 91 -> // headerr
					  {
						output.beginHeader (HeaderFooterType.RIGHT);
					  }
					case 92 -> // headerf
					  {
						output.beginHeader (HeaderFooterType.FIRST);
					  }
					case 93 -> // headerl
					  {
						output.beginHeader (HeaderFooterType.LEFT);
					  }
					case 94 -> // footer
					  {
						output.beginFooter (HeaderFooterType.ALL);
					  }
					case 95 -> // footerr
					  {
						output.beginFooter (HeaderFooterType.RIGHT);
					  }
					case 96 -> // footerf
					  {
						output.beginFooter (HeaderFooterType.FIRST);
					  }
					case 97 -> // footerl
					  {
						output.beginFooter (HeaderFooterType.LEFT);
					  }
				  }
			  }
			else
			  {
				switch (current.name)
				  {
					// After \*, the group takes the name of the next control word. For example,
					// \*\shpinst makes a shpinst group whose later words reach applyShape.
					case "*" ->
					  {
						current.setName (spec.style.key);
					  }
					case "fonttbl" ->
					  {
						applyFont (spec);
					  }
					case "colortbl" ->
					  {
						applyColor (spec);
					  }
					case "stylesheet" ->
					  {
						applyStylesheet (spec);
					  }
					case "pict" ->
					  {
						// Picture words count only in the same picture groups that collect hex
						// text.
						if (isPictureGroup (current.parent))
						  {
							applyPicture (spec);
						  }
					  }
					case "shpinst" ->
					  {
						applyShape (spec);
					  }
				  }
			  }
		  }
	  }

	// Copies the shape's position, anchor flags and wrap mode from words inside shpinst into
	// shape. The listed words without a body are accepted and have no effect.
	private void applyShape (StyleSpec spec)
	  {
		switch (spec.style.key)
		  {
			case "sp" ->
			  {
				shapeValue = new StringBuilder();
				shapeName = new StringBuilder();
			  }
			case "shpleft" ->
			  {
				shape.left = spec.level;
			  }
			case "shptop" ->
			  {
				shape.top = spec.level;
			  }
			case "shpright" ->
			  {
				shape.right = spec.level;
			  }
			case "shpbottom" ->
			  {
				shape.bottom = spec.level;
			  }
			case "shpbxignore" ->
			  {
				shape.ignoreBxFlag = true;
			  }
			case "shpbxcolumn" ->
			  {
				shape.bxColumn = true;
			  }
			case "shpbxmargin" ->
			  {
				shape.bxMargin = true;
			  }
			case "shpbxpage" ->
			  {
				shape.bxPage = true;
			  }
			case "shpbyignore" ->
			  {
				shape.ignoreByFlag = true;
			  }
			case "shpbypage" ->
			  {
				shape.byFlag = true;
			  }
			case "shpbymargin" ->
			  {
				shape.byFlag = true;
			  }
			case "shpbypara" ->
			  {
				shape.byFlag = true;
			  }
			case "shpwr" ->
			  {
				shape.wrap = spec.level;
			  }
			case "shpfhdr",
					"shpwrk",
					"shplid",
					"shpfblwtxt",
					"sphz" ->
					{
					}
		  }
	  }

	// Stores the scale, goal size and image type of the current picture. Natural size, crop and
	// bliptag words are accepted without effect.
	private void applyPicture (StyleSpec spec)
	  {
		switch (spec.style.key)
		  {
			case "picscalex" -> // scale
			  {
				picture.scaleX = spec.level;
			  }
			case "picscaley" ->
			  {
				picture.scaleY = spec.level;
			  }
			case "picw",
					"pich" -> // natural size
					{
					}
			case "picwgoal" -> // desired size
			  {
				picture.widthGoal = spec.level;
			  }
			case "pichgoal" ->
			  {
				picture.heightGoal = spec.level;
			  }
			case "piccropl",
					"piccropt",
					"piccropr",
					"piccropb" -> // crop
					{
					}
			case "pngblip" ->
			  {
				picture.type = ImageType._it_png;
			  }
			case "jpegblip" ->
			  {
				picture.type = ImageType._it_jpeg;
			  }
			case "emfblip" ->
			  {
				picture.type = ImageType._it_emf;
			  }
			case "bliptag" -> // identifier
			  {
			  }
		  }
	  }

	// Inside the font table only \f matters; it selects the number under which the following name
	// is stored.
	private void applyFont (StyleSpec spec)
	  {
		switch (spec.style.key)
		  {
			case "f" ->
			  {
				fontIndex = spec.level;
			  }
		  }
	  }

	private void applyColor (StyleSpec spec)
	  {
		// Channel values are clamped to 0..255, so \red300 stores 255 and \red-5 stores 0.
		int level = Math.min (spec.level, 255);
		level = Math.max (0, level);

		switch (spec.style.key)
		  {
			case "red" ->
			  {
				currentColor = Color.rgb (level, Color.green (currentColor), Color.blue (currentColor));
			  }
			case "blue" ->
			  {
				currentColor = Color.rgb (Color.red (currentColor), Color.green (currentColor), level);
			  }
			case "green" ->
			  {
				currentColor = Color.rgb (Color.red (currentColor), level, Color.blue (currentColor));
			  }
		  }
	  }

	// Style-sheet words are accepted without effect.
	private static void applyStylesheet (StyleSpec spec)
	  {
		switch (spec.style.key)
		  {
			case "s" ->
			  {
			  }
		  }
	  }

	// Routes one text character. In body, header or footer text it goes to the writer, or into the
	// current cell in table mode. Inside a destination it feeds that destination's buffer, and
	// characters in other destinations are dropped.
	private void appendText (char c)
	  {

		SectionProperties current = (SectionProperties) groupStack.peek();
		if (current.isDefaultText() || current.isHeaderOrFooter)
		  {
			if (current.enabled)
			  {
				output.appendToLine (cellIndex, c);
			  }
			else
			  {
				output.appendChar (c);
			  }
		  }
		else
		  {
			switch (current.name)
			  {
				case "fonttbl" ->
				  {
					// ';' ends a font entry: the collected name is stored under fontIndex and the
					// buffer restarts, so "\f2 Mono;" maps 2 to "Mono".
					if (c == ';')
					  {
						fontTable.put (fontIndex, fontNameBuf.toString());
						fontNameBuf = new StringBuilder();
					  }
					else
					  {
						fontNameBuf.append (c);
					  }
				  }
				case "colortbl" ->
				  {
					// ';' closes a color entry and resets to opaque black, so
					// "\red255\green0\blue0;" appends pure red and a bare ';' appends black.
					if (c == ';')
					  {
						colorTable.add (currentColor);
						currentColor = 0xff000000;
					  }
				  }
				case "pict" -> // picture data
				  {
					if (pictHex != null)
					  {
						pictHex.append (c);
					  }
				  }
				case "sn" -> // shape property name
				  {
					shapeName.append (c);
				  }
				case "sv" -> // shape property value
				  {
					shapeValue.append (c);
				  }
			  }
		  }
	  }

	// Scans the input once. name, level and the boolean flags hold the state of a control word
	// that may span many characters. The result is what the writer builds from everything applied.
	public ShapeGroup parse (String rtf)
	  {
		groupStack.clear();
		fontTable.clear();
		defaultFont = 0;

		int hexlen = 0;
		boolean skipping = false;
		boolean isClassChar = false;
		boolean hasEscape = false;
		boolean hasLevel = false;
		StringBuilder name = new StringBuilder (32);
		StringBuilder level = new StringBuilder (11);

		int length = rtf.length();
		for (int i = 0; i < length; i++)
		  {
			char c = rtf.charAt (i);
			// Characters before the first '{' are ignored; that brace creates the root group.
			if (groupStack.isEmpty())
			  {
				if (c == '{')
				  {
					groupStack.push (new SectionProperties());
					output.pushState();
				  }
			  }
			else
			  {
				// After \binN the next N characters are skipped as raw data. With the delimiter at
				// p, i becomes p + N and the loop resumes at p + N + 1. If fewer than N characters
				// remain, parsing stops, and a zero count skips nothing.
				if (skipping && hexlen > 0)
				  {
					if (hexlen > length - i)
					  {
						break;
					  }
					else
					  {
						i += hexlen - 1;
						skipping = false;
					  }
				  }
				else
					if (hasEscape || isClassChar)
					  {
						// A non-letter right after a backslash is a control symbol, handled here
						// in one character.
						if (hasEscape && !isLetter (c))
						  {
							switch (c)
							  {
								case '\n' ->
								  {
									output.appendLineSeparator();
									hasEscape = false;
								  }
								case '\'' ->
								  {
									// \'hh inserts the byte hh as one character; for example, \'e9
									// gives character 233. The index then jumps past both digits,
									// and the next character is handled at once as a delimiter,
									// symbol or text. If the input ends first, the loop ends.
									if (i + 2 < length)
									  {
										appendText ((char) parseHexByte (i + 1, rtf));
									  }
									if (i + 3 < length)
									  {
										i += 3;
										hasEscape = endsControlWord (rtf.charAt (i));
									  }
									else
									  {
										i = length;
										hasEscape = false;
									  }
								  }
								case '-' ->
								  {
									hasEscape = false;
								  }// soft-hyphen
								case '\\', '{', '}' ->
								  {
									appendText (c);
									hasEscape = false;
								  }
								case '~' ->
								  {
									output.appendChar ('\u00a0');
									hasEscape = false;
								  }// non-breaking space
								case '_' ->
								  {
									output.appendChar ('-');
									hasEscape = false;
								  }// non-breaking hyphen
								case ':' ->
								  {
									hasEscape = false;
								  } // optional sub-entry
								// Marks the group as an optional destination; applyControl then
								// renames it after the next word.
								case '*' ->
								  {
									((SectionProperties) groupStack.peek()).setName ("*");
									hasEscape = false;
								  }// optional destination
								default ->
								  {
									hasEscape = false;
								  }
							  }
						  }
						else
							if (isLetter (c))
							  {
								// Letters build the control word's name, up to 32 of them.
								if (name.length() < 32)
								  {
									name.append (c);
								  }
								else
								  {
									// Overlong names are discarded.
									name.delete (0, name.length());
									level.delete (0, level.length());
								  }
								hasEscape = false;
								isClassChar = true;
							  }
							else
								if (c == '-' || isDigit (c))
								  {
									// A digit or minus sign after the name starts the numeric
									// parameter, so \li-720 gives the level -720.
									hasEscape = false;
									isClassChar = false;
									hasLevel = true;
									level.append (c);
								  }
								else
									if (isSeparator (c))
									  {
										// A name with no parameter is applied as soon as a
										// separator ends it.
										StyleSpec spec = new StyleSpec (name.toString());
										applyControl (spec);

										name.delete (0, name.length());
										isClassChar = false;
										hasEscape = endsControlWord (c);
									  }
					  }
					else
						if (hasLevel)
						  {
							// reading the numeric parameter of a control word
							if (isDigit (c))
							  {
								if (level.length() < 11)
								  {
									level.append (c);
								  }
								else
								  {
									name.delete (0, name.length());
									level.delete (0, level.length());
								  }
							  }
							else
								if (!isLetter (c) && !isSeparator (c))
								  {
									name.delete (0, name.length());
									level.delete (0, level.length());
								  }
								else
								  {
									// A letter or separator ends the parameter. The word is
									// applied with its number, and the ending character is then
									// handled as a delimiter, symbol or text unless the word was
									// \bin.
									String controlName = name.toString();
									StyleSpec spec = new StyleSpec (controlName, Integer.valueOf (level.toString()));
									applyControl (spec);

									// \bin's parameter is a byte count. The characters that follow
									// are skipped by the branch at the top of the loop instead of
									// being parsed.
									skipping = controlName.equals ("bin");
									if (skipping)
									  {
										hasEscape = false;
										hexlen = spec.level;
									  }
									else
									  {
										hasEscape = endsControlWord (c);
									  }

									name.delete (0, name.length());
									level.delete (0, level.length());
									isClassChar = false;
									hasLevel = false;
								  }
						  }
						else
						  {
							// Outside any control word, each character is a symbol or text.
							hasEscape = handleSymbol (c);
						  }
			  }
		  }
		return output.finishDocument();
	  }

	// True for shppict, or for an sv group inside sp, where a picture is the value of a shape
	// property such as pib.
	private static boolean isPictureGroup (SectionProperties group)
	  {
		return (group.matchesName ("shppict") || (group.matchesName ("sv") && group.parent.matchesName ("sp")));
	  }

  }
