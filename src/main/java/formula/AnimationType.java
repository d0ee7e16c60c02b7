package formula;

/**
 * Automatic bullet numbering schemes of a paragraph's text properties. code is the value saved in
 * the record; fromCode gives ANM_AlphaLcPeriod, the first scheme, for a value it does not know.
 */
public enum AnimationType {
	ANM_AlphaLcPeriod(0x00),
	ANM_AlphaUcPeriod(0x01),
	ANM_ArabicParenRight(0x02),
	ANM_ArabicPeriod(0x03),
	ANM_RomanLcParenBoth(0x04),
	ANM_RomanLcParenRight(0x05),
	ANM_RomanLcPeriod(0x06),
	ANM_RomanUcPeriod(0x07),
	ANM_AlphaLcParenBoth(0x08),
	ANM_AlphaLcParenRight(0x09),
	ANM_AlphaUcParenBoth(0x0A),
	ANM_AlphaUcParenRight(0x0B),
	ANM_ArabicParenBoth(0x0C),
	ANM_ArabicPlain(0x0D),
	ANM_RomanUcParenBoth(0x0E),
	ANM_RomanUcParenRight(0x0F),
	ANM_ChsPlain(0x10),
	ANM_ChsPeriod(0x11),
	ANM_CircleNumDBPlain(0x12),
	ANM_CircleNumWDBWhitePlain(0x13),
	ANM_CircleNumWDBBlackPlain(0x14),
	ANM_ChtPlain(0x15),
	ANM_ChtPeriod(0x16),
	ANM_Arabic1Minus(0x17),
	ANM_Arabic2Minus(0x18),
	ANM_Hebrew2Minus(0x19),
	ANM_JpnKorPlain(0x1A),
	ANM_JpnKorPeriod(0x1B),
	ANM_ArabicDbPlain(0x1C),
	ANM_ArabicDbPeriod(0x1D),
	ANM_ThaiAlphaPeriod(0x1E),
	ANM_ThaiAlphaParenRight(0x1F),
	ANM_ThaiAlphaParenBoth(0x20),
	ANM_ThaiNumPeriod(0x21),
	ANM_ThaiNumParenRight(0x22),
	ANM_ThaiNumParenBoth(0x23),
	ANM_HindiAlphaPeriod(0x24),
	ANM_HindiNumPeriod(0x25),
	ANM_HindiNumParenRight(0x26),
	ANM_HindiAlpha1Period(0x27);

	public final int code;

	AnimationType(int code) {
		this.code = code;
	}

	public static AnimationType fromCode(int code) {
		for (AnimationType scheme : values()) {
			if (scheme.code == code)
				return scheme;
		}
		return ANM_AlphaLcPeriod;
	}
}
