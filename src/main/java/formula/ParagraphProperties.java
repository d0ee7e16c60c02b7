package formula;

/**
 * The list formatting of a paragraph: a bullet format for each of the nine list levels, the list
 * kind set on the whole list, and the level that the paragraph is at. Flag 0x04 marks list
 * formatting as present. The child is the paragraph format that holds these properties.
 */
public abstract class ParagraphProperties extends ChildWrapper {
	public static final int LEVELS = 9;

	private final BulletProperties[] bullets = new BulletProperties[LEVELS];
	private BulletType numType = BulletType._pls_none;
	public boolean hasOverride = false;
	/** The bullet of the level at bulletIndex, or null while that level has none. */
	public BulletProperties bulletProps = null;
	public int bulletIndex = 0;
	/** The picture of a picture bullet (a:buBlip), or null for a text bullet. */
	public PictureShape picture = null;

	public ParagraphProperties (DocumentLayoutHelper parent) {
		super(parent);
	}

	@Override
	public void onReleased () {
		for (int i = 0; i < LEVELS; i++) {
			if (this.bullets[i] != null) {
				this.bullets[i].release();
				this.bullets[i] = null;
			}
		}
		this.bulletProps = null;
	}

	public abstract BulletType getNumTypeOf (int level);

	public abstract ParagraphProperties createProps (Paragraph2 parent);

	public abstract BulletProperties createBullet ();

	/**
	 * The list kind set with setNumType, or _pls_none without list formatting.
	 */
	public BulletType getNumType (int level) {
		return (this.flags & 0x04) != 0 ? this.numType : BulletType._pls_none;
	}

	public void setNumType (BulletType type) {
		this.flags |= 0x04;
		this.hasOverride = true;
		this.numType = type;
	}

	public boolean isBulletedFlag (FlagHolder bulleted) {
		bulleted.enabled = (this.flags & 0x04) != 0;
		return bulleted.enabled;
	}

	public final boolean hasPicture () {
		return this.picture != null && this.picture.imageData != null;
	}

	public BulletProperties bulletAt (int level) {
		return level >= 0 && level < LEVELS ? this.bullets[level] : null;
	}

	/**
	 * The bullet of the level, made with createBullet when the level has none yet.
	 */
	public final BulletProperties ensureBullet (int level) {
		int lvl = MathUtil.clampInt(level, LEVELS - 1);
		if (this.bullets[lvl] == null) {
			this.flags |= 0x04;
			this.bullets[lvl] = createBullet();
			if (lvl == this.bulletIndex) {
				this.bulletProps = this.bullets[lvl];
			}
		}
		return this.bullets[lvl];
	}

	public void setBulletIndex (int level) {
		this.bulletIndex = MathUtil.clampInt(level, LEVELS - 1);
		this.bulletProps = this.bullets[this.bulletIndex];
	}

	/**
	 * The list formatting that the paragraph format holding these properties inherits from its
	 * style chain, or null.
	 */
	public final ParagraphProperties parentProps () {
		ParagraphProperties result = null;
		if (this.child instanceof Paragraph2) {
			ShapeStyleResolver resolver = ((Paragraph2) this.child).traverseChain(true);
			while (true) {
				Paragraph2 p = resolver.resolveStyle();
				if (p == null) {
					break;
				}
				result = p.getNumbering();
				if (result != null && result != this) {
					break;
				}
				result = null;
			}
			resolver.release();
		}
		return result;
	}

	public CharStyle getRunRef (int level, CharStyle own) {
		BulletProperties bullet = bulletAt(level);
		return bullet != null ? bullet.resolveRef(own) : null;
	}

	/**
	 * The bullet character or number text of the level, or null.
	 */
	public final StringValue getFontRef (int level) {
		BulletProperties bullet = bulletAt(level);
		return bullet != null ? bullet.textColor() : null;
	}

	/** The level's indent (bullet flag 0x02). */
	public final boolean readRunWidth (int level, Accumulator acc) {
		BulletProperties bullet = bulletAt(level);
		if (bullet == null || (bullet.flags & 0x02) == 0) {
			return false;
		}
		if (acc != null) {
			acc.total = bullet.indent;
		}
		return true;
	}

	/** The level's first-line indent (bullet flag 0x04). */
	public final boolean readOuterRunWidth (int level, Accumulator acc) {
		BulletProperties bullet = bulletAt(level);
		if (bullet == null || (bullet.flags & 0x04) == 0) {
			return false;
		}
		if (acc != null) {
			acc.total = bullet.firstLineIndent;
		}
		return true;
	}

	public final boolean readAlignmentFor (int level, AlignProps props) {
		BulletProperties bullet = bulletAt(level);
		if (bullet == null || (bullet.flags & 0x08) == 0) {
			return false;
		}
		props.alignment = bullet.alignment();
		return true;
	}

	public final boolean readBorderFor (int level, ValueHolderTab props) {
		BulletProperties bullet = bulletAt(level);
		if (bullet == null || (bullet.flags & 0x40) == 0) {
			return false;
		}
		props.value = bullet.tabType();
		return true;
	}

	/**
	 * A copy under the same paragraph format; the bullets are copied, not shared.
	 */
	@Override
	public ChildWrapper getOwner () {
		ParagraphProperties copy = createProps(this.child instanceof Paragraph2 ? (Paragraph2) this.child : null);
		copyTo(copy);
		return copy;
	}

	@Override
	public void copyTo (ChildWrapper dest) {
		super.copyTo(dest);
		ParagraphProperties target = (ParagraphProperties) dest;
		for (int i = 0; i < LEVELS; i++) {
			if (target.bullets[i] != null) {
				target.bullets[i].release();
				target.bullets[i] = null;
			}
			if (this.bullets[i] != null) {
				target.bullets[i] = this.bullets[i].cloneBullet();
			}
		}
		target.numType = this.numType;
		target.hasOverride = this.hasOverride;
		target.bulletIndex = this.bulletIndex;
		target.bulletProps = target.bullets[this.bulletIndex];
	}

	/** The flags, then the list kind code and the level, 4 bytes each, low byte first. */
	@Override
	public int getRecordSize (SlideContext ctx) {
		return super.getRecordSize(ctx) + 4 + 4;
	}

	@Override
	public void readFrom (byte[] data, IntHolder2 pos, SlideContext ctx) {
		super.readFrom(data, pos, ctx);
		this.numType = BulletType.fromCode(readInt(data, pos));
		setBulletIndex(readInt(data, pos));
	}

	@Override
	public void writeTo (byte[] data, IntHolder2 pos, SlideContext ctx) {
		super.writeTo(data, pos, ctx);
		writeInt(data, pos, this.numType.code);
		writeInt(data, pos, this.bulletIndex);
	}

	private static int readInt (byte[] data, IntHolder2 pos) {
		int p = pos.value;
		pos.value += 4;
		return (data[p] & 0xFF) | ((data[p + 1] & 0xFF) << 8) | ((data[p + 2] & 0xFF) << 16) | ((data[p + 3] & 0xFF) << 24);
	}

	private static void writeInt (byte[] data, IntHolder2 pos, int value) {
		int p = pos.value;
		data[p] = (byte) value;
		data[p + 1] = (byte) (value >>> 8);
		data[p + 2] = (byte) (value >>> 16);
		data[p + 3] = (byte) (value >>> 24);
		pos.value += 4;
	}
}
