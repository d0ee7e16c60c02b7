/*
 * Keeps a package's relationships in two parallel forms: a list of RelationshipEntry objects used
 * for lookups, and an XML document holding one Relationship element per entry. addRelationship
 * adds to both forms, the remove methods take from both, and lookups compare ids, types and
 * targets without regard to case and return the first match. getXmlDocument builds the XML
 * document lazily, so the remove methods need it to exist already, as it does after any
 * addRelationship.
 */
package formula;

public class RelationshipsPart extends DocumentLayoutHelper {
	
	/**
	 * Owns its entries: onReleased releases every entry before it releases the list itself.
	 */
	public ValueList relationships = null;
	public XmlDeclaration xmlDocument = null;
	
	public RelationshipsPart() {
		relationships = CurrencyData.newDefault();
		xmlDocument = null;
	}

	@Override
	public void onReleased() {
		CurrencyData.releaseAll(relationships);
		if(relationships != null) {
			relationships.release();
			relationships = null;
		}
		if(xmlDocument != null) {
			xmlDocument.release();
			xmlDocument = null;
		}
	}
	
	/**
	 * Created on first use with the standard XML header and a Relationships root carrying the
	 * package relationships namespace; later calls return the same object.
	 */
	public final XmlDeclaration getXmlDocument() {
		if(xmlDocument == null) {
			xmlDocument = new XmlDeclaration();
			XmlUtils.initHeader(xmlDocument.attributes);
			
			xmlDocument.endMarker.setText(new StringValue("Relationships"));
			xmlDocument.endMarker.putAttribute("xmlns", new StringValue("http://schemas.openxmlformats.org/package/2006/relationships"));
		}
		return xmlDocument;
	}

	/**
	 * A null id finds nothing. On a match the entry's own target string is returned, not a
	 * retained copy.
	 */
	public final StringValue getTargetById(StringValue id) {
		if(id != null) {
			for(int iRel = 0, nRels = CurrencyData.count(relationships); iRel < nRels; iRel++) {
				RelationshipEntry rel = (RelationshipEntry)CurrencyData.get(relationships, iRel);
				if(CurrencyData.equalsIgnoreCase3(rel.id, id)) {
					return rel.target;
				}
			}
		}
		return null;
	}
	
