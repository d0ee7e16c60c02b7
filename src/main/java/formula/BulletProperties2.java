/*
 * Bullet or numbering settings for one list level: a numbering kind, bullet character, font,
 * colour, relative size and follow-text options. Setters also set bits in the inherited flags (128
 * for the font choice, 256 for size, 512 for the character, 1024 for colour), and resolveRef reads
 * those bits to build the character style for drawing the bullet from the owning text's style.
 * numType maps the kind to none, bulleted or numbered, and textColor gives the symbol to draw.
 */
package formula;

public final class BulletProperties2 extends BulletProperties {
	public PageNumberType type;
	public StringValue font;
	public boolean followTextColor;
	public boolean followTextFont;

	private double relativeSize;
	private boolean relativeSizeIsPercent;
	public StringValue character;
	public int colorValue;

	public BulletProperties2 () {
		this.type = PageNumberType._plt_undefined;
		this.font = null;
		this.followTextColor = false;
		this.followTextFont = false;
		this.relativeSize = 0.0;
		this.relativeSizeIsPercent = false;
		this.character = null;
		// colorValue is applied in resolveRef only after setColor has set bit 1024.
		this.colorValue = -256;
	}

	@Override
	public final void onReleased () {
		if(this.font != null) {
			this.font.release ();
			this.font = null;
		}
		if(this.character != null) {
			this.character.release ();
			this.character = null;
		}
	}

	@Override
	public final BulletProperties newInstance () {
		BulletProperties ret;

		ret = new BulletProperties2 ();
		return ret;
	}

	@Override
	public final void copyInto (BulletProperties u) {
		super.copyInto (u);
		BulletProperties2 u2;

		u2 = (BulletProperties2)u;
		u2.type = this.type;
		u2.font = CurrencyData.copyString (font, false, TriBool._invalid_bool);
		u2.followTextColor = this.followTextColor;
		u2.followTextFont = this.followTextFont;
		u2.relativeSize = this.relativeSize;
		u2.relativeSizeIsPercent = this.relativeSizeIsPercent;
		u2.character = CurrencyData.copyString (character, false, TriBool._invalid_bool);
		u2.colorValue = this.colorValue;
	}

	@Override
	public final boolean sameAs (BulletProperties u) {
		boolean ret;
		BulletProperties2 u2;

		ret = super.sameAs (u);
		u2 = (BulletProperties2)u;
		ret = ret && this.type == u2.type;
		if(ret) {
			// Only one font criterion is compared: follow-colour, then follow-font, then the font
			// name ignoring case, so this side's font name is not compared when either follow
			// option is set.
			if(this.followTextColor) {
				ret = u2.followTextColor;
			}
			else if(this.followTextFont) {
				ret = u2.followTextFont;
			}
			else {
				ret = CurrencyData.equalsIgnoreCase3 (font, u2.font);
			}
		}
		ret = ret && this.relativeSize == u2.relativeSize;
		ret = ret && this.relativeSizeIsPercent == u2.relativeSizeIsPercent;
		ret = ret && CurrencyData.equalsIgnoreCase3 (character, u2.character);
		ret = ret && this.colorValue == u2.colorValue;
		return ret;
	}

	@Override
	public final boolean sameFont (BulletProperties u) {
		boolean ret;
		BulletProperties2 u2;

		u2 = (BulletProperties2)u;
		// Fonts count as the same whenever the numbering kinds match; the font name and follow
		// options are not compared here.
		ret = this.type == u2.type;
		return ret;
	}

	@Override
	public final BulletType numType () {
		BulletType ret;

		ret = BulletType._pls_none;
		// None and undefined both mean no list; every kind other than bullet counts as numbered.
		if(this.type == PageNumberType._plt_none || this.type == PageNumberType._plt_undefined) {
			ret = BulletType._pls_none;
		}
		else if(this.type == PageNumberType._plt_bullet) {
			ret = BulletType._pls_bulleted;
		}
		else {
			ret = BulletType._pls_numbered;
		}
		return ret;
	}

	@Override
	public final StringValue textColor () {
		StringValue ret;

		ret = null;
		if(this.type == PageNumberType._plt_undefined) {
			ret = null;
		}
		else if(this.type == PageNumberType._plt_none) {
			ret = null;
		}
		else if(this.type == PageNumberType._plt_bullet) {
			ret = this.character;
		}
		else {
			// Numbered kinds return a new "%%" string in place of a character; bullets return the
			// stored character, which may be null.
			ret = new StringValue ("%%");
		}
		return ret;
	}

