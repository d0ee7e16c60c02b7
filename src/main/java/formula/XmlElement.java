/*
 * Models an XML element as a tree node. The element's name lives in the inherited CharSpan,
 * attributes are LiteralValue entries and children are XmlElement entries, and each list is
 * created on its first insert. Text content is held either as a slice of a shared char array or as
 * a retained StringValue. Builders, finders and removers work by plain or prefix:local names, with
 * qualifyName forming the combined name. parseStream walks the tree recursively to write markup to
 * a BinaryOutput, and onReleased frees both lists and the retained text.
 */
package formula;

public final class XmlElement extends CharSpan
//
// XmlElement represents an XML DOM element.
//
{
	/**
	 * Holds LiteralValue entries; stays null until the first attribute is added, so readers go
	 * through CurrencyData.countOf rather than touching it directly.
	 */
	public ValueList attributes = null;
	/**
	 * Holds XmlElement entries in document order; null until the first child is added.
	 */
	public ValueList children = null;
	/**
	 * Together with textOffset and textLength this describes the text as a slice of an array that
	 * is stored by reference, so later changes to that array show up in getText and parseStream.
	 */
	private char[] textBuffer = null;
	private int textOffset = 0;
	private int textLength = 0;
	/**
	 * A retained alternative to the buffer slice; parseStream prefers it over the slice when both
	 * are set.
	 */
	private StringValue textValue = null;
	/**
	 * Used by parseStream only when writeFormat is neither TriBool._true nor TriBool._false.
	 */
	private boolean namespaceAware = false;
	/**
	 * A declaration is written as "<?name attrs?>" and never gets content or a closing tag.
	 */
	private boolean declaration = false;

	public XmlElement( StringValue h, boolean ns, boolean declaration )
		{
			super( h );
			this.textBuffer = null;
			this.textOffset = 0;
			this.textLength = 0;
			this.textValue = null;
			this.namespaceAware = ns;
			this.attributes = null;
			this.children = null;
            this.declaration = declaration;
		}

	public XmlElement( char[] text, int offset, int length, boolean ns, boolean declaration )
		{
			super( text, offset, length );

			textBuffer = null;
			this.textOffset = 0;
			this.textLength = 0;
			this.textValue = null;
			this.namespaceAware = ns;
			this.attributes = null;
			this.children = null;
            this.declaration = declaration;
		}

	/**
	 * The name span passed to CharSpan is null with length 0, and namespaceAware is always false
	 * for elements built here.
	 */
	public XmlElement( char[] text, int offset, boolean unused, boolean declaration )
		{
			super( null, 0 );
			textBuffer = null;
			this.textOffset = 0;
			this.textLength = 0;
			this.textValue = null;
			this.namespaceAware = false;
			this.attributes = null;
			this.children = null;
            this.declaration = declaration;
		}

    @Override
	public final void onReleased() {
		// Each list's contents are handed to releaseList before the list itself is released, and
		// each field is nulled so a second onReleased call finds nothing to release again.
		CurrencyData.releaseList( this.attributes );
		if ( this.attributes != null ) { this.attributes.release(); this.attributes = null; }

		CurrencyData.releaseList( this.children );
		if ( this.children != null ) { this.children.release(); this.children = null; }

		if ( this.textValue != null ) { this.textValue.release(); this.textValue = null; }
	}

	public final boolean hasText() { return this.textLength > 0; }

	/**
	 * Only the buffer slice is read here: with textLength 0 the shared empty string is returned,
	 * otherwise a new StringValue is built from the slice and optionally passed through
	 * ColorUtil.collapse.
	 */
	public final StringValue getText( boolean collapse )
		{
			StringValue ret;
			if ( this.textLength > 0 ){
				ret = CurrencyData.createFromChars( this.textBuffer, this.textOffset, this.textLength );
				if ( collapse )
					ret = ColorUtil.collapse( ret );
			}
			else
				ret = CurrencyData.getEmptyString();
			return ret;
		}

	// Appends the whitespace characters that precede the text offset, nearest first.
	public final StringValue getTrimmedText( boolean unused )
		{
			// Whitespace means any char from '\t' to '\r', a space, U+2002 or U+2003. Example:
			// buffer "a \tb" with textOffset 3 and textLength 1 gives "b", then '\t', then ' ',
			// i.e. "b\t ". If textOffset is 0 or the preceding char is not whitespace, the
			// collapsed text comes back unchanged.
			int i;
			TextBuffer sb;
			StringValue str;

			str = this.getText( true );
			i = this.textOffset;
			if ( i > 0 && ( this.textBuffer[ i - 1 ] >= '\t' && this.textBuffer[ i - 1 ] <= '\r' || this.textBuffer[ i - 1 ] == ' ' || this.textBuffer[ i - 1 ] == '\u2002' || this.textBuffer[ i - 1 ] == '\u2003' ) ){
				sb = CurrencyData.newBuilder();
				sb.appendBuffer( str );
				while ( i > 0 && ( this.textBuffer[ i - 1 ] >= '\t' && this.textBuffer[ i - 1 ] <= '\r' || this.textBuffer[ i - 1 ] == ' ' || this.textBuffer[ i - 1 ] == '\u2002' || this.textBuffer[ i - 1 ] == '\u2003' ) ){
					sb.append( String.valueOf( this.textBuffer[ --i ] ) );
				}
				// The collapsed string is released once its content has been appended, and the
				// builder becomes the result.
				if ( str != null ) str.release();
				str = sb;
			}
			return str;
		}

	/**
	 * Always returns a new TextBuffer: an empty one when there is no slice, otherwise one built
	 * from a ColorUtil.copyText copy of the slice, with both temporary strings released.
	 */
	public final TextBuffer getTextString( boolean unused )
		{
			TextBuffer sb;
			StringValue text, text2;
			if ( this.textLength == 0 ){
				sb = CurrencyData.newBuilder();
			}
			else {
				text = CurrencyData.createFromChars( this.textBuffer, this.textOffset, this.textLength );
				text2 = ColorUtil.copyText( text );
				if ( text != null ) text.release();
				sb = CurrencyData.newBuilderFromElc( text2, false );
				if ( text2 != null ) text2.release();
			}
			return sb;
		}

	/**
	 * textValue is left as it is, so a textValue set earlier still wins in parseStream.
	 */
	public final void setTextBuffer( char[] text, int offset, int length )
		{
			this.textBuffer = text;
			this.textOffset = offset;
			this.textLength = length;
		}

	public final void setTextValue( StringValue str )
		{
			// The identity check keeps the current value from being released before it could be
			// retained again.
			if ( str != this.textValue ){
				this.textBuffer = null;
				this.textOffset = 0;
				this.textLength = 0;
				if ( this.textValue != null ) { this.textValue.release(); this.textValue = null; }

				// The element keeps its own retain on str, and the caller still owns its
				// reference.
				this.textValue = (StringValue) ( str != null ? str.retain() : null );
			}
		}

	/**
	 * Makes a deep copy: the name comes from whichever CharSpan form is set, the text either
	 * shares the same buffer array or retains the same textValue, and attributes and children are
	 * rebuilt one by one.
	 */
	@Override
	public final CharSpan copy()
		{
			XmlElement element;
			int count, i;
			LiteralValue attr;
			StringValue name, value;

			if ( this.text != null )
				element = new XmlElement( this.text, this.namespaceAware, this.declaration );
			else
				element = new XmlElement( this.chars, this.offset, this.length, this.namespaceAware, this.declaration );
			if ( this.textValue != null )
				element.setTextValue( this.textValue );
			else
				element.setTextBuffer( this.textBuffer, this.textOffset, this.textLength );
			count = CurrencyData.countOf( this.attributes );
			for ( i = 0 ; i < count ; i++ ){
				attr = (LiteralValue) CurrencyData.itemAt( this.attributes, i );
				// Each attribute is rebuilt from its name and value text and re-added through
				// addAttributeSimple, which wraps the value in double quotes again; both
				// temporaries are released afterwards.
				name = attr.toText();
				value = attr.unquoted( false );
				element.addAttributeSimple( name, value );
				if ( name != null ) name.release();
				if ( value != null ) value.release();
			}
			count = CurrencyData.countOf( this.children );
			for ( i = 0 ; i < count ; i++ ){
				// Each child is copied recursively and added with noCopy true because it is
				// already a fresh copy.
				element.addChild( (XmlElement) ( (XmlElement) CurrencyData.itemAt( this.children, i ) ).copy(), true );
			}
			return element;
		}

	/**
	 * Appends attr as given, with no escaping or quoting.
	 */
	public final void addAttribute( LiteralValue attr )
		{
			this.attributes = this.attributes == null ? new ValueList() : this.attributes;
			CurrencyData.appendItem( this.attributes, attr, false );
		}

	/**
	 * Name and value are both read from the same array, nameBuf, at different offsets.
	 */
	public final LiteralValue addRawAttribute( char[] nameBuf, int nameOffset, int nameLength, int valueOffset, int valueLength )
		{
			LiteralValue attr = new LiteralValue( nameBuf, nameOffset, nameLength, nameBuf, valueOffset, valueLength );
			this.addAttribute( attr );
			return attr;
		}

	public final LiteralValue addNamedAttribute( String name, StringValue value, boolean escape, boolean alsoPrimitive )
		{
			StringValue nameStr = new StringValue( name );
			return this.addAttributeValue( nameStr, value, escape, alsoPrimitive );
		}

	private LiteralValue addPrefixedAttribute( StringValue prefix, String name, StringValue value, boolean escape, boolean quote )
		{
			LiteralValue ret;
			StringValue qName = qualifyName( prefix, name );
			ret = this.addAttributeValue( qName, value, escape, quote );
			if ( qName != null )
				qName.release();
			return ret;
		}

	/**
	 * With escape set, the value goes through escapeXmlIfNeeded; with needsEscape set, it is
	 * wrapped in double quotes, so abc becomes "abc". When either flag is set, a temporary builder
	 * replaces value and is released after the LiteralValue is built; the caller's original value
	 * is never released here.
	 */
	private LiteralValue addAttributeValue( StringValue name, StringValue value, boolean escape, boolean needsEscape )
		{
			LiteralValue ret;
			StringValue pal;
			boolean borrowed;

			if ( escape || needsEscape ){
				pal = CurrencyData.newBuilderFromElc( value, needsEscape );
				if ( escape )
					pal = CurrencyData.escapeXmlIfNeeded( pal, true );
				if ( needsEscape ){
					CurrencyData.prependChar( (TextBuffer) pal, '"' );
					CurrencyData.appendChar( (TextBuffer) pal, '"' );
				}
				value = pal;
				borrowed = true;
			}
			else
				borrowed = false;
			ret = new LiteralValue( name, value );
			this.addAttribute( ret );
			if ( borrowed ){
				if ( value != null )
					value.release();
			}
			return ret;
		}

	private LiteralValue addAttributeSimple( StringValue name, StringValue value )
		{
			return this.addAttributeValue( name, value, false, true );
		}

	public final void setNamedAttribute( String name, StringValue value )
		{
			this.updateAttribute( name, value, false, true );
		}

	public final void setPrefixedAttribute( StringValue prefix, String name, StringValue value )
		{
			this.updatePrefixedAttribute( prefix, name, value, false, true );
		}

	public final LiteralValue putAttribute( String name, StringValue value ){
        return this.addAttributeValue( new StringValue( name ), value, false, true );
    }

	public final LiteralValue putPrefixedAttribute( StringValue prefix, String name, StringValue value )
		{
			StringValue qName = qualifyName( prefix, name );
			LiteralValue ret = this.addAttributeValue( qName, value, false, true );
			if ( qName != null )
				qName.release();
			return ret;
		}

	/**
	 * Works as an upsert: a missing name with a value adds a quoted attribute, a missing name with
	 * null does nothing, an existing name with a value has its text reassigned, and an existing
	 * name with null is removed.
	 */
	public final void updateAttribute( String name, StringValue value, boolean escape, boolean needsEscape )
		{
			LiteralValue attr;
			attr = this.findAttribute( name );
			if ( attr == null ){
				if ( value != null ){
					attr = this.addNamedAttribute( name, value, escape, true );
				}
			} else {
				if ( value != null )
					attr.assignText( value, escape, true );
				else
					this.removeAttribute( attr );
			}
		}

	/**
	 * Same upsert rules as updateAttribute, matched by prefix and local name instead of a plain
	 * name.
	 */
	private void updatePrefixedAttribute( StringValue prefix, String name, StringValue value, boolean unused, boolean unused1 )
		{
			LiteralValue attr;
			attr = this.findQualifiedAttribute( prefix, name );
			if ( attr == null ){
				if ( value != null ){
					attr = this.addPrefixedAttribute( prefix, name, value, false, true );
				}
			} else {
				if ( value != null )
					attr.assignText( value, false, true );
				else
					this.removeAttribute( attr );
			}
		}

	/**
	 * With noCopy true the list holds the caller's instance; otherwise a deep copy is appended and
	 * the caller's child stays independent.
	 */
	public final void addChild( final XmlElement child, boolean noCopy )
		{
			if ( noCopy )
				CurrencyData.appendItem( this.children = this.children == null ? new ValueList() : this.children, child, false );
			else
				CurrencyData.appendItem( this.children = this.children == null ? new ValueList() : this.children, child.copy(), false );
		}

	public final void insertChild( XmlElement child, int index, boolean unused )
		{
			this.children = this.children == null ? new ValueList() : this.children;
			CurrencyData.insertItem( this.children, child, index, false );
		}

	public final void insertChildAt( XmlElement child, int index )
		{
			this.children = this.children == null ? new ValueList() : this.children;
			CurrencyData.insertItem( this.children, child, index, false );
		}

	/**
	 * Removes the child at the position indexOfChild reports; returns false when it is not found,
	 * including when there are no children.
	 */
	public final boolean removeChild( final XmlElement child )
		{
			boolean ret;
			int index = this.indexOfChild( child );
			if ( index != -1 ){
				CurrencyData.removeItem( this.children, index, true );
				ret = true;
			}
			else
				ret = false;
			return ret;
		}

	public final void removeChildAt( int index )
		{
			CurrencyData.removeItem( this.children, index, true );
		}

	/**
	 * Detaches the child from the list and returns it, or returns null when it is not found.
	 */
	public final XmlElement getChildFor( XmlElement child )
		{
			XmlElement ret;
			int index;

			index = this.indexOfChild( child );
			ret = index != -1 ? (XmlElement) CurrencyData.removeItem( this.children, index, false ) : null;
			return ret;
		}

	/**
	 * The index is read before removal, so the result is the position the first matching child
	 * had, or -1 if there was none.
	 */
	public final int removeChildNamed( String name )
		{
			XmlElement child;
			int index;

			index = -1;
			child = this.findChildNamed( name, 0 );
			if ( child != null ){
				index = this.indexOfChild( child );
				this.removeChild( child );
			}
			return index;
		}

	public final int removeChildQualified( StringValue prefix, String localName )
		{
			XmlElement child;
			int index;

			index = -1;
			child = this.findQualifiedChild( prefix, localName, 0 );
			if ( child != null ){
				index = this.indexOfChild( child );
				this.removeChild( child );
			}
			return index;
		}

	public final void removeAttribute( LiteralValue attribute )
		{
			int index;
			index = CurrencyData.indexOfItem( this.attributes, attribute );
			if ( index != -1 )
				CurrencyData.removeItem( this.attributes, index, true );
		}

	/**
	 * findAttributeIndex stores each index it examines, so on a match the holder points at the
	 * matching attribute; on no match attr is null and nothing is removed.
	 */
	public final void removeAttributeNamed( String name )
		{
			LiteralValue attr;
			IntHolder2 index = new IntHolder2( 0 );

			{
				attr = this.findAttributeIndex( name, index );
				if ( attr != null )
					CurrencyData.removeItem( this.attributes, index.value, true );
			}
		}

	public final void removeAttributeQualified( StringValue prefix, String localName )
		{
			LiteralValue attr;
			IntHolder2 index = new IntHolder2( 0 );
			attr = this.findQualifiedAttributeIndex( prefix, localName, index );
			if ( attr != null )
				CurrencyData.removeItem( this.attributes, index.value, true );
		}

	/**
	 * The given slice becomes the new child's CharSpan, and its text fields stay empty.
	 */
	public final XmlElement addChildText( char[] text, int offset, int length, boolean resize )
		{
			XmlElement ret;
			ret = new XmlElement( text, offset, length, false, false );
			CurrencyData.appendItem( this.children = this.children == null ? new ValueList() : this.children, ret, false );
			return ret;
		}

	public final XmlElement addChildValue( StringValue name, boolean ns )
		{
			XmlElement ret;
			ret = new XmlElement( name, ns, false );
			CurrencyData.appendItem( this.children = this.children == null ? new ValueList() : this.children, ret, false );
			return ret;
		}

	public final XmlElement insertChildValue( StringValue name, boolean ns, int index )
		{
			XmlElement child;
			child = new XmlElement( name, ns, false );
			CurrencyData.insertItem( this.children = this.children == null ? new ValueList() : this.children, child, index, false );
			return child;
		}

	public final XmlElement addChild( String name, boolean ns ) { return this.addChildNamed( name, ns ); }

	public final XmlElement addChild( StringValue name, boolean ns ) { return this.addChildValue( name, ns ); }

	public final XmlElement insertChild( String name, boolean ns, int index ) { return this.insertChildNamed( name, ns, index ); }

	public final XmlElement insertChild( StringValue name, boolean ns, int index ) { return this.insertChildValue( name, ns, index ); }

	public final XmlElement obtainChild( String name, boolean ns ) { return this.getOrAddNamedChild( name, ns ); }

	public final XmlElement obtainChild( String name, boolean ns, int index ) { return this.getOrInsertNamedChild( name, ns, index ); }

	public final void setAttribute( String name, StringValue value ) { this.setNamedAttribute( name, value ); }

	public final XmlElement addChildNamed( String name, boolean ns )
		{
			XmlElement ret;
			StringValue sName;

			sName = new StringValue( name );
			ret = this.addChildValue( sName, ns );
			return ret;
		}

	public final XmlElement insertChildNamed( String name, boolean ns, int index )
		{
			XmlElement child;
			StringValue sName;
			sName = new StringValue( name );
			child = this.insertChildValue( sName, ns, index );
			return child;
		}

	public final XmlElement addChildQualified( StringValue prefix, String localName, boolean ns )
		{
			XmlElement ret;
			StringValue qName = qualifyName( prefix, localName );
			ret = this.addChildValue( qName, ns );
			if ( qName != null )
				qName.release();
			return ret;
		}

	public final XmlElement insertChildQualified( StringValue prefix, String localName, boolean unused, int index )
		{
			XmlElement child;
			StringValue qName = qualifyName( prefix, localName );
			child = this.insertChildValue( qName, false, index );
			if ( qName != null )
				qName.release();
			return child;
		}

	/**
	 * The attribute's name is childPrefix:attrPrefix, since the child's own prefix is reused and
	 * attrPrefix serves as the local name.
	 */
	public final XmlElement addQualifiedChildWithAttribute( StringValue childPrefix, String childLocal,
                                                            String attrPrefix, StringValue attrValue )
		{
			XmlElement child;
			child = this.addChildQualified( childPrefix, childLocal, false );
			child.putPrefixedAttribute( childPrefix, attrPrefix, attrValue );
			return child;
		}

	public final XmlElement addChildWithAttribute( String childName, String attrName, StringValue attrValue ) { return this.addChildWithNamedAttribute( childName, attrName, attrValue ); }

	public final LiteralValue addAttribute( String name, StringValue value ) { return this.putAttribute( name, value ); }

	public final XmlElement addChildWithNamedAttribute( String childName, String attrName, StringValue attrValue )
		{
			XmlElement child;
			child = this.addChildNamed( childName, false );
			child.putAttribute( attrName, attrValue );
			return child;
		}

	public final XmlElement addChildWithAttribute( StringValue childName, StringValue attrName, StringValue attrValue )
		{
			XmlElement child;
			child = this.addChildValue( childName, false );
			child.addAttributeSimple( attrName, attrValue );
			return child;
		}

	/**
	 * Find-or-append: only the first child with that name is looked for, and a new child goes at
	 * the end.
	 */
	public final XmlElement getOrAddChild( StringValue name, boolean unused )
		{
			XmlElement ret;
			ret = this.findChildByValue( name, 0 );
			if ( ret == null )
				ret = this.addChildValue( name, false );
			return ret;
		}

	public final XmlElement getOrInsertChild( StringValue name, boolean unused, int index )
		{
			XmlElement child;
			child = this.findChildByValue( name, 0 );
			if ( child == null )
				child = this.insertChildValue( name, false, index );
			return child;
		}

	public final XmlElement getOrAddNamedChild( String name, boolean ns )
		{
			XmlElement ret;
			ret = this.findChildNamed( name, 0 );
			if ( ret == null )
				ret = this.addChildNamed( name, ns );
			return ret;
		}

	public final XmlElement getOrInsertNamedChild( String name, boolean unused, int index )
		{
			XmlElement child;
			child = this.findChildNamed( name, 0 );
			if ( child == null )
				child= this.insertChildNamed( name, false, index );
			return child;
		}

	public final XmlElement addChildQualifiedOrNew( StringValue prefix, String localName, boolean unused, int index )
		{
			XmlElement child;
			child = this.findQualifiedChild( prefix, localName, 0 );
			if ( child == null )
				child = this.insertChildQualified( prefix, localName, false, index );
			return child;
		}

	public final XmlElement getOrAddQualifiedChild( StringValue prefix, String localName, boolean unused )
		{
			XmlElement ret;
			ret = this.findQualifiedChild( prefix, localName, 0 );
			if ( ret == null )
				ret = this.addChildQualified( prefix, localName, false );
			return ret;
		}

	public final XmlElement getChild( int index )
		{
			XmlElement ret;
			ret = (XmlElement) CurrencyData.elementAt( this.children, index );
			return ret;
		}

	/**
	 * Returns the first child whose name equals qName's string form, skipping null entries; a null
	 * qName is compared as null.
	 */
	public final XmlElement findChildByValue( StringValue qName, int index )
		{
			int ccChildren, i;
			XmlElement child;
			XmlElement ret;

			ccChildren = CurrencyData.countOf( this.children );
			for ( i = 0 ; i < ccChildren ; i++ ){
				child = (XmlElement) CurrencyData.itemAt( this.children, i );
				if ( child != null && child.equalsString( qName != null ? qName.toString() : null ) )
				{
					ret = child;
					return ret;
				}
			}
			ret = null;
			return ret;
		}

	/**
	 * index counts matches from 0, so with children a, b, a and index 1 the a at position 2 is
	 * returned. Null entries are skipped.
	 */
	public final XmlElement findChildNamed( String name, int index )
		{
			int ccChildren, i;
			XmlElement child;
			XmlElement ret;

			ccChildren = CurrencyData.countOf( this.children );
			for ( i = 0 ; i < ccChildren ; i++ ){
				child = (XmlElement) CurrencyData.itemAt( this.children, i );
				if ( child != null && child.equalsString( name ) ){
					if ( index-- == 0 ){
						ret = child;
						return ret;
					}
				}
			}
			ret = null;
			return ret;
		}

	/**
	 * Counts prefix:localName matches the same way as findChildNamed.
	 */
	public final XmlElement findQualifiedChild( StringValue prefix, String localName, int index )
		{
			int ccChildren, i;
			XmlElement child;
			XmlElement ret;

			ccChildren = CurrencyData.countOf( this.children );
			for ( i = 0 ; i < ccChildren ; i++ ){
				child = (XmlElement) CurrencyData.itemAt( this.children, i );
				if ( child.matchesQName( prefix, localName ) ){
					if ( index-- == 0 ){
						ret = child;
						return ret;
					}
				}
			}
			ret = null;
			return ret;
		}

	// Inserts a child after the ordinal-th child of that name, or after the last one found.
	public final XmlElement addChildOrdinal( String childName, int ordinal, int slackBytes )
		{
			// Example: with children x, a, a, y and ordinal 1, the loop stops at the second a
			// (position 2) and the new child is inserted there, ahead of it. With ordinal 5 it
			// runs to the end with found 2, and the child goes at 3, just after the last a.
			XmlElement child;
			int i, nCount, count, found;

			count = CurrencyData.countOf( this.children );
			found = Integer.MAX_VALUE;
			for ( i = 0 ; i < count ; i++ ){
				child = (XmlElement) CurrencyData.itemAt( this.children, i );
				if ( child.equalsString( childName ) ){
					if ( ordinal == 0 ){
						found = i;
						break;
					}
					found = i;
					ordinal--;
				}
			}
			// If no child has that name, the new child is appended when slackBytes differs from
			// Defaults.NONE and placed first otherwise.
			nCount = i >= count ? ( found != Integer.MAX_VALUE ? found + 1 : ( slackBytes != Defaults.NONE ? count : 0 ) ) : i;
			return this.insertChildNamed( childName, false, nCount );
		}

	/**
	 * The number is formatted with CurrencyData.formatInt, stored as a quoted attribute (added or
	 * replaced), and the temporary string is released.
	 */
	public final void setIntAttribute( String name, int value )
		{
			StringValue str = CurrencyData.formatInt( value, 0 );
			this.setNamedAttribute( name, str );
			if ( str != null )
				str.release();
		}

	/**
	 * A missing attribute reads as -1 and becomes 0, so the first call stores 1; an attribute
	 * whose toInt gives -1 is treated the same as a missing one.
	 */
	public final int incrementAttribute( String name, int defaultValue )
		{
			int value;
			value = this.getAttributeType( name );
			if ( value == -1 )
				value = 0;
			value++;
			this.setIntAttribute( name, value );
			return value;
		}

	/**
	 * Only toInt values 0 and 1 count; a missing attribute or any other number yields
	 * defaultValue.
	 */
	public final boolean getBooleanAttribute( String attr, boolean defaultValue )
		{
			boolean ret;
			int value;
			value = this.getAttributeType( attr );
			if ( value == -1 || ( value != 0 && value != 1 ) )
				ret = defaultValue;
			else
				ret = value != 0;
			return ret;
		}

	/**
	 * Linear search returning the first attribute whose name equals name, or null.
	 */
	public final LiteralValue findAttribute( String name )
		{
			int i, count;
			LiteralValue attr;
			LiteralValue ret;

			count = CurrencyData.countOf( this.attributes );
			for ( i = 0 ; i < count ; i++ ){
				attr = (LiteralValue) CurrencyData.itemAt( this.attributes, i );
				if ( attr.equalsString( name ) ){
					ret = attr;
					return ret;
				}
			}
			ret = null;
			return ret;
		}

	private LiteralValue findAttributeIndex( String name, IntHolder2 outIndex )
		{
			int i, count;
			LiteralValue attr;
			LiteralValue ret;

			count = CurrencyData.countOf( this.attributes );
			for ( i = 0 ; i < count ; i++ ){
				attr = (LiteralValue) CurrencyData.itemAt( this.attributes, i );
				outIndex.value = i;
				if ( attr.equalsString( name ) ){
					ret = attr;
					return ret;
				}
			}
			ret = null;
			return ret;
		}

	private LiteralValue findQualifiedAttribute( StringValue prefix, String localName )
		{
			int i, count;
			CharSpan attr;
			LiteralValue ret;

			count = CurrencyData.countOf( this.attributes );
			for ( i = 0 ; i < count ; i++ ){
				attr = (LiteralValue) CurrencyData.itemAt( this.attributes, i );
				if ( attr.matchesQName( prefix, localName ) ){
					ret = (LiteralValue) attr;
					return ret;
				}
			}
			ret = null;
			return ret;
		}

	private LiteralValue findQualifiedAttributeIndex( StringValue prefix, String localName, IntHolder2 outIndex )
		{
			int i, count;
			CharSpan attr;
			LiteralValue ret;

			count = CurrencyData.countOf( this.attributes );
			for ( i = 0 ; i < count ; i++ ){
				attr = (LiteralValue) CurrencyData.itemAt( this.attributes, i );
				outIndex.value = i;
				if ( attr.matchesQName( prefix, localName ) ){
					ret = (LiteralValue) attr;
					return ret;
				}
			}
			ret = null;
			return ret;
		}

	public final boolean hasAttribute( String name ) { return this.findAttribute( name ) != null; }

	/**
	 * pvs is written only when the attribute exists, and otherwise left untouched.
	 */
	public final boolean getAttributeValue( String name, ValueHolder pvs )
		{
			LiteralValue attribute;
			boolean ret;

			attribute = this.findAttribute( name );
			if ( attribute != null ){
				pvs.value = attribute.unquoted( true );
				ret = true;
			}
			else
				ret = false;
			return ret;
		}

	public final boolean getQualifiedAttributeValue( StringValue prefix, String localName, ValueHolder pvs )
		{
			LiteralValue attr;
			boolean ret;

			attr = this.findQualifiedAttribute( prefix, localName );
			if ( attr != null ){
				pvs.value = attr.unquoted( true );
				ret = true;
			}
			else
				ret = false;
			return ret;
		}

	/**
	 * The text is taken out of the holder before the holder is released, so the returned value
	 * outlives it; the result is null when the attribute is absent.
	 */
	public final StringValue getAttributeString( String name )
		{
			boolean result;
			StringValue ret;
			ValueHolder holder;

			holder = new ValueHolder();
			result = this.getAttributeValue( name, holder );
			ret = result ? holder.takeText() : null;
			holder.release();
			return ret;
		}

	public final StringValue getQualifiedAttributeString( StringValue prefix, String localName )
		{
			boolean result;
			StringValue ret;
			ValueHolder holder;

			holder = new ValueHolder();
			result = this.getQualifiedAttributeValue( prefix, localName, holder );
			ret = result ? holder.takeText() : null;
			holder.release();
			return ret;
		}

	/**
	 * Returns the attribute's toInt value, or -1 when it is absent.
	 */
	public final int getAttributeType( String name )
		{
			int ret;
			LiteralValue attribute = this.findAttribute( name );
			ret = attribute != null ? attribute.toInt() : -1;
			return ret;
		}

	public final int getQualifiedAttributeType( StringValue prefix, String localName )
		{
			int ret;
			LiteralValue attribute;

			attribute = this.findQualifiedAttribute( prefix, localName );
			ret = attribute != null ? attribute.toInt() : -1;
			return ret;
		}

	/**
	 * Returns -1 when the children list has never been created.
	 */
	public final int indexOfChild( XmlElement child )
		{
			return this.children != null ? CurrencyData.indexOfItem( this.children, child ) : -1;
		}

	// Returns the prefix declared by an xmlns attribute for the given namespace URI.
	public final StringValue lookupNamespace( StringValue uri )
		{
			// Each attribute name is split on ':', and the part before it is compared
			// case-insensitively with "xmlns". Example: xmlns:a="urn:x" looked up with uri "urn:x"
			// returns "a". The split parts are released on every path except that the matching
			// local name is handed to the caller, and null is returned when nothing matches.
			int i, count;
			LiteralValue attr;
			StringValue qName;
			ValueHolder pvsLocalName, pvsPrefix;
			boolean result;
			StringValue ret = null;
			TextBuffer prefix, localName;
			StringValue name;

			count = CurrencyData.countOf( this.attributes );
			for ( i = 0 ; i < count ; i++ ){
				attr = (LiteralValue) CurrencyData.itemAt( this.attributes, i );
				qName = attr.toText();
				{
					pvsPrefix = new ValueHolder();
					pvsLocalName = new ValueHolder();
					result = CurrencyData.splitOnChar( qName, ':', pvsPrefix, pvsLocalName );
					if ( qName != null )
						qName.release();
					qName = null;
					prefix = (TextBuffer) pvsPrefix.take();
					localName = (TextBuffer) pvsLocalName.take();
				}
				if ( result && CurrencyData.equalsIgnoreCaseString( (StringValue) prefix, "xmlns" ) ){
					name = attr.unquoted( true );
					result = CurrencyData.equalsText( name, uri );
					if ( name != null )
						name.release();
					if ( result )
					{
						if ( prefix != null )
							prefix.release();
						ret = localName;
						return ret;
					}
				}
				if ( prefix != null ) prefix.release();
				if ( localName != null ) localName.release();
				prefix = localName = null;
			}
			return ret;
		}

	/**
	 * Depth-first search that checks each child itself before descending into it. On a hit,
	 * outParent is set to the direct parent and the index within that parent is returned; on a
	 * miss it returns -1 and leaves outParent untouched.
	 */
	public final int findChildIndex( XmlElement child, ValueHolder outParent )
		{
			XmlElement c;
			int ccChildren, i, index;

			ccChildren = CurrencyData.countOf( this.children );
			index = -1;
			for ( i = 0 ; i < ccChildren ; i++ ){
				c = (XmlElement) CurrencyData.itemAt( this.children, i );
				if ( c == child ){
					outParent.value = this;
					index = i;
					break;
				}
				index = c.findChildIndex( child, outParent );
				if ( index != -1 ) break;
			}
			return index;
		}

	/**
	 * Only direct children are collected; they are appended to childList in order.
	 */
	public final void collectChildren( String childName, ValueList childList )
		{
			XmlElement child;
			int i, count;

			count = CurrencyData.countOf( this.children );
			for ( i = 0 ; i < count ; i++ ){
				child = (XmlElement) CurrencyData.itemAt( this.children, i );
				if ( child.equalsString( childName ) )
					CurrencyData.appendItem( childList, child, true );
			}
		}

	/**
	 * Builds "prefix:localName", so prefix w and localName p give "w:p"; an empty or null prefix
	 * gives localName alone. The caller releases the result.
	 */
	private static StringValue qualifyName( StringValue prefix, String localName )
		{
			TextBuffer sb;
			sb = CurrencyData.newBuilderFromString( localName, false );
			if ( !CurrencyData.isLengthZero( prefix ) ){
				if ( sb == null )
					sb = new TextBuffer();
				CurrencyData.prependChar( sb, ':' );
				CurrencyData.prepend( sb, prefix );
			}
			return sb;
		}

	// Writes the element, its attributes, its content and its closing tag.
	@Override
	public final boolean parseStream( BinaryOutput po, TriBool writeFormat )
		{
			// Writes the start tag, then any content and the closing tag. Each write is chained
			// with ok && ..., so writing stops at the first failure and false is returned.
			boolean success, ok;
			int count, i;
			char wch;
			boolean bDefaultNamespace, hasContent;
			LiteralValue attr;
			XmlElement child;
			StringValue escaped;

			success = true;
			// A declaration without a name writes nothing.
			if ( !this.declaration || this.chars != null || this.text != null ){
				ok = CurrencyData.writeByte( po, (byte) '<' );
				if ( this.declaration )
					ok = ok && CurrencyData.writeByte( po, (byte) '?' );
				// The CharSpan part is written here and again inside the closing tag.
				ok = ok && super.matchesStream( po );
				count = CurrencyData.countOf( this.attributes );
				for ( i = 0 ; i < count ; i++ ){
					attr = (LiteralValue) CurrencyData.itemAt( this.attributes, i );
					// Each attribute is preceded by one space and writes itself with the same
					// writeFormat.
					ok = ok && CurrencyData.writeByte( po, (byte) ' ' ) && attr.parseStream( po, writeFormat );
				}
				// writeFormat overrides namespaceAware: _true and _false force the choice, and any
				// other value falls back to the field.
				bDefaultNamespace = writeFormat == TriBool._true ? true
					: ( writeFormat == TriBool._false ? false : this.namespaceAware );
				// A declaration never has content. Otherwise children, a text slice or a non-empty
				// textValue count as content, and so does an element with no attributes when
				// bDefaultNamespace holds; that last case writes "<name></name>" instead of
				// "<name/>".
				hasContent = !this.declaration
					&& ( !CurrencyData.isEmpty( this.children )
						|| this.textLength > 0
						|| !CurrencyData.isLengthZero( this.textValue )
						|| bDefaultNamespace && CurrencyData.isEmpty( this.attributes ) );
				// Declarations end with "?>", elements without content with "/>".
				if ( this.declaration )
					ok = ok && CurrencyData.writeByte( po, (byte) '?' );
				else if ( !hasContent )
					ok = ok && CurrencyData.writeByte( po, (byte) '/' );
				ok = ok && CurrencyData.writeByte( po, (byte) '>' );
				if ( hasContent ){
					// Children take priority, so text is written only for an element without
					// children, and textValue is preferred over the buffer slice.
					if ( !CurrencyData.isEmpty( this.children ) ){
						count = CurrencyData.countOf( this.children );
						for ( i = 0 ; i < count ; i++ ){
							child = (XmlElement) CurrencyData.itemAt( this.children, i );
							ok = ok && child.parseStream( po, writeFormat );
						}
					}
					else if ( this.textValue != null ){
						// textValue is escaped only when needsEscape reports it must be, and the
						// escaped copy is released after writing.
						if ( CurrencyData.needsEscape( this.textValue, true ) ){
							escaped = CurrencyData.escapeXmlIfNeeded( this.textValue, true );
							ok = ok && CurrencyData.writeUtf8String( po, escaped );
							if ( escaped != null )
								escaped.release();
						}
						else
							ok = ok && CurrencyData.writeUtf8String( po, this.textValue );
					}
					else if ( this.textLength > 0 ){
						// A slice with non-ASCII chars goes through a StringValue and the UTF-8
						// writer; an all-ASCII slice is written one byte per char.
						if ( CurrencyData.hasNonAscii( this.textBuffer, this.textOffset, this.textLength ) ){
							escaped = CurrencyData.createFromChars( this.textBuffer, this.textOffset, this.textLength );
							ok = ok && CurrencyData.writeUtf8String( po, escaped );
							if ( escaped != null )
								escaped.release();
						}
						else {
							for ( i = 0 ; i < this.textLength ; i++ ){
								wch = this.textBuffer[ this.textOffset + i ];
								ok = ok && CurrencyData.writeByte( po, (byte) wch );
							}
						}
					}
					// The closing tag is written only for elements with content, and success stays
					// false if any earlier write failed.
					success = ok
						&& CurrencyData.writeByte( po, (byte) '<' )
						&& CurrencyData.writeByte( po, (byte) '/' )
						&& super.matchesStream( po )
						&& CurrencyData.writeByte( po, (byte) '>' );
				}
				else
					success = ok;
			}
			return success;
		}
}