	public final StringValue getIdByTarget(StringValue snName) {
		if(snName != null) {
			for(int iRel = 0, nRels = CurrencyData.count(relationships); iRel < nRels; iRel++) {
				RelationshipEntry rel = (RelationshipEntry)CurrencyData.get(relationships, iRel);
				if(CurrencyData.equalsIgnoreCase3(rel.target, snName)) {
					return rel.id;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns only the first entry of this type; getAllTargetsByType collects every match.
	 */
	public final StringValue getTargetByType(StringValue type) {
		for(int iRel = 0, nRels = CurrencyData.count(relationships); iRel < nRels; iRel++) {
			RelationshipEntry rel = (RelationshipEntry)CurrencyData.get(relationships, iRel);
			if(CurrencyData.equalsIgnoreCase3(rel.type, type)) {
				return rel.target;
			}
		}
		return null;
	}
	
	/**
	 * Returns null when nothing matches. Otherwise it returns a new list the caller owns, holding
	 * a retained reference to each matching target in list order.
	 */
	public final ValueList getAllTargetsByType(StringValue type) {
		ValueList results = null;
		for(int iRel = 0, nRels = CurrencyData.count(relationships); iRel < nRels; iRel++) {
			RelationshipEntry rel = (RelationshipEntry)CurrencyData.get(relationships, iRel);
			if(CurrencyData.equalsIgnoreCase3(rel.type, type)) {
				if(results == null) {
					results = CurrencyData.newDefault();
				}
				CurrencyData.add(results, rel.target == null ? null : (StringValue)rel.target.retain(), false);
			}
		}
		return results;
	}
	
	/**
	 * The id is the first free rId number at or above idNumber. The entry retains its own
	 * references, and the returned id is the reference created here.
	 */
	public final StringValue addRelationship(StringValue type, StringValue target, int idNumber) {
		StringValue id = createRelationshipId(idNumber);
		XmlElement relXml = getXmlDocument().endMarker.addChildNamed("Relationship", false);
		
		relXml.putAttribute("Id", id);
		relXml.putAttribute("Type", type);
		relXml.putAttribute("Target", target);
		
		RelationshipEntry relEntry = new RelationshipEntry();
		relEntry.id = id == null ? null : (StringValue) id.retain();
		relEntry.type = type == null ? null : (StringValue) type.retain();
		relEntry.target = target == null ? null : (StringValue) target.retain();
		relEntry.element = relXml;
		
		CurrencyData.add(relationships, relEntry, false);
		
		return id;
	}
	
	/**
	 * Removes only the first matching entry, from both the XML and the list. The break is needed
	 * because nRels is stale once an item has been removed.
	 */
	public final void removeById(StringValue id) {
		if(id != null) {
			for(int iRel = 0, nRels = CurrencyData.count(relationships); iRel < nRels; iRel++) {
				RelationshipEntry rel = (RelationshipEntry)CurrencyData.get(relationships, iRel);
				if(CurrencyData.equalsIgnoreCase3(rel.id, id)) {
					xmlDocument.endMarker.removeChild(rel.element);
					CurrencyData.removeAt(relationships, iRel, true);
					break;
				}
			}
		}
	}
	
	/**
	 * Matches on type instead of id; when several entries share a type, each call removes only the
	 * first of them.
	 */
	public final void removeByType(StringValue type) {
		for(int iRel = 0, nRels = CurrencyData.count(relationships); iRel < nRels; iRel++) {
			RelationshipEntry rel = (RelationshipEntry)CurrencyData.get(relationships, iRel);
			if(CurrencyData.equalsIgnoreCase3(rel.type, type)) {
				xmlDocument.endMarker.removeChild(rel.element);
				CurrencyData.removeAt(relationships, iRel, true);
				break;
			}
		}
	}
	
	/**
	 * Formats the pattern with n = 2, 3, and so on, and returns the first string that no
	 * relationship of the given type uses as its target. For example, if the targets for 2 and 3
	 * already exist, the string for 4 is returned. Each rejected candidate is released.
	 */
	public final StringValue nextUniqueId(StringValue sidPattern, StringValue type) {
		for(int n = 2; ; n++) {
			StringValue sidLocal = new StringValue().setFormattedFrom(sidPattern, new Object[] { Integer.valueOf(n) });
		
			boolean fFound = true;
			for(int iRel = 0, nRels = CurrencyData.count(relationships); iRel < nRels; iRel++) {
				RelationshipEntry pRel = (RelationshipEntry)CurrencyData.get(relationships, iRel);
				if(CurrencyData.equalsIgnoreCase3(pRel.type, type) && CurrencyData.matches(pRel.target, sidLocal)) {
					fFound = false;
					break;
				}
			}
		
			if(fFound) return sidLocal;
			if(sidLocal != null) sidLocal.release();;
		}
	}
	
	/**
	 * Counts upward from n until no entry has the candidate as its id, compared without case. For
	 * example, n = 3 with rId3 and rId4 taken gives rId5.
	 */
	private StringValue createRelationshipId(int n) {
		for(;;) {
			StringValue candidate = new StringValue().setFormattedFrom(new StringValue("rId%d"), new Object[] { Integer.valueOf(n) });
			
			boolean fAvailable = true;
			for(int iIdent = 0, nCount = CurrencyData.count(relationships); iIdent < nCount; iIdent++) {
				if(CurrencyData.equalsIgnoreCase3(((RelationshipEntry)CurrencyData.get(relationships, iIdent)).id, candidate)) {
					fAvailable = false;
					break;
				}
			}
		
			if(fAvailable) return candidate;
			if(candidate != null) candidate.release();
			n++;
		}
	}

}