	@Override
	public final CharStyle resolveRef (CharStyle own) {
		CharStyle ret;
		boolean isWingdings;

		ret = null;
		if(this.type == PageNumberType._plt_undefined) {
			ret = null;
		}
		else if(this.type == PageNumberType._plt_none) {
			ret = null;
		}
		else {
			isWingdings = false;
			// The two circled-number kinds need a style naming the Wingdings font.
			if(this.type == PageNumberType._plt_circleNumWdBlackPlain || this.type == PageNumberType._plt_circleNumWdWhitePlain) {
				isWingdings = true;
			}
			// A style is built only for the Wingdings kinds or when any of bits 128, 256 or 1024
			// is set (1408 = 128 + 256 + 1024); otherwise null is returned.
			if(isWingdings || (this.flags & 1408) != 0) {
				ret = new CharStyle ();
				if(isWingdings) {
					ret.setFontName (new StringValue ("Wingdings"));
				}
				else if(this.type != PageNumberType._plt_bullet) {
					if(own.isOwnShadingSet ()) {
						ret.setOwnShading (true);
					}
					else if(own.isBaseShadingSet ()) {
						ret.setBaseShading (true);
					}
					else {
						ret.setFontName (own.getFontNameOrDefault ());
					}
				}
				else if((this.flags & 128) == 0) {
					if(own.isOwnShadingSet ()) {
						ret.setOwnShading (true);
					}
					else if(own.isBaseShadingSet ()) {
						ret.setBaseShading (true);
					}
					else {
						ret.setFontName (own.getFontNameOrDefault ());
					}
				}
				else {
					if(this.followTextColor) {
						ret.setOwnShading (true);
					}
					else if(this.followTextFont) {
						ret.setBaseShading (true);
					}
					else if(this.font != null) {
						if(this.followTextColor) {
							ret.setOwnShading (true);
						}
						else if(this.followTextFont) {
							ret.setBaseShading (true);
						}
						else {
							ret.setFontName (this.font);
						}
					}
				}
				if((this.flags & 256) != 0) {
					// A percent size scales the owner's scale; e.g. relativeSize 0.8 with an owner
					// scale of 1.5 gives 1.2, while a plain size replaces the scale outright.
					if(this.relativeSizeIsPercent) {
						ret.setFontScale (this.relativeSize * own.getFontScale ());
					}
					else {
						ret.setFontScale (this.relativeSize);
					}
				}
				else {
					ret.setFontScale (own.getFontScale ());
				}
				// Without bit 1024 the bullet takes the owner's text colour.
				if((this.flags & 1024) != 0) {
					ret.setTextColorValue (this.colorValue);
				}
				else {
					ret.setTextColor (own.getTextColor ());
				}
			}
		}
		return ret;
	}

	public final void setBulletType (BulletType t) {
		switch(t) {
			case _pls_none:
				this.type = PageNumberType._plt_none;
				break;
			case _pls_bulleted:
				this.type = PageNumberType._plt_bullet;
				// Choosing bulleted also sets a default bullet character and the Arial font, which
				// set bits 512 and 128.
				setCharacter (new StringValue ("•"));
				setFont (new StringValue ("Arial"));
				break;
			case _pls_numbered:
				this.type = PageNumberType._plt_arabicPeriod;
				break;
		}
	}

	public final void setFollowTextColor (boolean followTextColor) {
		// Turns follow-colour on and follow-font off and drops any explicit font, keeping the
		// three font choices exclusive; bit 128 marks that a choice was made.
		this.followTextColor = true;
		this.flags |= 128;
		this.followTextFont = false;
		if(this.font != null) {
			this.font.release ();
			this.font = null;
		}
	}

	public final void setFollowTextFont (boolean followTextFont) {
		this.followTextFont = true;
		this.flags |= 128;
		this.followTextColor = false;
		if(this.font != null) {
			this.font.release ();
			this.font = null;
		}
	}

	public final void setFont (StringValue Font) {
		// Naming a font clears both follow options; the same-object check avoids releasing a
		// string before retaining it.
		this.flags |= 128;
		this.followTextColor = false;
		this.followTextFont = false;
		if(Font != this.font) {
			if(this.font != null) {
				this.font.release ();
				this.font = null;
			}
			this.font = (StringValue)((Font != null) ? Font.retain () : null);
		}
	}

	public final double getRelativeSize (FlagHolder relative_size_percent) {
		double ret;

		relative_size_percent.enabled = this.relativeSizeIsPercent;
		ret = this.relativeSize;
		return ret;
	}

	public final void setRelativeSize (double size, boolean isPercent) {
		this.flags |= 256;
		this.relativeSize = size;
		this.relativeSizeIsPercent = isPercent;
	}

	public final void setCharacter (StringValue Character) {
		int charLength;
		TextBuffer char2;

		this.flags |= 512;
		if(Character != null) {
			charLength = CurrencyData.lengthOrZero (Character);
		}
		else {
			charLength = 0;
		}
		// Longer strings are cut to their first character by removing the rest from index 1; e.g.
		// length 3 removes 2 characters.
		if(charLength > 1) {
			char2 = CurrencyData.newBuilderFrom (Character, false);
			charLength--;
			CurrencyData.remove (char2, 1, charLength);
			if(this.character != null) {
				this.character.release ();
				this.character = null;
			}
			this.character = char2;
		}
		else if(Character != this.character) {
			if(this.character != null) {
				this.character.release ();
				this.character = null;
			}
			this.character = (StringValue)((Character != null) ? Character.retain () : null);
		}
	}

	public final void setColor (int Color) {
		// Bit 1024 makes resolveRef apply this colour.
		this.flags |= 1024;
		this.colorValue = Color;
	}

}

/* END OF FILE */
